// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.Location;
import flash.tools.debugger.SourceFile;

public class DLocation implements Location {
	private final SourceFile file;
	private final int line;

	public DLocation(SourceFile file, int line) {
		this.file = file;
		this.line = line;
	}

	public SourceFile getFile() {
		return file;
	}

	public int getLine() {
		return line;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location)) {
			return false;
		}
		Location other = (Location) obj;
		return other.getLine() == line && other.getFile() != null && file != null
				&& other.getFile().getId() == file.getId();
	}

	@Override
	public int hashCode() {
		return (file == null ? 0 : file.getId() * 31) + line;
	}

	@Override
	public String toString() {
		return (file == null ? "?" : file.getName()) + ":" + line;
	}
}

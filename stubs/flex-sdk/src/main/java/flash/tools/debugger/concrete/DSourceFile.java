// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.SourceFile;

public class DSourceFile implements SourceFile {
	private final int id;
	private final String fullPath;
	private final String packageName;
	private final String name;
	private final int lineCount;

	public DSourceFile(int id, String fullPath, String packageName, String name, int lineCount) {
		this.id = id;
		this.fullPath = fullPath;
		this.packageName = packageName;
		this.name = name;
		this.lineCount = lineCount;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFullPath() {
		return fullPath;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getLineCount() {
		return lineCount;
	}

	@Override
	public String toString() {
		return "#" + id + " " + fullPath;
	}
}

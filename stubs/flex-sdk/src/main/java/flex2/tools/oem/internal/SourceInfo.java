// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the check of one source file found: its definitions and the files it names (includes,
 * embedded assets).
 */
public class SourceInfo {
	public final File file;
	public String packageName = "";
	public final List<String> definitions = new ArrayList<String>();
	/** The definitions with their public members, as lines of standin.sdk.LibraryAbc. */
	public final List<String> declarations = new ArrayList<String>();
	public final List<File> referencedFiles = new ArrayList<File>();

	public SourceInfo(File file) {
		this.file = file;
	}

	/**
	 * The source name as the compiler reports it: the path relative to its source-path root
	 * without extension, e.g. "com/example/Main".
	 */
	public String sourceName(List<File> sourcePath) {
		String path = file.getAbsolutePath();
		for (File root : sourcePath) {
			String rootPath = root.getAbsolutePath() + File.separator;
			if (path.startsWith(rootPath)) {
				path = path.substring(rootPath.length());
				break;
			}
		}
		int dot = path.lastIndexOf('.');
		int sep = path.lastIndexOf(File.separatorChar);
		if (dot > sep) {
			path = path.substring(0, dot);
		}
		if (new File(path).isAbsolute()) {
			return path;
		}
		return path.replace(File.separatorChar, '/');
	}
}

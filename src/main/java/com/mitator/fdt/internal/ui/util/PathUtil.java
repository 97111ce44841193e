package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import mellanex.dllcall.Library;
import mellanex.dllcall.LibraryFunction;

/**
 * Utility methods for modifying paths, encapsulation of alias-logic, etc.
 * 
 */
public class PathUtil {

	private PathUtil() {
		// Intentionally left blank
	}

	/**
	 * Masks the blanks in the given path, either for mxmlc or for FCSH.
	 * 
	 * @param path
	 * @param forFCSH
	 * @return
	 */
	public static String quoteBlanks(String path, boolean forFCSH) {
		if (path.contains(" ")) {

			// For mxmlc a whitespace in a path is masked by surrounding the
			// path by
			// quotation marks
			if (!forFCSH) {

				// On OS X or Linux backslashes are used for masking
				// whitespaces
				if (OSUtil.isMacOs() || OSUtil.isUnix()) {
					return path.replace(" ", "\\ ");
				}

				return '"' + path + '"';
			}

			else {

				// On Windows we take the short path name (without whitespaces).
				if (OSUtil.isWindows()) {
					return getWindowsShortPathName(path);
				}

				// On OS X or Linux we use the alias information provided by
				// the finder in order to eliminate whitespaces from the path.
				else if (OSUtil.isMacOs() || OSUtil.isUnix()) {
					return getAliasRepository().getAliasPath(path);
				}

			}
		}
		return path;
	}

	private static AliasRepository aliasRepository = null;

	private static AliasRepository getAliasRepository() {
		if (aliasRepository == null)
			aliasRepository = new AliasRepository();
		return aliasRepository;
	}

	/**
	 * Uses the "short path name" feature of the NTFS file system in order to
	 * circumvent the problems occurring when using path names that contain
	 * special characters such as spaces, question marks etc.
	 * 
	 * @param longPath
	 *            the path that is to be converted
	 * 
	 * @return the shortPath ("8.3 notation") for the path passed
	 */
	public static String getWindowsShortPathName(String longPath) {

		assert (OSUtil.isWindows());

		try {
			String resultPath = longPath;
			// the buffer holds the long path plus its terminating zero byte
			// (in UTF-16LE, two bytes per character)
			int bufferSize = Math.max(255, longPath.length() + 1);
			int longPathPointer = Library.malloc(bufferSize * 2);

			byte[] bytes = longPath.getBytes("UTF-16LE");
			for (int i = 0; i < bytes.length; i++) {
				Library.writeMemoryByte(longPathPointer + i, bytes[i]);
			}
			Library.writeMemoryByte(longPathPointer + bytes.length, (byte) 0);
			Library.writeMemoryByte(longPathPointer + bytes.length + 1, (byte) 0);

			Library kernel32 = Library.load("kernel32");
			LibraryFunction getShortPathName = kernel32.fun("GetShortPathNameW");

			int size = getShortPathName.call(longPathPointer, longPathPointer, bufferSize);

			if (size > 0) {
				StringBuffer result = new StringBuffer(size);
				for (int i = 0; i < size; i++)
					result.append((char) ((Library.readMemoryByte(longPathPointer + 2 * i) & 0xFF)
							| ((Library.readMemoryByte(longPathPointer + 2 * i + 1) & 0xFF) << 8)));
				resultPath = result.toString();
			}

			Library.free(longPathPointer);

			return resultPath;
		} catch (Exception e) {
			FDTUIPlugin.log(e);
			return longPath;
		}
	}
}

/*
 * Static helpers that prepare file paths for compiler command lines: quoting and escaping blanks,
 * stripping file extensions, and on Windows shortening paths through the native GetShortPathNameW
 * call. When blanks must be avoided rather than quoted, Windows uses short names, while macOS and
 * Unix use an alias repository that is created on first use.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.core.util.os.OSUtil;

import mellanex.dllcall.Library;
import mellanex.dllcall.LibraryFunction;

public class PathUtil {

	private static AliasRepository aliasRepository = null;

	private PathUtil() {

	}

	/**
	 * With forFCSH false, a path with blanks is quoted, and on macOS or Unix its blanks are also
	 * backslash-escaped, e.g. /a b becomes "/a\ b". With forFCSH true, the path is replaced by a
	 * blank-free form instead; on any other system that case falls through and p is returned
	 * unchanged.
	 */
	public static String quoteBlanks(String p, boolean forFCSH) {
		if (p.contains(" ")) {
			if (!forFCSH) {
				return "\"" + escapeSpaces(p) + "\"";
			} else if (OSUtil.isWindows()) {
				return getWindowsShortPathName(p);
			} else if (OSUtil.isMacOs() || OSUtil.isUnix()) {

				return getAliasRepository().getAliasPath(p);
			}
		}
		return p;
	}

	public static String quoteBlanks(String p) {
		if (p.contains(" ")) {

			return "\"" + escapeSpaces(p) + "\"";
		}
		return p;
	}

	/**
	 * Created on the first call and reused for later calls.
	 */
	private static AliasRepository getAliasRepository() {
		if (aliasRepository == null) {
			aliasRepository = new AliasRepository();
		}
		return aliasRepository;
	}

	public static String getWindowsShortPathName(String longPath) {
		assert OSUtil.isWindows();

		try {
			String resultPath = longPath;
			// One native buffer of at least 255 characters serves as both input and output of
			// GetShortPathNameW. The path is written as UTF-16LE bytes, followed by a terminating zero.
			int bufferChars = Math.max(255, longPath.length() + 1);
			int longPathPointer = Library.malloc(bufferChars * 2);
			byte[] bytes = longPath.getBytes("UTF-16LE");
			for (int i = 0; i < bytes.length; i++) {
				Library.writeMemoryByte(longPathPointer + i, bytes[i]);
			}
			Library.writeMemoryByte(longPathPointer + bytes.length, (byte) 0);
			Library.writeMemoryByte(longPathPointer + bytes.length + 1, (byte) 0);

			Library kernel32 = Library.load("kernel32");
			LibraryFunction getShortPathName = kernel32.fun("GetShortPathNameW");
			// The same pointer serves as input and output buffer, with the capacity given in
			// characters; a positive result is the length of the short path in characters.
			int size = getShortPathName.call(longPathPointer, longPathPointer, bufferChars);

			// A zero result leaves resultPath as the long path.
			if (size > 0) {
				StringBuffer result = new StringBuffer(size);
				// Each UTF-16LE character is rebuilt from its low byte and its high byte.
				for (int i = 0; i < size; i++) {
					int lo = Library.readMemoryByte(longPathPointer + 2 * i) & 0xFF;
					int hi = Library.readMemoryByte(longPathPointer + 2 * i + 1) & 0xFF;
					result.append((char) (lo | (hi << 8)));
				}
				resultPath = result.toString();
			}

			Library.free(longPathPointer);

			return resultPath;
		} catch (Exception e) {
			FDTCorePlugin.log(e);
		}
		return longPath;
	}

	/**
	 * Erkennt den letzten Punkt und löscht alles dahinter
	 */
	public static String removeFileEnding(String name) {
		// Only the last dot counts: "a.b.swf" gives "a.b", while a null name or a name without a
		// dot comes back unchanged.
		if (name != null && name.contains(".")) {
			int i = name.lastIndexOf(".");
			name = name.substring(0, i);
		}
		return name;
	}

	public static String escapeSpacesInQuotes(String string) {
		String output = "";
		// Only tokens that both start and end with a double quote get their blanks escaped; every
		// other token is appended as it is.
		for (String part : StringUtil.tokenzie(string)) {
			if (part.startsWith("\"") && part.endsWith("\"")) {
				part = escapeSpaces(part);
			}
			output += part;
		}
		return output;
	}

	public static String escapeSpaces(String string) {
		// On Windows the string is returned unchanged.
		if (OSUtil.isMacOs() || OSUtil.isUnix()) {
			return string.replace(" ", "\\ ");
		}
		return string;
	}

}

package com.mitator.fdt.core.util.os;

import java.util.Locale;

/**
 * Tells which operating system and architecture the program runs on, from the Java system
 * properties.
 */
public class OSUtil {

	private static String osName() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
	}

	public static boolean isMacOs() {
		return osName().startsWith("mac");
	}

	public static boolean isWindows() {
		return osName().startsWith("windows");
	}

	/**
	 * Exactly Windows Vista.
	 */
	public static boolean isWindowsVista() {
		return osName().equals("windows vista");
	}

	/**
	 * Exactly Windows 7.
	 */
	public static boolean isWindows7() {
		return osName().equals("windows 7");
	}

	/**
	 * Linux, Solaris, AIX, HP-UX and the BSDs; not Mac OS.
	 */
	public static boolean isUnix() {
		String name = osName();
		return name.contains("nux") || name.contains("nix") || name.contains("aix") || name.contains("sunos")
				|| name.contains("solaris") || name.contains("hp-ux") || name.contains("bsd");
	}

	/**
	 * True for a 64-bit Java runtime (amd64, x86_64, aarch64, ppc64 ...).
	 */
	public static boolean is64Bit() {
		String model = System.getProperty("sun.arch.data.model");
		if (model != null) {
			return model.equals("64");
		}
		return System.getProperty("os.arch", "").contains("64");
	}

}

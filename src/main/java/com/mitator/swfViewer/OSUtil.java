package com.mitator.swfViewer;

/**
 * Operating system checks of the stand-alone viewer, which runs in its own JVM without the
 * workbench. Mac OS does not count as Unix here.
 */
public class OSUtil
{
	private static String osName ()
	{
		return System.getProperty ("os.name", "").toLowerCase ();
	}

	public static boolean isWindows ()
	{
		return osName ().startsWith ("windows");
	}

	/**
	 * Windows Vista or a later Windows (NT 6.0 and up).
	 */
	public static boolean isWindowsVista ()
	{
		if (!isWindows ())
		{
			return false;
		}
		String version = System.getProperty ("os.version", "0");
		try
		{
			int dot = version.indexOf ('.');
			int major = Integer.parseInt (dot == -1 ? version : version.substring (0, dot));
			return major >= 6;
		} catch (NumberFormatException e)
		{
			return false;
		}
	}

	public static boolean isMacOs ()
	{
		return osName ().startsWith ("mac");
	}

	/**
	 * Linux and the other Unix systems, but not Mac OS.
	 */
	public static boolean isUnix ()
	{
		return !isWindows () && !isMacOs ();
	}

	/**
	 * Whether this JVM is a 64-bit one (the native handles then are longs).
	 */
	public static boolean is64Bit ()
	{
		String model = System.getProperty ("sun.arch.data.model");
		if (model != null)
		{
			return model.equals ("64");
		}
		return System.getProperty ("os.arch", "").contains ("64");
	}
}

package com.mitator.fdt.core.util;

import org.eclipse.core.runtime.Platform;

/**
 * Access to the options the program was started with.
 */
public class RuntimeUtil {

	/**
	 * The value after the given option on the command line ("-FDTSettings /some/dir"), or
	 * "-option=value"; defaultValue when the option is absent or the platform gives no command
	 * line.
	 */
	public static String anlayzeCommandLine(String option, String defaultValue) {
		String[] args;
		try {
			args = Platform.getCommandLineArgs();
		} catch (RuntimeException e) {
			return defaultValue;
		}
		if (args == null) {
			return defaultValue;
		}
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equalsIgnoreCase(option)) {
				if (i + 1 < args.length) {
					return args[i + 1];
				}
			} else if (arg.regionMatches(true, 0, option + "=", 0, option.length() + 1)) {
				return arg.substring(option.length() + 1);
			}
		}
		return defaultValue;
	}

}

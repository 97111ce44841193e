/*
 * Presents the compiler argument settings stored in a launch configuration, falling back to a
 * supplied defaults object for any attribute that is missing or cannot be read. Each boolean
 * getter passes the default's value as the attribute fallback and returns it again if the read
 * throws. Arguments are stored as one newline-joined string and read back by splitting into lines.
 * updateWith writes a settings object back and needs the wrapped configuration to be a working
 * copy.
 */
package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class LaunchConfigCompilerSettingsAdapter implements
		ICompilerArgumentSettings {

	private final ILaunchConfiguration lc;
	private final ICompilerArgumentSettings defaults;

	public LaunchConfigCompilerSettingsAdapter(ILaunchConfiguration wc,
			ICompilerArgumentSettings defaults) {
		lc = wc;
		this.defaults = defaults;
	}

	public List<String> getArguments() {
		try {
			String res = lc.getAttribute("ARGUMENTS",
					"");
			// A stored value that is empty or only whitespace counts as unset, so "  " returns the
			// defaults' arguments.
			if (res.trim().length() == 0) {
				return defaults.getArguments();
			}
			return Arrays.asList(StringUtil.getLines(res));
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return defaults.getArguments();
		}
	}

	public boolean getPassClasspath() {
		try {
			return lc.getAttribute("PASS_CP",
					defaults.getPassClasspath());
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return defaults.getPassClasspath();
		}
	}

	public boolean getPassMainclass() {
		try {
			return lc.getAttribute("PASS_MAIN_CLASS",
					defaults.getPassMainclass());
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return defaults.getPassMainclass();
		}

	}

	public boolean getPassSwcs() {
		try {
			return lc.getAttribute("PASS_SWCS",
					defaults.getPassSwcs());
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return defaults.getPassSwcs();
		}

	}

	public boolean getPassExterns() {
		try {
			return lc.getAttribute("PASS_EXTERNS",
					defaults.getPassExterns());
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return defaults.getPassExterns();
		}

	}

	public boolean getPassRsls() {
		try {
			return lc.getAttribute("PASS_RSLS",
					defaults.getPassRsls());
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return defaults.getPassRsls();
		}
	}

	public void updateWith(ICompilerArgumentSettings settings) {
		// The cast throws ClassCastException unless the constructor was given an
		// ILaunchConfigurationWorkingCopy, so read-only configurations can only be read.
		ILaunchConfigurationWorkingCopy lcwc = (ILaunchConfigurationWorkingCopy) lc;
		String arguments = "";
		String sep = "";
		// A separator goes only between items, so ["-a", "-b"] becomes "-a\n-b", and an empty list
		// stores "", which getArguments later reads as "use defaults".
		for (String arg : settings.getArguments()) {
			arguments += sep + arg;
			sep = "\n";
		}
		lcwc.setAttribute("ARGUMENTS", arguments);
		lcwc.setAttribute("PASS_MAIN_CLASS",
				settings.getPassMainclass());
		lcwc.setAttribute("PASS_SWCS", settings
				.getPassSwcs());
		lcwc.setAttribute("PASS_EXTERNS", settings
				.getPassExterns());
		lcwc.setAttribute("PASS_RSLS", settings
				.getPassRsls());
		lcwc.setAttribute("PASS_CP", settings
				.getPassClasspath());
	}
}

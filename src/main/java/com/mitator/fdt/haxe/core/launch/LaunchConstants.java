/*
 * Launch configuration attribute keys read by the launch delegates.
 */
package com.mitator.fdt.haxe.core.launch;

public interface LaunchConstants
{
	public static final String ATTR_LAUNCH_TARGET = "launchTarget";
	public static final String ATTR_PROGRAM_ARGUMENTS = "programArgs";
	public static final String ATTR_BROWSER_HTML_DOC = "browserHtmlDoc";
}

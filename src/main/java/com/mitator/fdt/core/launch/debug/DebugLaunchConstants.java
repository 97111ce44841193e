/*
 * String identifiers shared by debug launching: the id of a source lookup director and a key for
 * switching perspective on a breakpoint.
 */
package com.mitator.fdt.core.launch.debug;

public class DebugLaunchConstants {
	public static final String SourceLookupDirectorId = "com.mitator.fdt.ui.launch.debug.sourceLookupDirector";
	public static final String AntSwitchPerspectiveOnBreakpoint = "AntSwitchPerspectiveOnBreakpoint";
}

/*
 * Builds the argument pair that asks the compiler for completions at a position. For example,
 * src/Main.hx at offset 120 gives "--display" and "src/Main.hx@120".
 */
package com.mitator.fdt.haxe.core.compiler;

import org.eclipse.core.runtime.IPath;

public class DisplayCompletionsSwitch implements ICompilerSwitch {
	
	private static final String SWITCH_DISPLAY = "--display";
	private final IPath path;
	private final int offset;

	public DisplayCompletionsSwitch(IPath path, int offset) {
		this.path = path;
		this.offset = offset;
	}

	public String[] getSwitches() {
		String[] switches = new String[2];
		switches[0] = SWITCH_DISPLAY;
		switches[1] = new StringBuilder(path.toString()).append('@').append(offset).toString();
		return switches;
	}
}

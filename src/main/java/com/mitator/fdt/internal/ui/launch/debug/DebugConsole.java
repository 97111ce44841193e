/*
 * Debug console that ends every message it writes with a newline. Loading messages get the loading
 * tag and extra messages get the info tag, while trace messages print without a prefix, like plain
 * messages. The constructor does not keep the process it is given.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IDebugConsole;
import com.mitator.fdt.core.launch.debug.IDebugProcess;
import com.mitator.fdt.internal.ui.launch.LaunchConsole;

public class DebugConsole extends LaunchConsole implements IDebugConsole {

	public static final String INFO= "[Info] ";
	public static final String ERROR= "[Fault] ";
	public static final String STANDARD= "[Standard] ";
	public static final String TRACE= "[Trace] ";
	public static final String LOADING= "[Loading] ";


	public DebugConsole(IDebugProcess process) {
	}

	@Override
	public void message(String message) {
		// Calls super rather than this, so the text and the newline are written by the base
		// console without the newline being doubled.
		super.message(message);
		super.message("\n");
	}

	@Override
	public void errorMessage(String message) {
		super.errorMessage(message);
		super.errorMessage("\n");
	}

	public void traceMessage(String message) {
		super.message(message);
		super.message("\n");
	}

	public void loadingMessage(String message) {
		// Each part goes through super.message, so the tag and the text stay on one line; the
		// override would add a newline after each part.
		super.message(LOADING);
		super.message(message);
		super.message("\n");
	}

	public void extraMessage(String message) {
		super.message(INFO);		
		super.message(message);
		super.message("\n");		
	}

}

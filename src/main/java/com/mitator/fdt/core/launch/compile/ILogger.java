/*
 * Receives a compiler message together with a line number and text.
 */
package com.mitator.fdt.core.launch.compile;

public interface ILogger {

	void log(IMessage message, int line, String text);
	

}

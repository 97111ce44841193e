/*
 * A compiler message with level, path, line and column. The level constants are lowercase strings.
 */
package com.mitator.fdt.core.launch.compile;

public interface IMessage {

	String ERROR   = "error";

	String WARNING = "warning";


	String INFO = "info";
	
	String getLevel();
	String getPath();
	int getLine();
	int getColumn();

	@Override
	String toString();

}

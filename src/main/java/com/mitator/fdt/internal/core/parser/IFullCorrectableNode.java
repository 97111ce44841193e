/*
 * Adds to offset and length correction the means to adjust a node's begin and end lines and
 * columns and to replace its text content.
 */
package com.mitator.fdt.internal.core.parser;

public interface IFullCorrectableNode extends ICorrectableNode {

	void correctBeginLine(int parentEndLine);
	
	void correctEndLine(int endLine);

	void correctContent(String replace);

	void correctBeginColumn(int parentEndColumn);
	
	void correctEndColumn(int endColumn);

}

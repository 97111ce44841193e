/*
 * Lets a node have its source length and offset adjusted after it is created.
 */
package com.mitator.fdt.internal.core.parser;

public interface ICorrectableNode {

	void correctLength(int length);

	void correctOffset(int offset);

}

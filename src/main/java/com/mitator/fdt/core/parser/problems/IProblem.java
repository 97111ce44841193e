/*
 * One reported problem: its message, ID, severity, offset, length and source generator.
 */
package com.mitator.fdt.core.parser.problems;

public interface IProblem {

	IProblemGenerator getProblemGenerator();

	String getText();

	int getOffset();

	int getLength();

	String getID();

	int getSeverity();

}

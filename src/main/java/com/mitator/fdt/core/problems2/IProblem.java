/*
 * Describes one reported problem: its id, message, source offset and length, severity, and the
 * node it concerns.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.CommonNode;

public interface IProblem {
	public String getID();
	
	public String getText();
	
	public int getOffset();
	
	public int getLength();
	
	/**
	 * The severity of the problem.
	 */
	public int getSeverity();

	public CommonNode getProblematicNode();
}

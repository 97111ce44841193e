package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.CommonNode;

import java.lang.ref.WeakReference;

/**
 * A problem is an non fatal error, warning or informational element occurring during parsing or 
 * code model injection.
 */
public class Problem implements IProblem {

	private final String id;
	private final String text;
	/**
	 * Start position of the problem 
	 * (0-based -> first character => value = 0, 
	 * (if valid)
	 */
	private final int offset;
	/**
	 * Length of the problem
	 */
	private final int length;
	/**
	 * Severity of the problem (e.g. {@link IMarker#SEVERITY_ERROR}).
	 */
	private final int severity;
	
	/**
	 * Held weakly so a problem does not keep an AST node alive; getProblematicNode can return null
	 * once the node is collected.
	 */
	private final WeakReference<CommonNode> problematicNode;
	
	/**
	 * Constructs a new Problem.
	 *
	 * @param id the id of the problem
	 * @param text the description of the problem
	 * @param offset the start position of the problem
	 * @param length the length of the problem
	 * @param severity the severity of the problem (@see IMarker)
	 */
	public Problem(String id, String text, 
			int offset, int length, int severity) {
		this.id = id;
		this.text = text;
		this.offset = offset;
		// A negative length is stored as 0.
		this.length = length < 0 ? 0 : length;
		this.severity = severity;
		// Problems built without a node always return null from getProblematicNode.
		problematicNode = null;
	}
	
	/**
	 * Constructs a new Problem.
	 *
	 * @param id the id of the problem 
	 * @param text the description of the problem
	 * @param offset the offset of the problem
	 * @param length the length of the problem
	 * @param severity the severity of the problem (@see IMarker)
	 * @param problematicNode the node causing the problem
	 */
	public Problem(String id, String text, 
			int offset, int length, int severity, CommonNode problematicNode) {
		this.id = id;
		this.text = text;
		this.offset = offset;
		this.length = length < 0 ? 0 : length;
		this.severity = severity;
		this.problematicNode = new WeakReference<CommonNode>(problematicNode);
	}
	
	/**
	 * Returns the id of the problem.
	 */
	public String getID() {
		return id;
	}

	/**
	 * Returns the length of the problem.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Returns the offset of the problem.
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Returns the marker severity of the problem.
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * Returns the description of the problem.
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the problematicNode
	 */
	public CommonNode getProblematicNode() {
		return problematicNode == null ? null : problematicNode.get();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuilder("Problem ").append(getID()).append(": ").append(getText()).toString();
	}
}

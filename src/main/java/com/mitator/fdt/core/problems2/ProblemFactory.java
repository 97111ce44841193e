/*
 * Builds Problem objects from a tree node or a parser token, filling the message placeholders
 * through a shared ProblemMessageBuilder. Node-based overloads take their position from the node
 * or from explicit arguments, and their severity from the state configured for the problem id in
 * the node's region. The token-based overload takes a ready state and computes the position from
 * the token against the unit's document.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.util.DocumentUtil;

/**
 * Default implementation for generating problem objects.
 * 
 * @see IProblemFactory
 */
public class ProblemFactory implements IProblemFactory {

	private ProblemMessageBuilder messageBuilder;
	
	public ProblemFactory() {
		messageBuilder = new ProblemMessageBuilder();
	}
	
	public IProblem createProblem(String problemID,
			IProblemStates states,
			CommonNode targetNode,
			String message,
			String... messageArguments) {
		// The node's line, column and content fill ${line}, ${column} and ${content}; the node's
		// own offset and length give the marked range.
		return new Problem(problemID,
			messageBuilder.interpretText(message, targetNode.getLine(), targetNode.getColumn(), targetNode.getContent(), messageArguments),
			targetNode.getOffset(),
			targetNode.getLength(),
			states.getState(problemID, targetNode.getRegionType()).severity());
	}

	public IProblem createProblem(String problemID,
			IProblemStates states,
			CommonNode targetNode,
			int offset,
			int length,
			String message,
			String... messageArguments) {
		return new Problem(problemID,
			messageBuilder.interpretText(message, targetNode.getLine(), targetNode.getColumn(), targetNode.getContent(), messageArguments),
			offset,
			length,
			states.getState(problemID, targetNode.getRegionType()).severity());
	}

	/**
	 * Same as the first overload but also keeps the problematic node, which Problem holds only
	 * weakly.
	 */
	public IProblem createProblem(String problemID,
			IProblemStates states,
			CommonNode targetNode,
			CommonNode problematicNode,
			String message,
			String... messageArguments) {
		return new Problem(problemID,
			messageBuilder.interpretText(message, targetNode.getLine(), targetNode.getColumn(), targetNode.getContent(), messageArguments),
			targetNode.getOffset(),
			targetNode.getLength(),
			states.getState(problemID, targetNode.getRegionType()).severity(),
			problematicNode
			);
	}

	public IProblem createProblem(String problemID,
			ProblemState state,
			IToken targetToken,
			ICompilationUnit compilationUnit,
			String message,
			String... messageArguments) {
		int offset = DocumentUtil.calculateOffset(targetToken, compilationUnit.getDocument());
		int length = DocumentUtil.calculateLength(targetToken, compilationUnit.getDocument());
		// The length is reduced by one before it is stored; Problem clamps any result below zero
		// to 0.
		return new Problem(problemID,
			messageBuilder.interpretText(message, targetToken.getBeginLine(), targetToken.getBeginColumn(), targetToken.getImage(), messageArguments),
			offset,
			length - 1,
			state.severity());
	}
}

/*
 * Builds problems from an id, problem states, a message key and message parameters. A problem is
 * located by a node, by a node with a base node, by explicit offset and length, or by a token
 * within a compilation unit.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.parser.ICompilationUnit;

public interface IProblemFactory {

	public IProblem createProblem(String id,  IProblemStates problemStates, CommonNode problematicNode, String messageKey, String... messageParameter);

	public IProblem createProblem(String id, IProblemStates problemStates, CommonNode problematicNode, CommonNode baseNode, String messageKey, String... messageParameter);

	/**
	 * Here the offset and length give the range directly instead of taking it from a node.
	 */
	public IProblem createProblem(String id, IProblemStates problemStates, CommonNode baseNode, int offset, int length, String messageKey, String... messageParameter);
	
	public IProblem createProblem(String id, ProblemState problemState, IToken token, ICompilationUnit compilationUnit, String messageKey, String... messageParameter);
}

/*
 * Base visitor that collects problems while a subclass walks the syntax tree. Subclasses ask
 * isProblemEnabled for a problem ID and region type, then call one of the createProblem overloads.
 * Each overload builds an IProblem through the shared factory and appends it to a list, which
 * getProblems hands back after the walk.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.ArrayList;
import java.util.List;

public class AbstractProblemGeneratorVisitor extends AbstractASTVisitor {
	/**
	 * Grows with each created problem and is never cleared, so reusing an instance keeps the
	 * problems of earlier walks.
	 */
	private List<IProblem> problems = new ArrayList<IProblem>();

	private IProblemStates problemStates;

	private IProblemFactory problemFactory;

	public AbstractProblemGeneratorVisitor(IProblemStates problemStates,
			IProblemFactory problemFactory) {
		this.problemStates = problemStates;
		this.problemFactory = problemFactory;
	}

	protected final boolean isProblemEnabled(String problemID,
			RegionType regionType) {
		return problemStates.isEnabled(problemID, regionType);
	}

	/**
	 * Adds the problem without consulting the enabled state; callers check first, as the IfEnabled
	 * variant does.
	 */
	protected final void createProblem(String problemID, String message,
			INode targetNode, String... messageArguments) {
		problems.add(problemFactory.createProblem(problemID, problemStates,
				targetNode, message, messageArguments));
	}

	protected final void createProblemIfEnabled(String problemID,
			String message, INode targetNode, String... messageArguments) {
		if (isProblemEnabled(problemID, targetNode.getRegionType())) {
			createProblem(problemID, message, targetNode, messageArguments);
		}
	}

	/**
	 * Unlike the overload without a problematic node, this one skips the problem when it is
	 * disabled for the target node's region type.
	 */
	protected final void createProblem(String problemID, String message,
			INode targetNode, INode problematicNode,
			String... messageArguments) {
		if (isProblemEnabled(problemID, targetNode.getRegionType())) {
			problems.add(problemFactory.createProblem(problemID, problemStates,
					targetNode, problematicNode, message, messageArguments));
		}
	}

	protected final void createProblemIfEnabled(String problemID,
			String message, INode targetNode, INode problematicNode,
			String... messageArguments) {
		if (isProblemEnabled(problemID, targetNode.getRegionType())) {
			createProblem(problemID, message, targetNode, problematicNode,
					messageArguments);
		}
	}

	/**
	 * Token-based variant for problems placed on a token rather than a node. It passes the state
	 * resolved for the given region type instead of the state table, and adds the problem whatever
	 * that state is.
	 */
	protected final void createProblem(String problemID, String message,
			IToken targetToken, ICompilationUnit cu, RegionType regionType,
			String... messageArguments) {
		problems.add(problemFactory.createProblem(problemID,
				problemStates.getState(problemID, regionType), targetToken, cu,
				message, messageArguments));
	}

	/**
	 * Returns the live list, so problems added later show up in it.
	 */
	public List<IProblem> getProblems() {
		return problems;
	}
}

/*
 * Collects problems handed in through addProblem and returns them from generateProblems, ignoring
 * the unit, states, factory and project model it is given.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemFactory;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemStates;

import java.util.ArrayList;
import java.util.List;

/**
 * IProblemGenerator that is fed with critical problems.
 */
public class CriticalProblemGenerator implements IProblemGenerator {

	/**
	 * Starts with room for one entry; it grows as needed and keeps insertion order and duplicates.
	 */
	private List<IProblem> list = new ArrayList<IProblem>(1);

	public void addProblem(IProblem problem) {
		list.add(problem);
	}

	public List<IProblem> generateProblems(ICompilationUnit unit,
			IProblemStates states, IProblemFactory builder,
			ProjectModel projectModel) {
		// Returns the internal list itself rather than a copy, so problems added later also show
		// up in a list obtained earlier.
		return list;
	}

}

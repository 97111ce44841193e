/*
 * Produces the problems for one compilation unit, given its problem states, a factory for building
 * problems and the project model.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.List;

public interface IProblemGenerator 
{
	public List<IProblem> generateProblems(ICompilationUnit compilationUnit, IProblemStates problemStates, IProblemFactory problemFactory, ProjectModel projectModel);
}

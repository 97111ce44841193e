/*
 * A check that produces problems for a compilation unit and has its own ID.
 */
package com.mitator.fdt.core.parser.problems;

import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.List;

public interface IProblemGenerator {

	List<IProblem> generateProblems(ICompilationUnit icu);

	String getID();

}

/*
 * Reads and writes the ProblemState of each problem type for a given region type and project, and
 * returns all of a project's states as one IProblemStates.
 */
package com.mitator.fdt.core.problems2;

import org.eclipse.core.resources.IProject;

public interface IProblemPreferences {

	public abstract ProblemState getProblemState(ProblemType problemType, RegionType regionType, IProject project);

	public abstract IProblemStates getAllProblemStates(IProject project);

	public abstract void setProblemState(ProblemType problemType, RegionType regionType, IProject project, ProblemState problemState);
	
}

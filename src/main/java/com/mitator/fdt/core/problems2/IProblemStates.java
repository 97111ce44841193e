/*
 * Looks up, by problem id and region type, whether a problem is enabled and what its state is.
 */
package com.mitator.fdt.core.problems2;

public interface IProblemStates {

	abstract public boolean isEnabled(String id, RegionType regionType);

	abstract public ProblemState getState(String id, RegionType regionType);

}

/*
 * Lists the problem categories, problem types and problem generators, with lookups by id, category
 * or region. Configurable types can be filtered by category and region type, and default states
 * are found by problem id and region id.
 */
package com.mitator.fdt.core.problems2;

import java.util.List;

public interface IProblemTypeExtensionPoint {

	public ProblemCategory getProblemCategory(String id);

	public List<ProblemCategory> getProblemCategories();

	public List<ProblemCategory> getProblemCategories(String regionId);

	public List<ProblemType> getProblemTypes(ProblemCategory category);

	public List<ProblemType> getProblemTypes();

	public List<ProblemType> getConfigurableProblemTypes(ProblemCategory category);

	public ProblemType getProblemType(String id);

	List<ProblemType> getConfigurableProblemTypes(ProblemCategory problemCategory, RegionType type);

	ProblemState getDefaultProblemState(String problemId, String regionId);

	public List<IProblemGenerator> getAllProblemGenerators();

}

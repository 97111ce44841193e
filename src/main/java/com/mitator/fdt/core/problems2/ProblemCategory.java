package com.mitator.fdt.core.problems2;

/**
 * A group of problem types as declared by a "category" element of the ProblemTypes extension
 * point. Equality and hash go by the ID, as categories are rebuilt on every registry query.
 */
public class ProblemCategory extends AbstractIdentifiedElement {

	private final int relevance;

	public ProblemCategory(String id, String name, int relevance) {
		super(id, name);
		this.relevance = relevance;
	}

	public int getRelevance() {
		return relevance;
	}

}

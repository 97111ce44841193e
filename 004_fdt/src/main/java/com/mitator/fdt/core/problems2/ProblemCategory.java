package com.mitator.fdt.core.problems2;

/**
 * A group of problem types as declared by a "category" element of the ProblemTypes extension
 * point. Equality and hash go by the ID, as categories are rebuilt on every registry query.
 */
public class ProblemCategory {

	private final String id;

	private final String name;

	private final int relevance;

	public ProblemCategory(String id, String name, int relevance) {
		this.id = id;
		this.name = name;
		this.relevance = relevance;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getRelevance() {
		return relevance;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProblemCategory))
			return false;
		ProblemCategory other = (ProblemCategory) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "ProblemCategory: " + name + " [" + id + "]";
	}

}

package com.mitator.fdt.core.problems2;

/**
 * A problem as declared by a "problem" element of the ProblemTypes extension point. Problems that
 * share a preference key share one configurable state. Equality and hash go by the ID.
 */
public class ProblemType {

	private final String id;

	private final String name;

	private final String categoryID;

	private final String preferenceKey;

	public ProblemType(String id, String name, String categoryID, String preferenceKey) {
		this.id = id;
		this.name = name;
		this.categoryID = categoryID;
		this.preferenceKey = preferenceKey;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProblemType))
			return false;
		ProblemType other = (ProblemType) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

	@Override
	public String toString() {
		return "ProblemType: " + name + " [" + id + "]";
	}

}

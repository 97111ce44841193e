package com.mitator.fdt.core.problems2;

/**
 * A problem as declared by a "problem" element of the ProblemTypes extension point. Problems that
 * share a preference key share one configurable state. Equality and hash go by the ID.
 */
public class ProblemType extends AbstractIdentifiedElement {

	private final String categoryID;

	private final String preferenceKey;

	public ProblemType(String id, String name, String categoryID, String preferenceKey) {
		super(id, name);
		this.categoryID = categoryID;
		this.preferenceKey = preferenceKey;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}

}

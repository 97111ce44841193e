/*
 * Two indentation choices; `toString` returns each constant's display text instead of its constant
 * name.
 */
package com.zenlevia.fdt.core.formatter.attributes;

public enum IndentKind {
	/** Use only Spaces */
	UseSpaces("Use Spaces"),
	/** Use Tabs */
	UseTab("Use Tab");

	private final String description;

	private IndentKind(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}

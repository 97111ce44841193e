/*
 * Problem severities as stored in preferences. parse and toString convert between the enum and its
 * text, and severity gives the numeric level.
 */
package com.mitator.fdt.core.problems2;

public enum ProblemState {
	UNDEFINED, DISABLED, WARNING, ERROR;

	public static ProblemState parse(String state) {
		// Matching is case-insensitive, so "Warning" written by toString parses back to WARNING.
		// Any other text, "Undefined" included, yields UNDEFINED. A null argument throws because
		// of toUpperCase.
		if ("DISABLED".equals(state.toUpperCase())) {
			return DISABLED;
		} else if ("ERROR".equals(state.toUpperCase())) {
			return ERROR;
		} else if ("WARNING".equals(state.toUpperCase())) {
			return WARNING;
		}
		return UNDEFINED;
	}

	// 1 = warning, 2 = error, -1 = no severity
	public int severity() {
		if (this == WARNING) 
			return 1;
		else if (this == ERROR) 
			return 2;
		return -1;
	}

	public String toString() {
		if (this == DISABLED)
			return "Disabled";
		else if (this == WARNING)
			return "Warning";
		else if (this == ERROR)
			return "Error";
		return "Undefined";
	}
}

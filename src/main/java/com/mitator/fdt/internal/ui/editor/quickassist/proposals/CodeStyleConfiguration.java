/*
 * Collects the variable and parameter name prefixes of a code style. Prefixes are appended in
 * order, duplicates and nulls included. Each getter returns a fresh copy, so callers can change
 * the result without touching this configuration.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import java.util.ArrayList;
import java.util.List;

public class CodeStyleConfiguration {
	
	private List<String> variablePrefix = new ArrayList<String>();
	private List<String> parameterPrefix = new ArrayList<String>();

	public CodeStyleConfiguration() {
	}
	
	public void addVariablePrefix(String prefix) {
		this.variablePrefix.add(prefix);
	}

	public void addParameterPrefix(String prefix) {
		this.parameterPrefix.add(prefix);
	}

	public List<String> getVariablePrefixes() {
		List<String> result = new ArrayList<String>();
		result.addAll(variablePrefix);
		return result;
	}

	public List<String> getParameterPrefixes() {
		List<String> result = new ArrayList<String>();
		result.addAll(parameterPrefix);
		return result;
	}
}

/*
 * Hands out parameter names for a call's arguments while keeping them distinct across arguments.
 * Each guess from the shared ParameterNameGuesser is renamed until no list tracked under any index
 * contains it. The list is then stored under the parameter index and its first entry returned.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.IExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParameterNameTracker {
	private Map<Integer, List<String>> tracker;
	private ParameterNameGuesser parameterNameGuesser;
	
	public ParameterNameTracker() {
		tracker = new HashMap<Integer, List<String>>();
		parameterNameGuesser = new ParameterNameGuesser();
	}
	
	public String guessNamesAndTrack(int parameterIndex, IExpression expression) {
		List<String> guesses = guessNames(expression);
		track(parameterIndex, guesses);
		return guesses.get(0);
	}
	
	/**
	 * Replaces any list tracked earlier under the same index.
	 */
	public void track(int argIndex, List<String> guesses) {
		tracker.put(argIndex, guesses);
	}

	private List<String> guessNames(IExpression expression) {
		List<String> guess = parameterNameGuesser.guess(expression);
		List<String> result = new ArrayList<String>();
		for (String g : guess) {
			result.add(computeUnusedName(g, 0));
		}
		return result;
	}
	
	/**
	 * Tries original, then original1, original2 and so on; with "sprite" and "sprite1" tracked,
	 * the result is "sprite2". Only lists already tracked count, not the batch being built.
	 */
	private String computeUnusedName(String original, int index) {
		String searchString = original;
		if (index != 0) {
			searchString += index;
		}
		if (trackerContains(searchString)) { 
			return computeUnusedName(original, index+1);
		}
		return searchString;
	}

	private boolean trackerContains(String searchString) {
		for (List<String> list : tracker.values()) {
			if (list.contains(searchString)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The index must have been tracked; otherwise get returns null and size throws.
	 */
	public int getNameCountForParameter(int parameterIndex) {
		return tracker.get(parameterIndex).size();
	}

	public String getNameForParameterByIndex(int parameterIndex, int nameIndex) {
		return tracker.get(parameterIndex).get(nameIndex);
	}

}

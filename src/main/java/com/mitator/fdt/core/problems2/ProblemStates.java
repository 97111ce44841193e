/*
 * A two-level table of problem states, keyed first by region and then by problem ID. addEntry
 * fills it, and getState and isEnabled query it.
 */
package com.mitator.fdt.core.problems2;

import java.util.HashMap;
import java.util.Map;

public class ProblemStates implements IProblemStates {

	private Map<RegionType, Map<String, ProblemState>> map = new HashMap<RegionType, Map<String, ProblemState>>();

	/**
	 * A second entry for the same region and problem ID replaces the first.
	 */
	public void addEntry(String problemID, RegionType regionType, ProblemState state) {
		Map<String, ProblemState> subMap = map.get(regionType);
		if (subMap == null) {
			subMap = new HashMap<String, ProblemState>();
			map.put(regionType, subMap);
		}
			
		subMap.put(problemID, state);
	}

	public ProblemState getState(String problemID, RegionType regionType) {
		// Throws a NullPointerException for a region that never received an entry. Returns null
		// for an unknown problem ID in a known region.
		return map.get(regionType).get(problemID);
	}

	public boolean isEnabled(String problemID, RegionType regionType) {
		ProblemState state = getState(problemID, regionType);
		// DISABLED, UNDEFINED and an unknown problem ID in a known region all count as not
		// enabled.
		return state == ProblemState.ERROR || state == ProblemState.WARNING;
	}

};

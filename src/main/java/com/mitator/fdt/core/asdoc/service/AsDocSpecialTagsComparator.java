/*
 * Orders AsDoc tag lines by a fixed score, ascending: untagged or unknown lines come first, then
 * @see, then @param, with @return last.
 */
package com.mitator.fdt.core.asdoc.service;

import java.util.Comparator;

public class AsDocSpecialTagsComparator implements Comparator<String>{

	public int compare(final String s1, final String s2) {
		final Integer score1 = getScore(s1);
		final Integer score2 = getScore(s2);
		return score1.compareTo(score2);
	}
	
	private int getScore(final String s1) {
		if(s1.startsWith("@see"))
			return 50;
		if(s1.startsWith("@return"))
			return 200;
		if(s1.startsWith("@param"))
			return 100;
		return 0;
	}
	
	
}

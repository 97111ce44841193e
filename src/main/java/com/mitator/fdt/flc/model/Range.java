/*
 * An inclusive integer interval for glyph code points, ordered by min then max so GlyphRange can
 * sort and merge lists.
 */
package com.mitator.fdt.flc.model;

import com.mitator.fdt.flc.Utils;

public class Range implements Comparable<Range> {
	int min;
	int max;
	
	public Range(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public Range(Range range) {
		this(range.min, range.max);
	}
	public int length() {
		// Inclusive, so 65-90 has length 26.
		return max - min + 1;
	}	
	public String toString() {		
		if(min == max) {
			return Utils.toUnicode(min);
		} else {
			return Utils.toUnicode(min) + "-" + Utils.toUnicode(max);
		}		
	}

	public boolean isIntersect(Range r) {
		boolean maxInRange = max <= r.max && max >= r.min;
		boolean minInRange = min <= r.max && min >= r.min;
		// True for any overlap, including one range wholly holding the other.
		if (maxInRange || minInRange || (min <= r.min && max >= r.max)) {
			return true;
		}
		return false;

	}

	public Range union(Range r) {
		return new Range(min < r.min ? min : r.min, max > r.max ? max : r.max);

	}

	public int compareTo(Range o) {
		// E.g. 5-9 against 5-7 returns 1, and 5-7 against 5-9 returns -1.
		if (min >= o.min && !(min == o.min && max < o.max)) {
			if (min == o.min && max == o.max) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return -1;
		}

	}
}

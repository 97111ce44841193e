/*
 * Holds a list of inclusive code-point ranges, optionally named and numbered, and reports how many
 * code points they cover, which characters fall outside them and how they print.
 * createPackedGlyphRange and pack sort the ranges and merge overlapping ones so counts do not
 * repeat shared code points.
 */
package com.mitator.fdt.flc.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class GlyphRange {
	private List<Range> ranges = new LinkedList<Range>();
	private Integer id;
	private String name="";

	public GlyphRange() {

	}

	public String toString() {
		return name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Joins each range's text with commas and no spaces; with no ranges the result is an empty
	 * string.
	 */
	public String getRangeString() {
		String rng = "";
		for (Range range : ranges) {
			String r = range.toString();
			if (rng.contentEquals("")) {
				rng = r;
			} else {
				rng += "," + r;
			}
		}
		return rng;
	}
	/**
	 * Sums inclusive lengths, e.g. 65-90 and 97-122 give 26 + 26 = 52; overlapping ranges count
	 * twice unless packed first.
	 */
	public int getCount() {
		int c = 0;
		for (Range range : ranges) {
			c += range.length();
		}
		return c;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void addRange(int minValue, int maxValue) {
		ranges.add(new Range(minValue, maxValue));
	}

	public static GlyphRange createPackedGlyphRange(
			List<Range> ranges) {
		GlyphRange glyphRange = new GlyphRange();
		glyphRange.setRange(packRanges(ranges));
		return glyphRange;
	}

	private static List<Range> packRanges(List<Range> list) {
		// Sorts the caller's list in place, by min then max.
		Collections.sort(list);
		ArrayList<Range> result = new ArrayList<Range>();
		if (list.size() > 0) {
			int min = list.get(0).min;
			int max = list.get(0).max;
			ListIterator<Range> listIterator = list.listIterator();
			while (listIterator.hasNext()) {
				Range range = listIterator.next();

				// Only overlapping ranges merge: sorted 1-5, 4-8, 10-20 become 1-8 and 10-20,
				// while 1-5 and 6-9 stay apart because 6 > 5. The first element meets itself and
				// merges trivially.
				if (range.min <= max) {
					if (range.max > max) {
						max = range.max;
					}
				} else { // range.min > max
					result.add(new Range(min, max));
					min = range.min;
					max = range.max;
				}
				// Flushes the open range after the last element.
				if (!listIterator.hasNext()) {
					result.add(new Range(min, max));
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Fills the existing list instead of replacing it.
	 */
	private void setRange(List<Range> newRanges) {
		getRanges().clear();
		getRanges().addAll(newRanges);
	}

	public void setRanges(List<Range> ranges) {
		this.ranges = ranges;
	}

	public List<Range> getRanges() {
		return ranges;
	}

	public void pack() {
		setRanges(GlyphRange.packRanges(ranges));
	}

	/**
	 * Returns how many characters of chars are not covered by any range; e.g. range 65-90 with
	 * chars "Aé" gives 1.
	 */
	public int countIncludedChars(String chars) {
		int count = chars.length();
		int result = count;
		for (int i = 0; i < count; i++) {
			if (isPresent(chars.codePointAt(i))) {
				result--;
			}
		}
		return result;
	}

	private boolean isPresent(int unicode) {
		for (Range range : ranges) {
			if (unicode >= range.min && unicode <= range.max) {
				return true;
			}
		}
		return false;
	}
}

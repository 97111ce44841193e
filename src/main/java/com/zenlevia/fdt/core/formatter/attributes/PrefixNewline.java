/*
 * Prefix attribute that asks for between min and max newlines before an element. It turns an
 * actual newline count into newline text clamped to that range. When added to an attribute list it
 * merges into a PrefixNewline already there instead of adding a second one. In a merge, an
 * Integer.MAX_VALUE priority takes precedence, additive (addBoth) entries sum their ranges, a
 * higher priority replaces the range, and equal priorities intersect it.
 */
package com.zenlevia.fdt.core.formatter.attributes;

import java.util.List;

public class PrefixNewline extends Prefix {
	private int min;
	private int max;
	private int priority=0;
	private boolean addBoth;
	public PrefixNewline(int min, int max) {
		this.min=min;
		this.max=max;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Clamps up to min, then down to max, so with min 1 and max 2 a count of 0 gives one newline
	 * and 5 gives two; if min exceeds max, max wins.
	 */
	public String text(int newlineCount,String currentNewline) {
		newlineCount=Math.max(min, newlineCount);
		newlineCount=Math.min(max, newlineCount);
		String text="";
		for (int i = 0; i < newlineCount; i++) {
			text+=currentNewline;
		}
		return text;
	}

	public int getMin() {
		return min;
	}
	public int getMax() {
		return max;
	}

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		// Only the first PrefixNewline in the list is merged into, and that entry is changed in
		// place; this instance is then not added.
		for (IAttribute attribute : attributes) {
			if (attribute instanceof PrefixNewline) {
				PrefixNewline other=(PrefixNewline)attribute;
				combineWith(other);
				return;
			}
		}
		// A copy goes into the list, so later merges that change the list entry leave this
		// attribute unchanged.
		PrefixNewline pnl=new PrefixNewline(min, max);		
		pnl.setAddBoth(addBoth);
		pnl.setPriority(priority);
		attributes.add(pnl);
	}

	/**
	 * Writes only to other; this instance is never changed, and a lower priority on this side
	 * leaves other as it was.
	 */
	private void combineWith(PrefixNewline other) {
		if (other.priority==Integer.MAX_VALUE) {
			// does not change anything
		} else if (this.priority==Integer.MAX_VALUE) {
			other.min=min;
			other.max=max;
			other.priority=priority;
		} else {
			// Additive ranges are summed and other keeps its priority, e.g. other 1..2 plus this
			// 1..1 gives 2..3.
			if (addBoth) {
				// newlines add with other additive
				other.min=maxAdd(other.min,min);
				other.max=maxAdd(other.max, max);
			} else if (other.addBoth) {
				other.min=maxAdd(other.min,min);
				other.max=maxAdd(other.max, max);					
				other.priority=priority;
			} else if (this.priority>other.priority) {
				// higher priority wins
				other.min=min;
				other.max=max;
				other.priority=priority;
			} else if (this.priority==other.priority) {
				// same priority => minimum
				other.min=Math.max(min,other.min);
				// Equal priorities intersect the ranges, e.g. 1..3 and 2..5 give 2..3.
				other.max=Math.min(max, other.max);
			}
		}
	}
	
	private int maxAdd(int a, int b) {
		// Integer.MAX_VALUE is treated as unbounded and stays saturated, so a sum never overflows.
		if (a==Integer.MAX_VALUE||b==Integer.MAX_VALUE) return Integer.MAX_VALUE;
		return a+b;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + max;
		result = prime * result + min;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PrefixNewline other = (PrefixNewline) obj;
		if (max != other.max)
			return false;
		if (min != other.min)
			return false;
		return true;
	}

	public void setAddBoth(boolean addBoth) {
		this.addBoth=addBoth;
	}
}

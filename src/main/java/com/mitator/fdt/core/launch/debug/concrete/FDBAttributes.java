/*
 * Holds a variable's attribute flags as bits of one int, tested and changed with the mask
 * constants below.
 */
package com.mitator.fdt.core.launch.debug.concrete;

public class FDBAttributes {

	public static boolean equal(FDBAttributes a, FDBAttributes b) {
		if (a == b) {
			return true;
		}
		if (a == null) {
			return false;
		}
		if (b == null) {
			return false;
		}
		// Equal only when the raw bit patterns match exactly.
		if (b.attributes == a.attributes) {
			return true;
		}
		return false;
	}

	public FDBAttributes() {
		attributes = 0;
	}

	public FDBAttributes(int attributes) {
		this.attributes = attributes;
	}

	public boolean isSet(int mask) {
		// True if any bit of the mask is set: attributes STATIC (4) with mask STATIC|READONLY (5)
		// gives 4 & 5 = 4, so true.
		if ((attributes & mask) != 0) {
			return true;
		}
		return false;
	}

	public void set(int mask) {
		attributes |= mask;
	}

	public void set(boolean setting, int mask) {
		if (setting) {
			attributes |= mask;
		} else {
			// Clears only the mask's bits and leaves all other bits as they were.
			attributes &= ~mask;
		}
	}

	public final static int READONLY = 1 << 0;
	public final static int DYNAMIC = 1 << 1;
	public final static int STATIC = 1 << 2;
	public final static int ARGUMENT = 1 << 4;
	public final static int MEMBER = 1 << 5;
	public final static int INSTANCE = 1 << 6;
	public final static int CONST = 1 << 7;
	public final static int HAS_GETTER = 1 << 8;
	public final static int HAS_SETTER = 1 << 9;
	public final static int DONT_ENUMARTE = 1 << 10;

	private int attributes;
}

/*
 * A clause whose isTrue returns true on every call.
 */
package com.mitator.fdt.core.binary.clause;

public class TrueClause implements Clause {

	@Override
	public boolean isTrue() {
		return true;
	}

}

/*
 * Inverts another clause, evaluating it afresh on every isTrue call.
 */
package com.mitator.fdt.core.binary.clause;

public class Not implements Clause {

	private final Clause clause;

	public Not(Clause clause) {
		this.clause=clause;
	}


	@Override
	public boolean isTrue() {
		return !clause.isTrue();
	}

}

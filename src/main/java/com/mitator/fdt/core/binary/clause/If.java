/*
 * Returns one of two numeric values depending on the clause, which is checked on each call. Only
 * the chosen branch is evaluated, and its boxed object is returned as is.
 */
package com.mitator.fdt.core.binary.clause;

public class If implements Value<Number> {

	private final Clause clause;
	private final Value<? extends Number> ifValue;
	private final Value<? extends Number> elseValue;
	
	public If(Clause clause, Value<? extends Number> ifValue, Value<? extends Number> elseValue) {
		this.clause=clause;
		this.ifValue = ifValue;
		this.elseValue = elseValue;
		
	}
	
	@Override
	public Number getValue() {
		return (clause.isTrue()?ifValue.getValue():elseValue.getValue());
	}

}

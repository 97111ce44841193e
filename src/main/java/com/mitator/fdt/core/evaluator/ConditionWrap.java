/*
 * Pairs an element of any type with an ICondition, exposed read-only through getters, since both
 * fields are final.
 */
package com.mitator.fdt.core.evaluator;

public class ConditionWrap<X, E extends IEvaluator<E>> {

	private final ICondition<E> condition;

	private final X element;

	public ConditionWrap(final ICondition<E> condition, final X element) {
		this.condition = condition;
		this.element = element;
	}

	public ICondition<E> getCondition() {
		return condition;
	}

	public X getElement() {
		return element;
	}

}

package com.mitator.fdt.core.evaluator;

/**
 * Represents something whose value can be calculated by an evaluator.
 * 
 */
public interface IEvaluable<R, E extends IEvaluator<E>> {

	/**
	 * Computes this value with the given evaluator; the self-typed E ties each evaluable to its
	 * evaluator kind.
	 */
	public R evaluate(final E evaluator);
}

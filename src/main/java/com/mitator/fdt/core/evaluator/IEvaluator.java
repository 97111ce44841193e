package com.mitator.fdt.core.evaluator;

/**
 * An IEvaluator evaluates IEvaluable.
 * 
 */
public interface IEvaluator<E extends IEvaluator<E>> {

	/**
	 * Return the current value of the given IEvaluable.
	 * 
	 */
	public <R> R evaluate(IEvaluable<R, E> evaluable);
}

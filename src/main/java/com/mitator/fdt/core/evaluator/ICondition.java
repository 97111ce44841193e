package com.mitator.fdt.core.evaluator;

/**
 * An evaluable whose result is a Boolean.
 * 
 */
public interface ICondition<E extends IEvaluator<E>> extends IEvaluable<Boolean, E> {

}

/*
 * Evaluator ability that turns one raw string into its evaluated form.
 */
package com.mitator.fdt.internal.core.evaluator.string;

import com.mitator.fdt.core.evaluator.IEvaluator;

public interface IStringEvaluator<E extends IEvaluator<E>> extends IEvaluator<E> {
	String evaluateString(String string);
}

/*
 * Holds a string-to-string substitution map beside the inherited static list-evaluation helpers.
 */
package com.mitator.fdt.internal.core.evaluator;

import java.util.Map;

public class TranslationEvaluator extends ListEvaluator {

	Map<String,String> substitution;
	
	public TranslationEvaluator(Map<String,String> substitution)
	{
		this.substitution = substitution;
	}
}

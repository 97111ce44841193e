package com.mitator.fdt.internal.core.evaluator;

import com.mitator.fdt.core.evaluator.ConditionWrap;
import com.mitator.fdt.core.evaluator.IEvaluable;
import com.mitator.fdt.core.evaluator.IEvaluator;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Simple Evaluator for standard list operations, using for example map.
 *
 */
public class ListEvaluator {

	/**
	 * map
	 * @param list list of evaluable
	 * @param evaluator the evaluator
	 * @return return the original order list of evaluated expressions
	 */
	public static <S, E extends IEvaluator<E>> List<S> evaluate(List<? extends IEvaluable<S,E>> list, E evaluator)
	{
		// Gives one result per element, in list order. An empty list gives an empty list.
		List<S> res = new ArrayList<S>();
		for (IEvaluable<S,E> s : list)
		{
			res.add(s.evaluate(evaluator));
		}
		return res;
	}
	
	/**
	 * Keeps the elements whose condition holds for this evaluator, in their original order. Each
	 * condition is evaluated once.
	 */
	public static <S, E extends IEvaluator<E>> List<S> filterByCondition(List<? extends ConditionWrap<S,E>> list, E evaluator)
	{
		List<S> res = new ArrayList<S>();
		for (ConditionWrap<S,E> t : list)
		{
			if (t.getCondition().evaluate(evaluator)) 
			{						
				res.add(t.getElement());
			}
		}
		return res;
	}
	
	public static <S, E extends IEvaluator<E>> S evaluate(IEvaluable<S,E> element, E evaluator)
	{
		return element.evaluate(evaluator);
	}
	
}

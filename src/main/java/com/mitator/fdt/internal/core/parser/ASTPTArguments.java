/*
 * Argument list of a PT call, whose values are read through getArguments rather than evaluate.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

import java.util.ArrayList;
import java.util.List;

public class ASTPTArguments extends ASTPTSimpleNode {

	public ASTPTArguments(int id) {
		super(id);	
	}

	public ASTPTArguments(AbstractParser p, int id) {
		super(p, id);		
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return null;
	}
	
	/**
	 * Evaluates each child in order and gives one result per argument; with no children the list
	 * is empty rather than null.
	 */
	public List<PTResult> getArguments(IPTExpressionEvaluator evaluator){
		List<PTResult> res = new ArrayList<PTResult>();
		for(int i=0;i<getChildCount();++i){
			res.add(getSubResult(i, evaluator));
		}
		return res;
	}
}

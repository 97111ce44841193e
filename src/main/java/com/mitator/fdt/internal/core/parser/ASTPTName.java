/*
 * Evaluates a name node to a string result holding the node's source text with surrounding
 * whitespace trimmed, so " foo " becomes "foo".
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTName extends ASTPTSimpleNode {

	public ASTPTName(int id) {
		super(id);
	}

	public ASTPTName(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		return PTResult.fromString(getContent().trim());
	}
}

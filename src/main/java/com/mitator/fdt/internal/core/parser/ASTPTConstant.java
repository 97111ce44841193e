/*
 * Evaluates a constant node of the PT expression tree into a string result taken from the node's
 * own source text.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionEvaluator;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;

public class ASTPTConstant extends ASTPTSimpleNode {

	/**
	 * Selects how the text is read: 0 keeps it whole, and any other value drops its first and last
	 * characters.
	 */
	int choice;

	public ASTPTConstant(int id) {
		super(id);
	}

	public ASTPTConstant(AbstractParser p, int id) {
		super(p, id);
	}

	public PTResult evaluate(IPTExpressionEvaluator evaluator) {
		String content = getContent();
		if (choice == 0) {
			return PTResult.fromString(content);
		} else {
			// For example, the content "'ab'" yields "ab".
			return PTResult.fromString(content.substring(1, content.length() - 1));
		}
	}
}

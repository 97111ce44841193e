/*
 * For statement-list models that are blocks, merges each postfix expression with the semicolon
 * token directly after it into one new `Block` whose source is the expression. Each pass scans the
 * children from the start, regroups the first matching pair and restarts. The loop ends when a
 * full pass finds no pair. Models that are not blocks are left unchanged.
 */
package com.zenlevia.fdt.core.formatter.as3.modelPostProcessors;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IPostfixExpression;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.internal.core.parser.AS3ParserConstants;
import com.mitator.fdt.internal.core.parser.Token;

public class PostfixStatementPostProcessor implements IModelPostProcessor {

	@Override
	public boolean isApplicable(Model model, Object source, Object parent) {
		if (!((source instanceof IStatementList))) {
			return false;
		}
		
		return true;
	}

	@Override
	public void process(Model model, Object source, Object parent,
			IValueDistributor preferences) {

		if (model.isBlock()) {
			Block block = (Block) model;
			// before is reset at the start of each pass.
			Model before = null;

			boolean change;

			// Groups each postfix expression with the semicolon token that
			// follows it, repeating until no more groups are formed.
			do {
				int i = 0;
				change = false;
				before = null;

				// A pair is found by looking back one child: `before` is the previous child, and
				// `i` is the index of the current one.
				for (Model mcurrent : (block.getChildren())) {

					if (before != null
							&& before.getSource() instanceof IPostfixExpression
							&& mcurrent.getSource() instanceof Token
							&& ((Token) mcurrent.getSource()).getKind() == AS3ParserConstants.SEMICOLON) {
						change = true;
						// The new block takes the expression as its source, so it is itself a
						// postfix-expression child. For `x++;;`, the second pass therefore groups
						// that block with the second semicolon. The loop still ends, because each
						// regrouping turns two children into one.
						Block newBlockPostFixStatement = new Block(
								before.getSource());

						// With the semicolon at index `i` = 1 and the expression at 0, this calls
						// `group(0, 2, ...)`: the expression's index and one past the semicolon.
						block.group(i - 1, i + 1, newBlockPostFixStatement);
						// The children were just regrouped, so the current iteration no longer
						// matches them; the do-while starts a fresh scan instead.
						break;
					}
					before = mcurrent;
					i++;
				}
			} while (change);

		}

		return;

	}

}

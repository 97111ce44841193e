/*
 * Fills an expression interpretation from a settings tree. Each visited variable is stored under
 * its name as a result built from its default value, formatted as text by the variable's own type.
 * Groups need no work of their own, and hyperlinks add nothing.
 */
package com.mitator.fdt.internal.core.evaluator.ptExpression;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeHyperlink;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVisitor;

public class FillPTExpressionInterpretationVisitor implements
		ISettingsTreeVisitor {

	IPTExpressionInterpretation interpretation;
	
	public FillPTExpressionInterpretationVisitor(IPTExpressionInterpretation interpretation)
	{
		this.interpretation = interpretation;
	}
	
	@Override
	public boolean enter(ISettingsTreeGroup group) {
		return true;
	}

	@Override
	public void leave(ISettingsTreeGroup group) {
	}

	@Override
	public void visit(ISettingsTreeHyperlink hyperlink) {
		// TODO: unsupported yet
	}

	@Override
	public void visit(ISettingsTreeVariable variable) {
		// The stored value is always a string result, whatever the variable's type.
		interpretation.putVariable(variable.getName(), PTResult.fromString(
				variable.getType().toString(variable.getDefaultValue())));
	}

}

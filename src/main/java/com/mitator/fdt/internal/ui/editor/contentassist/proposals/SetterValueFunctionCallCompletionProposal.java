/*
 * Passes all its arguments to FunctionCallCompletionProposal with the last flag set to true, and
 * shows the call as a setter assignment of a fixed value. After storing value, the constructor
 * rebuilds displayString through the overridden createDisplayString, which reads value, so the
 * label reflects it.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.OuterModelLabelProvider;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.text.edits.TextEdit;

public class SetterValueFunctionCallCompletionProposal extends
		FunctionCallCompletionProposal {

	private final String value;

	public SetterValueFunctionCallCompletionProposal(IScope lookingScope,
			ICompilationUnit compilationUnit, Binding binding,
			Type constructorType, TemplateContext context, int offset,
			int length, TextEdit importEdit, int replacementOffset,
			int myRelevance, boolean haveExpressionParent,
			TemplateCollection templateCollection, String value) {
		super(lookingScope, compilationUnit, binding, constructorType, context,
				offset, length, importEdit, replacementOffset, myRelevance,
				haveExpressionParent, templateCollection, true);
		this.value = value;
		// The staticOnly argument is not read by the override below.
		this.displayString = createDisplayString(binding,
				compilationUnit.getBuildContext(), false);
	}

	/**
	 * For a member function the label is name, "=", value and the parent's name, e.g. "width",
	 * "100" and "Box" give "width=100 - Box"; any other target uses the OuterModelLabelProvider
	 * text.
	 */
	@Override
	protected String createDisplayString(Binding binding,
			IBuildContext buildContext, boolean staticOnly) {
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target instanceof IMemberFunctionModel) {
			String methodText = target.getName() + "=" + value + " - "
					+ (target.getParent()).getName();
			return methodText;
		}
		return (new OuterModelLabelProvider()).getText(target);
	}

}

/*
 * Creates a function edit either from a package and a name, or from a model. With a model, the
 * return type, parameters and modifiers are converted through the rewriter and added through
 * parent methods. Only the first constructor sets the package name; otherwise it stays null.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.rewrite.IEditMasterFunction;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.ParameterModel;

import java.util.List;

public class EditMasterFunction extends AbstractEditFunction implements
		IEditMasterFunction {

	private String packageName;

	public EditMasterFunction(IRewriter rewriter, String packageName,
			String name) {
		super(rewriter);
		setName(name);
		this.packageName = packageName;
	}

	public EditMasterFunction(IRewriter rewriter,
			IMasterFunctionModel model, IBuildContext buildContext) {
		super(rewriter);
		setName(model.getName());
		// The return type is optional; when the model has none, no return type is set.
		if (model.getType() != null) {
			setReturnType(rewriter.createType(model.getType()));
		}
		// A null or empty parameter list marks the parameter node as void with empty text instead
		// of adding parameters.
		if (model.getParameters() == null
				|| model.getParameters().size() == 0) {
			parameterNode.setVoid("");
		} else {
			List<ParameterModel> parameters = model.getParameters();
			for (ParameterModel p : parameters) {
				addParameter(rewriter.createParameter(p));
			}
		}
		List<String> modifiers = model.getModifierNames(buildContext);
		for (String m : modifiers) {
			addModifier(rewriter.createModifier(m));
		}
	}

	public String getPackageName() {
		return packageName;
	}
}

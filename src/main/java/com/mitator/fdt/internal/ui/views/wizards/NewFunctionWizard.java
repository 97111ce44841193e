package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.code.generator.AS3TemplateCollection;
import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.outermodel.Type;

import org.eclipse.core.resources.IResource;

/**
 * Creates a .as file declaring one package-level function, then opens it in an editor: the
 * variable wizard's steps with the function form and a function declaration.
 */
public class NewFunctionWizard extends NewVariableWizard {

	public NewFunctionWizard() {
		setWindowTitle("New ActionScript Function");
	}

	@Override
	protected NewVariableWizardPage createPage(IResource resource) {
		return new NewFunctionWizardPage(this, resource);
	}

	@Override
	protected String getElementKind() {
		return "Function";
	}

	/**
	 * An empty return type gives a function without result.
	 */
	@Override
	protected Type getEmptyTypeNameType() {
		return Type.VOID;
	}

	/**
	 * A function with a result returns the default value of its type.
	 */
	@Override
	protected CodeGenerator createDeclaration(AS3TemplateCollection tc, String name, Type type,
			boolean isConstant) {
		CodeGenerator body = type == Type.VOID ? null : tc.returnStatement(getDefaultValue(type));
		return tc.function(null, name, new CodeGenerator[0], type, body);
	}

	/**
	 * 0 for numbers, false for Boolean, "" for String and null for any other type.
	 */
	private String getDefaultValue(Type type) {
		String name = type.getName();
		if (name.equals("int") || name.equals("uint") || name.equals("Number"))
			return "0";
		if (name.equals("Boolean"))
			return "false";
		if (name.equals("String"))
			return "\"\"";
		return "null";
	}
}

/*
 * A quick-assist proposal that adds a getter and setter pair for a variable to a type body through
 * the project's rewriter. createTextEdit queues the getter, then the setter, both at the same
 * child index, and then renders everything queued into one text edit against the compilation
 * unit's document. Each accessor becomes an explicit get/set declaration or a plain method
 * depending on explizit. Each also gets "static " when isStatic, plus the custom namespace if one
 * is given or "public" if not. The label is fixed in the constructor from the names, namespace,
 * static flag and type.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.rewrite.IEditMemberFunction;
import com.mitator.fdt.core.dom.rewrite.IEditParameter;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IEditType;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class CreateNewGetterAndSetterCompletionProposal extends
		AbstractFDTCompletionProposal {

	private final ITypeBody body;

	private String setterName;

	private final Type variableType;

	private String variableName;

	private int childCount;

	private String parameterName;

	private String getterName;

	private final boolean explizit;

	private final String customNamespace;

	private final boolean isStatic;

	private final String className;

	public CreateNewGetterAndSetterCompletionProposal(ITypeBody body,
			int replacementOffset, int replacementLength,
			ICompilationUnit cu, String className, String setterName,
			String getterName, String variableName, String parameterName,
			Type variableType, String customNamespace, int childCount,
			boolean explizit, boolean isStatic, IFDTEditor fdtEditor) {
		// Relevance 110, one of the values passed to the superclass together with the label and
		// the public function icon.
		super(cu, replacementOffset, replacementLength,
				createDisplayString(getterName, setterName, variableType,
						customNamespace, isStatic), FDTPluginImages
						.get("icons/full/elcl16/PublicFunctionIcon.gif"), 110,
				null, fdtEditor);
		this.body = body;
		this.className = className;
		this.customNamespace = customNamespace;
		this.childCount = childCount;
		this.setterName = setterName;
		this.getterName = getterName;
		this.variableName = variableName;
		this.variableType = variableType;
		this.parameterName = parameterName;
		this.explizit = explizit;
		this.isStatic = isStatic;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IFlashProject flashProject = getCompilationUnit()
				.getProject().getAdapter(IFlashProject.class);
		// Expects the unit's project to adapt to IFlashProject. A single rewriter collects both
		// accessors, so one edit carries them.
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();

		createGetter(rewriter);
		createSetter(rewriter);

		return rewriter.rewrite(getCompilationUnit().getDocument());
	}

	private void createGetter(IRewriter rewriter) {
		IEditMemberFunction function;
		if (explizit) {
			function = (IEditMemberFunction) rewriter.createGetterDeclaration(getterName);
		} else {
			function = (IEditMemberFunction) rewriter.createMethodDeclaration(getterName);
		}
		// The modifier text joins the static prefix and the visibility into one string, for
		// example "static my_ns" or "public".
		String modifier = (isStatic ? "static " : "");
		if (customNamespace != null && !customNamespace.equals("")) {
			function.addModifier(rewriter.createModifier(modifier
					+ customNamespace));
		} else {
			function.addModifier(rewriter.createModifier(modifier + "public"));
		}

		function.setReturnType(rewriter.createType(variableType));
		String code = "return ";
		// With a namespace the read is qualified: namespace my_ns and variable _x give "return
		// my_ns::_x;".
		if (customNamespace != null && !customNamespace.equals("")) {
			code += customNamespace + "::";
		}
		code += variableName + ";";
		IEditStatement statement = rewriter.createEditSimpleStatement(code);
		function.addStatement(statement);
		function.addTo(body, childCount);
	}

	private void createSetter(IRewriter rewriter) {
		IEditMemberFunction function;
		if (explizit) {
			function = (IEditMemberFunction) rewriter.createSetterDeclaration(setterName);
		} else {
			function = (IEditMemberFunction) rewriter.createMethodDeclaration(setterName);
		}
		String modifier = (isStatic ? "static " : "");
		if (customNamespace != null && !customNamespace.equals("")) {
			function.addModifier(rewriter.createModifier(modifier
					+ customNamespace));
		} else {
			function.addModifier(rewriter.createModifier(modifier + "public"));
		}
		IEditType type = rewriter.createType(variableType);
		IEditParameter parameter = rewriter
				.createParameter(parameterName, type);

		// The setter returns void and takes a single parameter of the variable's type.
		function.setVoidReturnType();
		function.addParameter(parameter);

		String code = "";
		if (customNamespace != null && !customNamespace.equals("")) {
			code = customNamespace + "::";
		}
		// When the parameter shadows the variable, the assignment is qualified. With x, static in
		// class Foo, it becomes "Foo.x=x;". With x, instance, namespace ns, it becomes
		// "this.ns::x=x;". Without shadowing, _x and value give "_x=value;".
		if (variableName.equals(parameterName)) {
			String thisName = isStatic ? className : "this";
			code = thisName + "." + code + variableName + "=" + parameterName
					+ ";";
		} else {
			code += variableName + "=" + parameterName + ";";
		}
		IEditStatement statement = rewriter.createEditSimpleStatement(code);
		function.addStatement(statement);
		function.addTo(body, childCount);
	}

	@Override
	protected String getCategory() {
		return "CreateNewGetterAndSetterCompletionProposal";
	}

	/**
	 * Example: getter x, setter x, namespace ns, static, unresolvable type gives "Create static
	 * getter and setter - ns x, x". When the type resolves, ":" and its full generic name are
	 * added.
	 */
	private static String createDisplayString(String getterName,
			String setterName, Type type, String customNamespace,
			boolean isStatic) {
		String prefix = "";
		if (customNamespace != null && !customNamespace.equals("")) {
			prefix = customNamespace + " ";
		}
		String static_ = "";
		if (isStatic) {
			static_ += "static ";
		}
		return "Create "
				+ static_
				+ "getter and setter - "
				+ prefix
				+ getterName
				+ ", "
				+ setterName
				+ (!type.getBinding().canBeResolved() ? "" : (":" + type
						.getFullGenericName()));
	}

}

/*
 * A quick-assist proposal that adds only a getter returning a variable to a type body. It uses the
 * project's rewriter and follows the same getter construction as the getter-and-setter proposal.
 * It carries relevance 100, and its label ends with "()" after the getter name.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.rewrite.IEditMemberFunction;
import com.mitator.fdt.core.dom.rewrite.IEditStatement;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class CreateNewGetterCompletionProposal extends
		AbstractFDTCompletionProposal {

	private ITypeBody body;

	private String getterName;

	private final Type getterType;

	private final String customNamespace;

	private String variableName;

	private int childCount;

	private final boolean explizit;

	private final boolean isStatic;

	public CreateNewGetterCompletionProposal(ITypeBody body,
			int replacementOffset, int replacementLength,
			ICompilationUnit cu, String getterName, String variableName,
			Type getterType, String customNamespace, int childCount,
			boolean explizit, boolean isStatic, IFDTEditor editor) {
		super(cu, replacementOffset, replacementLength,
				createDisplayString(getterName, getterType, customNamespace,
						isStatic), FDTPluginImages
						.get("icons/full/elcl16/PublicFunctionIcon.gif"), 100,
				null, editor);
		this.body = body;
		this.childCount = childCount;
		this.getterName = getterName;
		this.variableName = variableName;
		this.getterType = getterType;
		this.customNamespace = customNamespace;
		this.explizit = explizit;
		this.isStatic = isStatic;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		// Expects the unit's project to adapt to IFlashProject in order to reach the rewriter.
		IFlashProject flashProject = getCompilationUnit()
				.getProject().getAdapter(IFlashProject.class);
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		IEditMemberFunction function;
		// explizit selects a get accessor declaration; otherwise an ordinary method with the
		// getter's name is created.
		if (explizit) {
			function = (IEditMemberFunction) rewriter.createGetterDeclaration(getterName);
		} else {
			function = (IEditMemberFunction) rewriter.createMethodDeclaration(getterName);
		}
		// The static prefix joins either the custom namespace or "public", giving for example
		// "static my_ns" or "public".
		String modifier = (isStatic ? "static " : "");
		if (customNamespace != null && !customNamespace.equals("")) {
			function.addModifier(rewriter.createModifier(modifier
					+ customNamespace));
		} else {
			function.addModifier(rewriter.createModifier(modifier + "public"));
		}
		function.setReturnType(rewriter.createType(getterType));
		String code = "return ";
		// A namespace qualifies the read: namespace my_ns and variable _x give "return
		// my_ns::_x;".
		if (customNamespace != null && !customNamespace.equals("")) {
			code += customNamespace + "::";
		}
		code += variableName + ";";
		IEditStatement statement = rewriter.createEditSimpleStatement(code);
		function.addStatement(statement);
		// The getter is placed at child index childCount of the body, and the following rewrite
		// turns it into the edit.
		function.addTo(body, childCount);

		return rewriter.rewrite(getCompilationUnit().getDocument());
	}

	@Override
	protected String getCategory() {
		return "CreateNewGetterCompletionProposal";
	}

	private static String createDisplayString(String getterName, Type type,
			String customNamespace, boolean isStatic) {
		// Example: getter size, namespace ns, not static, unresolvable type gives "Create getter -
		// ns size()". A resolvable type adds ":" and its full generic name.
		String prefix = "";
		if (customNamespace != null && !customNamespace.equals("")) {
			prefix = customNamespace + " ";
		}
		String static_ = "";
		if (isStatic) {
			static_ += "static ";
		}
		return "Create " + static_ + "getter - " + prefix + getterName
				+ "()"
				+ (!type.getBinding().canBeResolved() ? "" : (":" + type
						.getFullGenericName()));
	}

}

/*
 * Offers a quick-assist proposal that inserts a one-statement setter into a type body, where the
 * setter assigns its parameter to a variable. createTextEdit asks the project's rewriter for
 * either a set-accessor or a plain method declaration. It adds a single modifier string
 * (optionally "static " plus the namespace, or "public"), a void return type and one typed
 * parameter. It then adds a simple assignment statement and inserts the function into the body at
 * index childCount. The label shown in the proposal list is built statically in the constructor
 * from the same inputs.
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

public class CreateNewSetterCompletionProposal extends
		AbstractFDTCompletionProposal {

	private ITypeBody body;

	private String setterName;

	/**
	 * custom namespace like "public" [optional]
	 */
	private final String customNamespace;

	private String variableName;

	/**
	 * Child index passed to addTo, which fixes where among the body's members the new function
	 * lands.
	 */
	private int childCount;

	private String parameterName;
	
	/**
	 * True selects a set-accessor declaration, false an ordinary method named setterName.
	 */
	private final boolean explizit;
	
	private final boolean isStatic;

	/**
	 * Read only for a static setter whose variable and parameter names match, where it qualifies
	 * the assignment target.
	 */
	private final String className;

	private final Type setterType;

	/**
	 * explizit is "set setterName(value)" or "setMethodName (value)"
	 */
	public CreateNewSetterCompletionProposal(ITypeBody body, int offset,
			int length, ICompilationUnit cu, String className, String setterName, 
			String variableName, String parameterName, Type setterType, String customNamespace,
			int childCount, boolean explizit, boolean isStatic, IFDTEditor editor) {
		super(
				cu,
				offset,
				length,
				createDisplayString(cu, setterName, parameterName, setterType,
						customNamespace, isStatic),
				FDTPluginImages.get("icons/full/elcl16/PublicFunctionIcon.gif"), 100, null, editor);
		this.body = body;
		this.className = className;
		this.childCount = childCount;
		this.setterName = setterName;
		this.variableName = variableName;
		this.setterType = setterType;
		this.customNamespace = customNamespace;
		this.parameterName = parameterName;
		this.explizit = explizit;
		this.isStatic = isStatic;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document,
			int lineDelimiterOffset) {
		IFlashProject flashProject = getCompilationUnit()
				.getProject().getAdapter(IFlashProject.class);
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		IEditMemberFunction memberFunction;
		if (explizit) {
			memberFunction = rewriter.createSetterDeclaration(setterName);
		} else {
			memberFunction = rewriter.createMethodDeclaration(setterName);
		}
		// Static and the namespace go into one modifier string, for example "static public",
		// rather than two modifiers.
		String staticString = isStatic ? "static " : "";
		// A null or empty custom namespace falls back to public.
		if (customNamespace != null && !customNamespace.equals("")) {
			memberFunction.addModifier(rewriter.createModifier(staticString + customNamespace));
		} else {
			memberFunction.addModifier(rewriter.createModifier(staticString + "public"));
		}
		IEditType type = rewriter.createType(setterType);
		IEditParameter parameter = rewriter.createParameter(parameterName, type);
		memberFunction.setVoidReturnType();
		memberFunction.addParameter(parameter);
		String namespaceString = "";
		// A custom namespace also qualifies the variable in the body, for example "ns::".
		if (customNamespace != null && !customNamespace.equals("")) {
			namespaceString = customNamespace + "::";
		}
		String statementString;
		// When the parameter has the variable's name it would shadow it, so the target gets
		// "this." (or the class name if static). For variable "x", parameter "x", class "Point",
		// static and no namespace, this gives "Point.x=x;". Non-static with namespace "ns" gives
		// "this.ns::x=x;", and parameter "value" gives "x=value;".
		if (variableName.equals(parameterName)) {
			String thisOrName = isStatic ? className : "this";
			statementString = thisOrName + "." + namespaceString + variableName + "=" + parameterName + ";"; 
		} else {
			statementString = namespaceString + variableName  + "="
					+ parameterName + ";"; 
		}
		IEditStatement statement = rewriter.createEditSimpleStatement(statementString);
		memberFunction.addStatement(statement);
		// The function goes into the body only after its statement is added; the returned edit is
		// the rewriter's diff of the whole document.
		memberFunction.addTo(body, childCount);
		return rewriter.rewrite(getCompilationUnit().getDocument());
	}

	@Override
	protected String getCategory() {
		return "CreateNewSetterCompletionProposal";
	}

	/**
	 * Builds a label like "Create static setter - ns setX(v:T):" followed by the rewriter's void
	 * type; the parameter type is shown when it can be resolved. A null or empty namespace adds nothing.
	 */
	private static String createDisplayString(ICompilationUnit cu,
			String setterName, String parameterName, Type setterType,
			String customNamespace, boolean isStatic) {
		// The rewriter is needed here only to render the language's void type name.
		IFlashProject flashProject = cu.getProject().getAdapter(
				IFlashProject.class);
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		String namespaceName = "";
		if (customNamespace != null && !customNamespace.equals("")) {
			namespaceName = customNamespace + " ";
		}
		String staticName = "";
		if (isStatic) {
			staticName += "static ";
		}
		return "Create " + staticName + "setter - " + namespaceName + setterName
				+ "(" + parameterName
				+ (setterType.getBinding().canBeResolved() ? ":" + setterType.getFullGenericName() : "")
				+ "):" + rewriter.getVoidType() + "";
	}
}

/*
 * Offers quick assists that generate a getter, a setter, or both for the non-local field under the
 * cursor. canAssist and computeQuickAssistProposals derive accessor names from the field name the
 * same way. They look those names up on the enclosing type through the binding query service, and
 * an ERROR binding counts as an accessor that does not exist yet. In AS3 projects with the
 * explicit-accessor preference on, real getter/setter members are looked up; otherwise
 * get/set-prefixed methods are. getCompilationUnit also stores the editor that the proposals
 * receive, so it must run before any proposal is built.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.ITypeBody;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewGetterAndSetterCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewGetterCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewSetterCompletionProposal;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.IFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.ISourceViewer;

public class CreateGetterSetterQuickAssistProcessor implements IFDTQuickAssistProcessor {
	/**
	 * Set as a side effect of getCompilationUnit and handed to every proposal, so it holds the
	 * editor of the most recent invocation.
	 */
	private IFDTEditor editor;
	/**
	 * Answers true as soon as either the getter or the setter lookup fails; the setter is only
	 * checked when the getter already exists.
	 */
	public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
		ICompilationUnit cu = getCompilationUnit(invocationContext);
		Preferences store = FDTCorePlugin.getDefault().getPluginPreferences();
		boolean explizit = useExplizitGettersSetter(cu, store);
		CommonRoot ast = cu.getAST();
		if (ast == null)
			return false;
		else {
			CommonNode nodeAt = ast.getNodeAt(invocationContext.getOffset());
			if (!(nodeAt instanceof IVariableName))
				return false;
			IVariableName variableName = (IVariableName) nodeAt;
			IBasicVariableDeclaration variableDeclarator = (IBasicVariableDeclaration) variableName.getNodeParent();
			// Locals cannot get accessors, so only class or MXML fields pass.
			if (variableDeclarator.isLocal())
				return false;
			ITypeModel declarationTarget = (ITypeModel)getDeclarationTarget(variableName);
			if (declarationTarget == null)
				return false;
			String oldName = variableName.getName();
			// Non-explicit example: "_count" trims to "Count", giving "getCount" and "setCount";
			// explicit mode turns "_count" into "count" for both accessors.
			String trimedName = explizit ? trimExplizitVariableName(oldName) : trimVariableName(oldName);
			String getterName = (explizit ? "" : "get") + trimedName;
			String setterName = (explizit ? "" : "set") + trimedName;
			// explicit accessors would clash with the field name, so prefix them
			if (explizit && oldName.equals(trimedName)) {
				getterName = "_" + trimedName;
				setterName = "_" + trimedName;
			}
			IOuterModelBindingQueryService queryService = cu.getFlashProject().getServiceFactory()
					.getOuterModelBindingQueryService();
			IBuildContext buildContext = queryService.getBuildContext();
			MemberDescription descriptionGetter = getDescriptionGetter(explizit, getterName, variableDeclarator,
					buildContext);
			Binding bindingG = queryService.getMemberBindingFromType(declarationTarget,
					descriptionGetter);
			// An ERROR binding means no matching getter was found, so there is something to
			// create.
			if (bindingG == Binding.ERROR) {
				return true;
			} else {
				MemberDescription descriptionSetter = getDescriptionSetter(explizit, setterName, variableDeclarator,
						buildContext);
				Binding bindingS = queryService.getMemberBindingFromType(declarationTarget,
						descriptionSetter);
				if (bindingS == Binding.ERROR)
					return true;
			}
		}
		return false;
	}
	/**
	 * For an MXML document the root's type model is used; for script code the enclosing class
	 * declaration's is; any other parent type yields null, which makes canAssist decline.
	 */
	private IOuterModelElement getDeclarationTarget(IVariableName variableName) {
		if (variableName.getRoot() instanceof IMxmlClassBase) {
			IMxmlClassBase base = (IMxmlClassBase) variableName.getRoot();
			return (ITypeModel)base.getDeclarationTarget(base.getBuildContext());
		}
		else{
			if (variableName.getParentType() instanceof IClassDeclaration) {
				IClassDeclaration type = (IClassDeclaration)variableName.getParentType();
				return (ITypeModel)type.getDeclarationTarget(variableName.getRoot().getBuildContext());
			}
		}
		return null;
	}
	public boolean canFix(Annotation annotation) {
		return false;
	}
	public List<ICompletionProposal> computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		ICompilationUnit cu = getCompilationUnit(invocationContext);
		Preferences store = FDTCorePlugin.getDefault().getPluginPreferences();
		boolean explizit = useExplizitGettersSetter(cu, store);
		// Repeats canAssist's name derivation so that proposals and the availability check agree
		// on accessor names.
		IVariableName variableName = (IVariableName) cu.getAST().getNodeAt(invocationContext.getOffset());
		IBasicVariableDeclaration variableDeclarator = (IBasicVariableDeclaration) variableName.getNodeParent();
		String oldName = variableName.getName();
		String trimedName = explizit ? trimExplizitVariableName(oldName) : trimVariableName(oldName);
		String getterName = (explizit ? "" : "get") + trimedName;
		String setterName = (explizit ? "" : "set") + trimedName;
		// The setter parameter is the trimmed name with a lowercase first letter, e.g. "Count"
		// becomes "count".
		String setterParamName = trimedName.substring(0, 1).toLowerCase() + trimedName.substring(1);
		// Explicit example: field "count" trims to itself, so both accessors become "_count".
		if (explizit && oldName.equals(trimedName)) {
			getterName = "_" + trimedName;
			setterName = "_" + trimedName;
		}
		// Untyped fields get the star type, so the generated accessors are untyped as well.
		Type variableType = variableDeclarator.isTyped() ? variableDeclarator.getType() : Type.STAR;
		ITypeBody body;
		IClassDeclaration type = (IClassDeclaration)variableName.getParentType();
		String className;
		IBuildContext buildContext = cu.getBuildContext();
		// Class code inserts into the class body under the class's name; otherwise the MXML root's
		// first class body and its declared type's name are used.
		if (variableName.getParentType() != null){
			body = type.getBody();
			className = type.getName();
		}
		else{
			IMxmlClassBase root = (IMxmlClassBase) variableName.getRoot();
			body = root.getFirstClassBody();
			className = root.getDeclarationTarget(buildContext).getName();
		}
		// The body's current child count is passed to each proposal as part of its insertion data.
		int childCount = body.getChildCount();
		IOuterModelBindingQueryService queryService = cu.getFlashProject().getServiceFactory()
				.getOuterModelBindingQueryService();
		ITypeModel declarationTarget = (ITypeModel)getDeclarationTarget(variableName);
		Binding bindingG = queryService.getMemberBindingFromType(declarationTarget, getDescriptionGetter(
				explizit, getterName, variableDeclarator,buildContext));
		Binding bindingS = queryService.getMemberBindingFromType(declarationTarget, getDescriptionSetter(
				explizit, setterName, variableDeclarator,buildContext));
		// The field's custom namespace is passed on so the generated accessors use the same
		// namespace.
		String customNamespace = ((IModificableModel) variableDeclarator.getDeclarationTarget(buildContext)).getCustomNamespaceName(buildContext);
		if (bindingG == Binding.ERROR) {
			proposals
					.add(new CreateNewGetterCompletionProposal(body, invocationContext.getOffset(), invocationContext
							.getLength() + 1, cu, getterName, variableName.getName(), variableType, customNamespace,
							childCount, explizit, variableDeclarator.isStatic(), editor));
		}
		if (bindingS == Binding.ERROR) {
			proposals
					.add(new CreateNewSetterCompletionProposal(body, invocationContext.getOffset(), invocationContext
							.getLength() + 1, cu, className, setterName, variableName.getName(), setterParamName,
							variableType, customNamespace, childCount, explizit, variableDeclarator.isStatic(),editor));
		}
		// The combined proposal is offered only when both accessors are missing, alongside the two
		// single proposals.
		if (bindingG == Binding.ERROR && bindingS == Binding.ERROR) {
			proposals.add(new CreateNewGetterAndSetterCompletionProposal(body, invocationContext.getOffset(),
					invocationContext.getLength() + 1, cu, className, setterName, getterName, variableName.getName(), setterParamName,
					variableType, customNamespace, childCount, explizit, variableDeclarator.isStatic(), editor));
		}
		return proposals;
	}
	/**
	 * In explicit mode the lookup is limited to setter members; otherwise to plain methods named
	 * like "setCount".
	 */
	private MemberDescription getDescriptionSetter(boolean explizit, String name,
			IBasicVariableDeclaration variableDeclarator, IBuildContext buildContext) {
		if (explizit) {
			return new MemberDescription((IFieldModel) variableDeclarator.getDeclarationTarget(buildContext),
					buildContext).name(name).include(new MemberType[] { MemberType.SETTER });
		}
		return new MemberDescription((IFieldModel) variableDeclarator.getDeclarationTarget(buildContext), buildContext)
				.name(name).include(new MemberType[] { MemberType.METHOD });
	}
	/**
	 * In explicit mode the lookup is limited to getter members; otherwise to plain methods named
	 * like "getCount".
	 */
	private MemberDescription getDescriptionGetter(boolean explizit, String name,
			IBasicVariableDeclaration variableDeclarator, IBuildContext buildContext) {
		if (explizit) {
			return new MemberDescription((IFieldModel) variableDeclarator.getDeclarationTarget(buildContext),
					buildContext).name(name).include(new MemberType[] { MemberType.GETTER });
		}
		return new MemberDescription((IFieldModel) variableDeclarator.getDeclarationTarget(buildContext), buildContext)
				.name(name).include(new MemberType[] { MemberType.METHOD });
	}
	/**
	 * Explicit accessors need both an AS3 project and the boolean preference to be true.
	 */
	private boolean useExplizitGettersSetter(ICompilationUnit cu, Preferences store) {
		return cu.getFlashProject().getLanguage() == Language.AS3
				&& store
						.getBoolean("com.mitator.fdt.core.preferences.FlashBasePreferences.USE_EXPLIZIT_GETTERS_SETTER_IN_AS3");
	}
	/**
	 * Yields the capitalised part after a prefix, e.g. "_count", "count" and "mCount" all give
	 * "Count", "x" gives "X", and names starting with an uppercase letter stay unchanged.
	 */
	public static String trimVariableName(String name) {
		String result = name;
		if (name.length() == 1)
			return name.toUpperCase();
		char firstChar = name.charAt(0);
		char secondChar = name.charAt(1);
		if (!Character.isLetter(firstChar)) {
			result = name.substring(1, 2).toUpperCase() + name.substring(2);
		}
		else if (Character.isLowerCase(firstChar) && Character.isLowerCase(secondChar)) {
			result = name.substring(0, 1).toUpperCase() + name.substring(1);
		}
		else if (Character.isLowerCase(firstChar) && Character.isUpperCase(secondChar)) {
			result = name.substring(1);
		}
		return result;
	}
	/**
	 * Yields the bare lowercase name, e.g. "_count" and "mCount" give "count", while "count",
	 * "Count" and single characters stay unchanged.
	 */
	public static String trimExplizitVariableName(String name) {
		String result = name;
		if (name.length() == 1)
			return name;
		char firstChar = name.charAt(0);
		char secondChar = name.charAt(1);
		if (!Character.isLetter(firstChar)) {
			result = name.substring(1, 2).toLowerCase() + name.substring(2);
		}
		else if (Character.isLowerCase(firstChar) && Character.isLowerCase(secondChar)) {
			result = name;
		}
		else if (Character.isLowerCase(firstChar) && Character.isUpperCase(secondChar)) {
			result = name.substring(1, 2).toLowerCase() + name.substring(2);
		}
		return result;
	}
	/**
	 * Returns null when the viewer is not an ASSourceViewer; otherwise it records that viewer's
	 * editor and returns the editor's compilation unit.
	 */
	protected ICompilationUnit getCompilationUnit(IQuickAssistInvocationContext invocationContext) {
		ISourceViewer viewer = invocationContext.getSourceViewer();
		if (!(viewer instanceof ASSourceViewer))
			return null;
		ASSourceViewer v = (ASSourceViewer) viewer;
		editor = v.getEditor();
		return editor.getCompilationUnit();
	}
}

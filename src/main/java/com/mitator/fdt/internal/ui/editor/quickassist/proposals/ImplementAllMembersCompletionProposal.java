/*
 * Builds one text edit that inserts generated code for a list of members into a target type, for
 * the "Implement all unimplemented members" proposal. For each member it builds parameter and
 * return-statement generators. It then picks a function with a body or a stub without one,
 * depending on whether the target is a class, and wraps the result with modifiers. All the results
 * are concatenated. The member text-edit generator taken from the type model also serves as the
 * import helper, so imports gathered while building parameters and return types go into the same
 * edit.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class ImplementAllMembersCompletionProposal extends
		AbstractFDTCompletionProposal {
	private final Binding targetTypeBinding;
	private final int childCount;
	private final List<IMemberFunctionModel> membersToAdd;
	private final TemplateCollection templateCollection;

	public ImplementAllMembersCompletionProposal(Binding targetTypeBinding,
			ICompilationUnit cu, int replacementOffset, int replacementLength,
			int childCount, List<IMemberFunctionModel> membersToAdd,
			TemplateCollection templateCollection, IFDTEditor editorParam) {
		super(cu, replacementOffset, replacementLength,
				"Implement all unimplemented members", FDTPluginImages
						.get("icons/full/elcl16/correction_change.gif"), 100,
				null, editorParam);
		this.targetTypeBinding = targetTypeBinding;
		this.childCount = childCount;
		this.membersToAdd = membersToAdd;
		this.templateCollection = templateCollection;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {

		// The generator is fetched once from the resolved type model before the loop, because each
		// member's parameter and return-type imports are registered on it.
		IBuildContext buildContext = getCompilationUnit().getBuildContext();
		ITypeModel typeModel = (ITypeModel) targetTypeBinding
				.getTarget(buildContext);
		IMemberTextEditGenerator memberGenerator = (IMemberTextEditGenerator) typeModel
				.performActionOnSource(
						CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR,
						buildContext);
		int childNumber = 0;
		// Sized to the member count and filled in list order, so the generated members keep the
		// order of membersToAdd.
		CodeGenerator[] methods = new CodeGenerator[membersToAdd.size()];
		for (IMemberFunctionModel member : membersToAdd) {

			CodeGenerator[] parametersToCreate = getParameters(
					memberGenerator, member.getParameters());
			Type returnType = member.getType();
			Type returnTypeToCreate = returnType;
			// Under AS3, or for any type other than STAR, an ERROR type becomes VOID and other
			// types stay as they are. Outside AS3 a STAR type becomes null, which gives no return
			// type and no return statement.
			if (isAS3() || returnType != Type.STAR) {
				if (returnType == Type.ERROR) {
					returnTypeToCreate = Type.VOID;
				}
			} else {
				returnTypeToCreate = null;
			}
			CodeGenerator content = getReturnStatement(returnTypeToCreate,
					memberGenerator);

			String name = member.getName();
			String etter = null;

			// Getters and setters pass their accessor keyword to the template; other members pass
			// null.
			if (member instanceof IGetterModel) {
				etter = "get";
			} else if (member instanceof ISetterModel) {
				etter = "set";
			}
			CodeGenerator function = null;

			// A class target gets a full function whose body is the return statement. Any other
			// type model gets a stub without a body.
			if (targetTypeBinding.getTarget(getCompilationUnit()
					.getBuildContext()) instanceof IClassModel) {
				function = templateCollection.function(etter, name,
						parametersToCreate, returnTypeToCreate, content);
			} else {
				function = templateCollection.functionStub(etter, name,
						parametersToCreate, returnTypeToCreate);
			}
			CodeGenerator method = templateCollection.modifiable(
					getModifiers(typeModel, EnumSet.of(Modifier.PUBLIC)),
					function);
			methods[childNumber] = method;
			childNumber++;
		}
		CodeGenerator completeGenerator = templateCollection.concat(methods);
		// The concatenated code and childCount go to a single call that yields the edit for the
		// members together with the imports collected on this generator.
		TextEdit memberEdit = memberGenerator.generateTextEditForMemberAndImports(
				childCount, completeGenerator);
		return memberEdit;
	}

	/**
	 * Imports are added for each parameter type before the binding check. A type whose binding
	 * resolves to nothing becomes STAR under AS3, or null otherwise. Default values pass through
	 * unchanged.
	 */
	private CodeGenerator[] getParameters(IImportHelper importHelper,
			List<ParameterModel> parameterList) {
		List<CodeGenerator> parametersToCreate = new ArrayList<CodeGenerator>();
		for (ParameterModel pm : parameterList) {
			String name = pm.getName();
			Type type = pm.getType();
			IOuterModelElement target = type.getBinding().getTarget(
					getCompilationUnit().getBuildContext());
			importHelper.addImports(type);

			if (target == null) {
				if (isAS3()) {
					type = Type.STAR;
				} else {
					type = null;
				}

			}
			parametersToCreate.add(getParameter(name, type, pm
					.getDefaultValue()));
		}
		return parametersToCreate.toArray(new CodeGenerator[parametersToCreate
				.size()]);
	}

	/**
	 * Returns null, meaning an empty body, when there is no return type or its binding does not
	 * resolve. Only targets that are an IMasterModel get an import. The statement returns the
	 * standard expression for the resolved target.
	 */
	private CodeGenerator getReturnStatement(Type returnTypeToCreate,
			IImportHelper importHelper) {
		if (returnTypeToCreate == null)
			return null;

		IOuterModelElement target = returnTypeToCreate.getBinding().getTarget(
				getCompilationUnit().getBuildContext());
		if (target != null) {
			if (target instanceof IMasterModel) {
				importHelper.addImports(returnTypeToCreate);
			}

			return templateCollection
					.returnStatement(getStandardReturnExpression(target));
		}
		return null;
	}

	private CodeGenerator getParameter(String argumentName, Type type,
			String defaultValue) {
		return templateCollection.parameter(argumentName, type, defaultValue);
	}

	@Override
	protected String getCategory() {
		return "ImplementAllMembersCompletionProposal";
	}


}

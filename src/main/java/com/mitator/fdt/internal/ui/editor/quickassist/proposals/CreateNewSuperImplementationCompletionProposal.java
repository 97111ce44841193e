/*
 * Offers a quick-assist proposal that writes an override of an inherited method, getter or setter,
 * where the override forwards to the super implementation. createTextEdit resolves the super
 * method from its binding. It turns the modifiers, accessor kind, parameters and a super-call body
 * into code generators from the template collection, and wraps them as a function with modifiers.
 * Imports for the method's types are recorded on the rewriter. The result is one MultiTextEdit
 * that deletes the replaced text, applies the rewriter's edit when there is one, and inserts the
 * generated text at a line start within insertionRegion, indented to match its surroundings.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.InsertionContext;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.OuterModelLabelProvider;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class CreateNewSuperImplementationCompletionProposal extends
		AbstractFDTCompletionProposal {

	private final Binding targetTypeBinding;

	private final Binding superMethodBinding;

	private final IScope scope;

	/**
	 * Source of every code generator used to build the method text; its templates decide the
	 * concrete syntax.
	 */
	private final TemplateCollection templateCollection;
	
	/**
	 * Region that bounds where the generated method may go; both the insertion line and the indent
	 * are derived from it.
	 */
	private final IRegion insertionRegion;

	public CreateNewSuperImplementationCompletionProposal(IScope scope,
			Binding targetTypeBinding, int offset, int length,
			ICompilationUnit cu, Binding superMethodBinding,
			TemplateCollection templateCollection, IRegion insertionRegion, IFDTEditor editor) {
		super(cu, offset, length, createDisplayString(superMethodBinding,
				cu.getBuildContext()), createImage(superMethodBinding, cu
				.getBuildContext()), 100, null, editor);
		this.scope = scope;
		this.targetTypeBinding = targetTypeBinding;
		this.superMethodBinding = superMethodBinding;
		this.templateCollection = templateCollection;
		this.insertionRegion = insertionRegion;
	}

	@Override
	public Point getSelection(IDocument document) {
		// The base selection's x is moved one position left, and the Point is changed in place
		// before it is returned.
		Point selection = super.getSelection(document);
		selection.x -= 1;
		return selection;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document,
			int lineDelimiterOffset) {
		IMemberFunctionModel superMethod = (IMemberFunctionModel) superMethodBinding
				.getTarget(getCompilationUnit().getBuildContext());
		IFlashProject project = getCompilationUnit()
				.getProject().getAdapter(IFlashProject.class);
		IFlashProjectServiceFactory languageStrategie = project
				.getServiceFactory();
		IRewriter rewriter = languageStrategie.getRewriter();
		IImportHelper importHelper = languageStrategie.getImportHelper(rewriter, scope);
		String[] modifierNames = getModifiers(superMethod, project);
		String etter = getEtter(superMethod);
		CodeGenerator[] parameters = getParameters(superMethod.getParameters());
		CodeGenerator body = getMethodSuperStub(superMethod, project
				.getProjectModel().getBuildContext());
		CodeGenerator function = templateCollection.function(etter,
				superMethod.getName(), parameters, superMethod.getType(), body);
		CodeGenerator method = templateCollection.modifiable(modifierNames,
				function);
		// Imports must be recorded before rewriter.rewrite below, or they would be missing from
		// the returned edit.
		importHelper.addImports(superMethod);
		InsertionContext insertionContext = getInsertionContext(document, lineDelimiterOffset);
		String indent = insertionContext.getIndent();
		MultiTextEdit result = new MultiTextEdit();
		// Removes the text the proposal replaces, so only the generated method and the imports
		// remain.
		result.addChild(new DeleteEdit(getReplacementOffset(),
				getReplacementLength()));
		TextEdit rewrite = rewriter.rewrite(document);
		// A null result from the rewriter is left out of the combined edit.
		if(rewrite != null) {			
			result.addChild(rewrite);
		}
		// The method is generated with the computed indent and the document's preferred line
		// delimiter, so it matches the file's line endings.
		result.addChild(new InsertEdit(insertionContext.getOffset(), method.generate(indent,
				DocumentUtil.getPreferedLineDelimiter(document))));
		return result;
	}
	
	private InsertionContext getInsertionContext(IDocument document, int lineDelimiterOffset) {
		int offset;
		try {
			// The insertion offset is the start of the first line beginning in insertionRegion; on
			// a bad location it falls back to lineDelimiterOffset.
			offset = document.getLineOffset(DocumentUtil.getFirstLineWithStartOffsetInRegion(insertionRegion, lineDelimiterOffset, document));
		} catch (BadLocationException e) {
			offset = lineDelimiterOffset;
		}
		try {
			// The indent is derived from the next real indent and corrected by the outer region,
			// with a tab as unit. A bad location keeps the offset but uses an empty indent.
			IRegion nextRealIndent = DocumentUtil.getNextRealIndent(insertionRegion, document, true, true);
			String correctedIndentByOuterRegion = DocumentUtil.getCorrectedIndentByOuterRegion(insertionRegion, nextRealIndent, "\t", document);
			return new InsertionContext.Skeleton(offset, correctedIndentByOuterRegion);
		} catch (BadLocationException e) {
			return new InsertionContext.Skeleton(offset, "");
		}
	}

	/**
	 * Builds "super", the custom namespace and the call as a child access. A void or missing
	 * return type yields a plain statement, or for a setter an assignment of the first parameter,
	 * for example super.width = value. Any other return type yields a return statement, for
	 * example return super.width for a getter.
	 */
	private CodeGenerator getMethodSuperStub(
			IMemberFunctionModel superMethod, IBuildContext buildContext) {
		CodeGenerator[] arguments = getArguments(superMethod);
		Type returnType = superMethod.getType();
		CodeGenerator etterOrNormalCall = etterOrNormalCall(superMethod,
				arguments);
		CodeGenerator customNamespace = templateCollection
				.string(superMethod.getCustomNamespaceName(buildContext));
		CodeGenerator suberCall = templateCollection.childAccess(
				templateCollection.string("super"), customNamespace,
				etterOrNormalCall);
		// Both spellings "void" and "Void" count as no return value.
		if (returnType == null || returnType.getName().equals("void") || returnType.getName().equals("Void")) {
			if (superMethod instanceof ISetterModel) {
				// Assumes a setter has at least one parameter; arguments[0] is its value.
				return templateCollection.assignment(suberCall, arguments[0]);
			} else {
				return templateCollection.statement(suberCall);
			}
		} else {
			return templateCollection.returnStatement(suberCall);
		}
	}

	/**
	 * Parameter names in declaration order, forwarded unchanged as call arguments.
	 */
	private CodeGenerator[] getArguments(IMemberFunctionModel superMethod) {
		List<ParameterModel> paremeters = superMethod.getParameters();
		CodeGenerator[] result = new CodeGenerator[paremeters.size()];
		int index = 0;
		for (ParameterModel parameterModel : paremeters) {
			result[index] = templateCollection
					.string(parameterModel.getName());
			index++;
		}
		return result;
	}

	private CodeGenerator etterOrNormalCall(IMemberFunctionModel superMethod,
			CodeGenerator[] arguments) {
		// Getters and setters are accessed as properties by name without a call; only plain
		// methods get a call with arguments.
		if (superMethod instanceof IGetterModel) {
			return templateCollection.string(superMethod.getName());
		} else if (superMethod instanceof ISetterModel) {
			return templateCollection.string(superMethod.getName());
		} else {
			return templateCollection.functionCall(superMethod.getName(),
					arguments);
		}
	}

	private CodeGenerator[] getParameters(
			List<ParameterModel> paremetersList) {
		CodeGenerator[] result = new CodeGenerator[paremetersList.size()];
		int index = 0;
		for (ParameterModel parameterModel : paremetersList) {
			result[index] = getParameter(parameterModel);
			index++;
		}
		return result;
	}

	private CodeGenerator getParameter(ParameterModel parameterModel) {
		// A rest parameter is written with its name only, and other parameters keep their type and
		// default value.
		if (parameterModel.isRestParameter()) {
			return templateCollection.restParameter(parameterModel.getName());
		} else {
			return templateCollection.parameter(parameterModel.getName(),
					parameterModel.getType(), parameterModel.getDefaultValue());
		}
	}

	private String[] getModifiers(IMemberFunctionModel superMethod,
			IFlashProject project) {
		List<String> modifierNames = superMethod
				.getModifierNames(project.getProjectModel().getBuildContext());
		// "virtual" is dropped from the copied modifiers. In AS3, "override" is put first when it
		// is absent, so [public, virtual] becomes [override, public].
		modifierNames.remove("virtual");
		if (project.getLanguage() == Language.AS3
				&& (modifierNames == null || !modifierNames
						.contains("override"))) {
			modifierNames.add(0, "override");
		}
		return modifierNames.toArray(new String[modifierNames.size()]);
	}

	/**
	 * Returns "get", "set" or null for a plain method; the function template receives this kind.
	 */
	private String getEtter(IMemberFunctionModel superMethod) {
		String etter = null;
		if (superMethod instanceof IGetterModel) {
			etter = "get";
		} else if (superMethod instanceof ISetterModel) {
			etter = "set";
		}
		return etter;
	}

	@Override
	protected String getCategory() {
		return "CreateNewSuperImplementationCompletionProposal";
	}

	private static String createDisplayString(Binding superMethodBinding,
			IBuildContext buildContext) {
		IMemberFunctionModel superMethod = (IMemberFunctionModel) superMethodBinding
				.getTarget(buildContext);
		// Label is the label provider's text for the super method, followed by " - Override method
		// in '" and the declaring parent's name.
		return new OuterModelLabelProvider().getText(superMethod)
				+ " - Override method in '"
				+ superMethod.getParent().getName() + "'";
	}

	private static Image createImage(Binding superMethodBinding,
			IBuildContext buildContext) {
		IMemberFunctionModel superMethod = (IMemberFunctionModel) superMethodBinding
				.getTarget(buildContext);
		return new OuterModelLabelProvider().getImage(superMethod);
	}

}

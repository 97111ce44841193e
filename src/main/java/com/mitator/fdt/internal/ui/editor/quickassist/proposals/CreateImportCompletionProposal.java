/*
 * Quick fix that adds an import for a type, using the member text-edit generator of a target type.
 * The label and the import string are built the same way from the bound element's package and
 * name. A null or empty package gives the bare name, and anything else gives package plus "." plus
 * name.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public class CreateImportCompletionProposal extends AbstractFDTCompletionProposal {
	
	private final Binding typeBinding;
	/**
	 * Binding of the type whose source receives the import, as opposed to typeBinding, the type
	 * being imported.
	 */
	private final Binding targetTypeBinding;

	public CreateImportCompletionProposal(Binding targetTypeBinding, IFile file, int replacementOffset, int replacementLength, Binding binding, int relevance, IFDTEditor editorParam) {
		// The file is adapted to ICompilationUnit twice, once for the superclass and once for
		// building the label.
		super(file.getAdapter(ICompilationUnit.class), replacementOffset, replacementLength, createDisplayString(binding, file.getAdapter(ICompilationUnit.class)), FDTPluginImages.get("icons/full/elcl16/imp_obj.gif"), relevance, null, editorParam);
		this.targetTypeBinding = targetTypeBinding;
		typeBinding = binding;
	}

	/**
	 * Returns an empty label when the binding resolves to nothing in the unit's build context; the
	 * package is prefixed only for IMasterModel targets.
	 */
	private static String createDisplayString(Binding typeBinding, ICompilationUnit cu) {
		String result = "";
		IBuildContext buildContext = cu.getBuildContext();
		IOuterModelElement target = typeBinding.getTarget(buildContext);
		if(target == null) {
			return result;
		}
		if (target instanceof IMasterModel) {
			String packageName = ((IMasterModel) target).getPackageName();
			if (packageName != null && !packageName.equals("")) {
				result += packageName + ".";
			}
		}
		result += target.getName();
		return new StringBuilder("Import '").append(result).append("'").toString();
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IBuildContext buildContext = getCompilationUnit().getBuildContext();
		ITypeModel typeModel = (ITypeModel) targetTypeBinding.getTarget(buildContext);
		// The generator is obtained by running a source action on the target type's model in the
		// same build context.
		IMemberTextEditGenerator memberGenerator = (IMemberTextEditGenerator) typeModel.performActionOnSource(CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR, buildContext);
		IOuterModelElement target = typeBinding.getTarget(buildContext);
		String packageName = ((IMasterModel) target).getPackageName();
		String typeName = target.getName();
		// Package "flash.display" with name "Sprite" gives "flash.display.Sprite"; with an empty
		// package, just "Sprite".
		memberGenerator.addImport(packageName == null || packageName.equals("") ? typeName : packageName + "." + typeName);
		return memberGenerator.generateTextEditForImports();
	}

	@Override
	protected String getCategory() {
		return "CreateImportCompletionProposal";
	}
}

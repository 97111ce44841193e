/*
 * Quick-assist proposal that adds an interface to a class's implements clause and registers the
 * interface's import. The edit combines raw insertions on the class declaration with whatever the
 * rewriter produces for imports, all inside one MultiTextEdit. For linked mode, a sub-interface
 * group is added on the inserted reference when it matches the interface binding.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IImplementsTypes;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractLinkedUICompletionProposal;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class ImplementInterfaceProposal extends AbstractLinkedUICompletionProposal {

	private final Binding classBinding;
	private final Binding interfaceBinding;

	public ImplementInterfaceProposal(Binding classBinding,Binding interfaceBinding, IFDTEditor editorParam,IBuildContext buildContext) {
		// The compilation unit comes from the class's source node, so the class binding must
		// resolve in the given build context. Offset and length are both zero, and the relevance
		// is 150.
		super(((INode)classBinding.getTarget(buildContext).getSource(buildContext)).getCompilationUnit(), 0, 0, createDisplayString(classBinding,interfaceBinding,buildContext),FDTPluginImages.get("icons/full/elcl16/correction_change.gif"), 150,interfaceBinding,editorParam);
		this.classBinding = classBinding;
		this.interfaceBinding = interfaceBinding;
	}

	private static String createDisplayString(Binding classBinding,
			Binding interfaceBinding, IBuildContext buildContext) {
		// Produces text such as: Let 'Foo' implement 'IBar'. The two bindings must resolve to a
		// class model and an interface model, or the casts fail.
		return new StringBuilder("Let '").append(((IClassModel)classBinding.getTarget(buildContext)).getName()).append("' implement '").append(((IInterfaceModel)interfaceBinding.getTarget(buildContext)).getName()).append("'.").toString();
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
		IBuildContext buildContext = getCompilationUnit().getBuildContext();
		IClassModel classModel = (IClassModel) classBinding.getTarget(buildContext);
		IClassDeclaration classDeclaration = (IClassDeclaration) classModel.getSource(buildContext);
		IInterfaceModel interfaceModel = (IInterfaceModel) interfaceBinding.getTarget(buildContext);
		IFlashProject flashProject = getCompilationUnit().getProject().getAdapter(IFlashProject.class);
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		// The import helper records its imports through the rewriter created above, so they only
		// show up once rewriter.rewrite is called further down.
		if(interfaceBinding.getTarget(buildContext) instanceof IMasterModel ){
			IImportHelper importHelper = flashProject.getServiceFactory().getImportHelper(rewriter, classDeclaration);
			importHelper.addImports((IMasterModel) interfaceBinding.getTarget(buildContext));
		}
		MultiTextEdit result = new MultiTextEdit();
		IImplementsTypes implementsTypes = classDeclaration.getImplementsTypes();
		// With no implements clause, the clause is inserted right after the extends reference, or
		// after the class name when there is none. For example, class A extends B becomes class A
		// extends B implements I.
		if(implementsTypes.getReferences().size() == 0 ){
			ITypeReference extendsType = classDeclaration.getExtendsTypeReference();
			if(extendsType == null) {
				int offset = classDeclaration.getDeclarationName().getOffset() + classDeclaration.getDeclarationName().getLength();
				result.addChild(new InsertEdit(offset," implements "+interfaceModel.getName()));
			} else {
				int offset = extendsType.getOffset()+ extendsType.getLength();
				result.addChild(new InsertEdit(offset," implements "+interfaceModel.getName()));

			}
		} else {
			// With an existing clause, the new name and a comma go in front of the first
			// reference, so the added interface becomes the first entry: implements J becomes
			// implements I, J.
			ITypeReference reference  = implementsTypes.getReferences().get(0);
			result.addChild(new InsertEdit(reference.getOffset(),interfaceModel.getName()+", "));
		}
		TextEdit rewriteResult = rewriter.rewrite(getCompilationUnit().getDocument());
		// A null rewrite result is skipped; otherwise it joins the insertion in the same
		// MultiTextEdit.
		if(rewriteResult != null) {
			result.addChild(rewriteResult);
		}
		return result;
	}

	@Override
	protected void addGroups(LinkedModeModel model, IDocument document,
			Position[] tokenAtPositions, int offset, IBuildContext buildContext) throws BadLocationException {
		IClassModel classModel = (IClassModel) classBinding.getTarget(buildContext);
		IClassDeclaration classDeclaration = (IClassDeclaration) classModel.getSource(buildContext);
		// Looking at the first reference is enough, because createTextEdit puts the new interface
		// first in both branches. The group is added only when that reference's declaration
		// binding id equals the interface binding's id.
		List<ITypeReference> references = classDeclaration.getImplementsTypeReferences();
		// only the first implemented type is examined
		for (Iterator iterator = references.iterator(); iterator.hasNext();) {
			ITypeReference r = (ITypeReference) iterator.next();
			if(interfaceBinding.getId().equals(r.getDeclarationBinding().getId())) {
				addSubInterfaceGroup(r, model, document, 0, buildContext);
			}
			break;
		}
	}

	@Override
	protected String getCategory() {
		return "InterfaceImplementationProposalCategory";
	}

}

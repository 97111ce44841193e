/*
 * Offers quick fixes for a namespace reference that cannot be resolved. canFixProblemAnnotation
 * accepts only one problem ID. computeQuickAssistProposals then checks whether the name under the
 * caret is a namespace or modifier name. If so, it returns a create-namespace proposal followed by
 * one import proposal per matching namespace. proposeImportTypes finds those matches by scanning
 * every master binding that the project's query service reports.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateImportCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CreateNewNamespaceCompletionProposal;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

public class NamespaceQuickAssistProcessor extends
        AbstractFDTQuickAssistProcessor {

    protected boolean canFixProblemAnnotation(IProblemAnnotation annotation) {
        IProblem problem = annotation.getProblem();
        if (problem.getID().equals("com.mitator.fdt.unresolvable.unresolvableNamespace")) {
            return true;
        }
        return false;
    }

    public List<ICompletionProposal> computeQuickAssistProposals(
            IQuickAssistInvocationContext invocationContext) {
        ICompilationUnit cu = getCompilationUnit(invocationContext);
        // Only the node at the caret offset is looked up and the selection length is ignored, so
        // the caret must be inside the name.
        CommonNode nodeAt = cu.getAST().getNodeAt(invocationContext.getOffset());
        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
        if (nodeAt instanceof INamespaceName || nodeAt instanceof IModifierName) {
            IName name = (IName) nodeAt;
            Binding targetTypeBinding = null;
            // MXML roots carry their own declaration binding; any other root is cast to IRoot and
            // its master model's binding is used. This binding is the type that each import
            // proposal targets.
            if (nodeAt.getRoot() instanceof IMxmlClassBase) {
                targetTypeBinding = ((IMxmlClassBase)nodeAt.getRoot()).getDeclarationBinding();
            } else {
            	IRoot root = (IRoot) nodeAt.getRoot();
                IMasterModel masterModel = root.getMasterModel();
                targetTypeBinding = masterModel.getDeclarationBinding();
            }
            
            IFDTEditor editor = getEditor(invocationContext);
            // The create-namespace proposal always comes first, so when no import matches exist
            // the list holds only this entry.
            proposals.add(createNewNamespaceProposal(name,cu, editor));
            List<Binding> bindings = proposeImportTypes(cu, name.getName());
            for (Binding binding : bindings) {
            	// Every import proposal replaces the same name range and passes the same fixed
            	// value 1000, so they differ only in the binding to import.
            	proposals.add(new CreateImportCompletionProposal(targetTypeBinding, 
                		cu.getFile(), name.getOffset(), name.getLength(), binding, 
                		1000, editor));

            }
        }
        return proposals;
    }

    /**
     * Returns the bindings whose target, resolved in the unit's build context, is a namespace
     * model with a simple name equal to typename and a non-null, non-empty package. A namespace in
     * the unnamed package never matches, and an empty list means nothing matched.
     */
    private static List<Binding> proposeImportTypes(ICompilationUnit cu, String typename) {
		IOuterModelBindingQueryService bindingQueryService = cu.getProject()
                .getAdapter(IFlashProject.class).getServiceFactory().getOuterModelBindingQueryService();
		List<Binding> allMasters = bindingQueryService.computeAllMasterBindings();
		List<Binding> result = new ArrayList<Binding>();
		for (Binding b : allMasters) {
			IOuterModelElement target = b.getTarget(cu.getBuildContext());
			// Bindings that do not resolve in this build context, or that resolve to anything
			// other than a namespace, are skipped.
			if (target == null || !(target instanceof INamespaceModel)) continue;
			String name = target.getName();
			String packageName = ((IMasterModel)target).getPackageName();
			if (name != null && packageName != null && !packageName.equals("") && name.equals(typename)) {
				result.add(b);
			}
		}
		return result;
	}

	private ICompletionProposal createNewNamespaceProposal(IName nodeAt, ICompilationUnit cu,IFDTEditor editorParam) {
        return new CreateNewNamespaceCompletionProposal(nodeAt,nodeAt.getName(), cu, editorParam);
    }

}

/*
 * Offers quick-assist proposals that assign a method parameter to a new field of the class that
 * declares it. canAssist checks that the caret is on the identifier of a parameter and that the
 * parameter's declaring type resolves to a class model. computeQuickAssistProposals then asks a
 * NameFormatter for two lists of candidate names. It adds one proposal for each list whose first
 * name is not yet a field of that class. The editor field is shared state written by
 * getCompilationUnit, so it holds the editor from whichever entry point ran last.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.AssignParameterToNewFieldCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.NameFormatter;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.IFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.ISourceViewer;

public class AssignParameterToNewFieldQuickAssistProcessor implements IFDTQuickAssistProcessor
{

    @Override
    public boolean canAssist(IQuickAssistInvocationContext invocationContext)
    {
        // A null unit means the viewer is not an ActionScript source viewer, so nothing can be
        // offered.
        ICompilationUnit cu = getCompilationUnit(invocationContext);
        if (cu == null)
        {
            return false;
        }
        CommonRoot ast = cu.getAST();
        if (ast == null)
        {
            return false;
        }


        CommonNode nodeAt = ast.getNodeAt(invocationContext.getOffset());
        // Only a variable name whose direct parent is a parameter node qualifies.
        if (!(nodeAt instanceof IVariableName))
        {
            return false;
        }
        IVariableName variableName = (IVariableName) nodeAt;
        INode parent = variableName.getNodeParent();
        if (!(parent instanceof IParameter))
        {
            return false;
        }
        IParameter parameter = (IParameter) parent;

        IOuterModelElement declarationTarget = getDeclarationTarget(parameter);
        // A new field needs a class to live in, so any other declaration target rejects the
        // assist.
        if (!(declarationTarget instanceof IClassModel))
        {
            return false;
        }

        return true;
    }

    /**
     * MXML roots supply their own declaration target; other parameters use their parent type's
     * target. Both are resolved against the root's build context.
     */
    private IOuterModelElement getDeclarationTarget(IParameter parameter)
    {
        IOuterModelElement declarationTarget = null;
        if (parameter.getRoot() instanceof IMxmlClassBase)
        {
            IMxmlClassBase base = (IMxmlClassBase) parameter.getRoot();
            declarationTarget = base.getDeclarationTarget(base.getBuildContext());
        } else
        {
            declarationTarget = parameter.getParentType().getDeclarationTarget(parameter.getRoot().getBuildContext());
        }
        return declarationTarget;
    }

    @Override
    public boolean canFix(Annotation annotation)
    {
        return false;
    }

    @Override
    public List<ICompletionProposal> computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext)
    {

        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

        // Assumes canAssist succeeded for this offset: the unit, AST and parent node are used
        // without null or type checks, so any other node makes the casts fail. This call also
        // refreshes the editor passed to the proposals.
        ICompilationUnit cu = getCompilationUnit(invocationContext);

        INode nodeAt = (INode) cu.getAST().getNodeAt(invocationContext.getOffset());

        IParameter parameter = (IParameter) nodeAt.getNodeParent();
        VariableAnalyser variableAnalyser = new VariableAnalyser(parameter);
        NameFormatter formatter = new NameFormatter(variableAnalyser.getCodeStyleConfiguration(), parameter);
        // Only the first name of each list is checked against existing fields. Relevance swaps on
        // hasCommonPrefix: with a common prefix the list from false ranks 110 and the list from
        // true ranks 100, and without one the reverse.
        List<String> proposedNames = formatter.getProposedNames(true);

        String name = proposedNames.get(0);
        if (noFieldYet(cu, parameter, name))
        {

            proposals.add(new AssignParameterToNewFieldCompletionProposal(parameter.getDeclarationBinding(), proposedNames,
                    invocationContext.getOffset(), 0, cu, false, (formatter.hasCommonPrefix() ? 110 : 100), editor));
        }

        proposedNames = formatter.getProposedNames(false);
        name = proposedNames.get(0);
        if (noFieldYet(cu, parameter, name))
        {

            proposals.add(new AssignParameterToNewFieldCompletionProposal(parameter.getDeclarationBinding(), proposedNames,
                    invocationContext.getOffset(), 0, cu, true, (formatter.hasCommonPrefix() ? 100 : 110), editor));
        }

        return proposals;
    }

    /**
     * Queries the parameter's class for a member of kind FIELD with this name. It returns true
     * when that binding cannot be resolved, so a name already used by a field gets no proposal.
     */
    private boolean noFieldYet(ICompilationUnit cu, IParameter parameter, String name)
    {
        IClassModel parentClass = (IClassModel) getDeclarationTarget(parameter);
        MemberDescription description = new MemberDescription().name(name).include(new MemberType[]
        {MemberType.FIELD});
        Binding fieldBinding = cu.getFlashProject().getServiceFactory().getOuterModelBindingQueryService().getMemberBindingFromType(
                parentClass, description);
        return  !fieldBinding.canBeResolved();
    }

    /**
     * Set only as a side effect of getCompilationUnit, so it must be called before proposals are
     * built.
     */
    private IFDTEditor editor;

    protected ICompilationUnit getCompilationUnit(IQuickAssistInvocationContext invocationContext)
    {
        ISourceViewer viewer = invocationContext.getSourceViewer();
        if (!(viewer instanceof ASSourceViewer))
        {
            return null;
        }
        ASSourceViewer v = (ASSourceViewer) viewer;
        editor = v.getEditor();
        return editor.getCompilationUnit();
    }

}

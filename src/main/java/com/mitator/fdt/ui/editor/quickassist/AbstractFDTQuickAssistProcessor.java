/*
 * Base for language quick-fix processors: it narrows problem annotations and compiler problems to
 * those covering the caret offset, and leaves the decision on each problem annotation to
 * subclasses through canFixProblemAnnotation. canAssist takes the annotations at the caret and
 * returns true as soon as one of them passes canFix. The helpers reach the editor and compilation
 * unit through ASSourceViewer. They build proposal factories and template collections by running
 * actions on the source of a binding target or of a node's master model.
 */
package com.mitator.fdt.ui.editor.quickassist;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.ITemplateCollectionProviderForNode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.IMemberProposalFactory;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

public abstract  class AbstractFDTQuickAssistProcessor implements IFDTQuickAssistProcessor {

    /**
     * Annotations that are not problem annotations are rejected before the cast, so subclasses
     * only ever see IProblemAnnotation instances.
     */
    public boolean canFix(Annotation annotation) {
        if (!(annotation instanceof IProblemAnnotation))
            return false;

        return canFixProblemAnnotation ((IProblemAnnotation) annotation);
    }
    
    /**
     * Subclass hook deciding whether this processor has a fix for the given problem annotation.
     */
    protected abstract boolean canFixProblemAnnotation(IProblemAnnotation annotation);

    public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
        List<Annotation> annotationsAtPosition = getAnnotations(invocationContext);
        if (annotationsAtPosition.size() > 0) {
            for (Annotation a : annotationsAtPosition) {
                if (canFix(a)) return true;
            }
        }
        return false;
    }

    public IMemberProposalFactory getProposalFactory(Binding binding, IBuildContext buildContext) {
        // Resolves the binding's target in the build context, asks it to perform
        // CREATE_PROPOSAL_FACTORY on its source, and casts the returned object to the factory
        // type.
        return (IMemberProposalFactory)binding.getTarget(buildContext).performActionOnSource(UIActions.CREATE_PROPOSAL_FACTORY, buildContext);
    }
    
    protected List<Annotation> getAnnotations(IQuickAssistInvocationContext invocationContext) {
        List<Annotation> result = new ArrayList<Annotation>();
        ISourceViewer viewer = invocationContext.getSourceViewer();
        IAnnotationModel annotationModel = viewer.getAnnotationModel();
        for (Iterator<?> iter = annotationModel.getAnnotationIterator(); iter.hasNext();) {
            Annotation annotation = (Annotation)iter.next();
            if (annotation instanceof IProblemAnnotation) {
                Position position = annotationModel.getPosition(annotation);
                int offset = invocationContext.getOffset();
                // Both ends of the range are inclusive: an annotation at offset 10 with length 5
                // matches carets 10 through 15, so a caret just after the last character still
                // counts.
                if (offset >= position.offset && offset <= position.offset + position.length) {
                    result.add(annotation);
                }
            }
        }
        return result;
    }
    
    protected List<IProblem> getProblems(IQuickAssistInvocationContext invocationContext) {
        // Uses the same inclusive range test as getAnnotations, but against the problems of the
        // compilation unit: a problem at offset 20 with length 3 covers carets 20 to 23.
        List<IProblem> allProblems = getCompilationUnit(invocationContext).getProblems();
        
        List<IProblem> problemsInRange = new ArrayList<IProblem>();
        for (IProblem p : allProblems) {
            if (invocationContext.getOffset() >= p.getOffset() &&
                invocationContext.getOffset() <= p.getOffset() + p.getLength()) {
                problemsInRange.add(p);
            }
        }
        return problemsInRange;
    }
    
    protected ICompilationUnit getCompilationUnit(IQuickAssistInvocationContext invocationContext) {
        ISourceViewer viewer = invocationContext.getSourceViewer();
        // Returns null when the viewer is not an ASSourceViewer, because only that viewer can
        // supply its editor.
        if (!(viewer instanceof ASSourceViewer)) return null;
        ASSourceViewer v = (ASSourceViewer) viewer;
        IFDTEditor editor = v.getEditor();
        return editor.getCompilationUnit();
    }
    
    protected IFDTEditor getEditor(IQuickAssistInvocationContext invocationContext) {
        ISourceViewer viewer = invocationContext.getSourceViewer();
        if (!(viewer instanceof ASSourceViewer)) return null;
        ASSourceViewer v = (ASSourceViewer) viewer;
        return v.getEditor();
    }
    
    /**
     * The proposal replaces the token's length plus one more character with the empty string and
     * leaves the cursor at the replacement start. A node at offset 8 with length 3 therefore
     * removes offsets 8 to 11, which is four characters.
     */
    protected ICompletionProposal createRemoveTokenProposal(CommonNode nodeAt, ICompilationUnit cu) {
        return new CompletionProposal(
                "",
                nodeAt.getOffset(),
                nodeAt.getLength() + 1,
                0,
                null,
                "remove token",
                null,
                "");
    }
    
    /**
     * Asks the node's master model to perform GET_TEMPLATE_COLLECTION in the build context of the
     * node's root, then asks the returned provider for this node's collection.
     */
    protected TemplateCollection getTemplateCollectionFor (INode node) {
        return ((ITemplateCollectionProviderForNode)node.getMasterModel().performActionOnSource(
                CoreActions.GET_TEMPLATE_COLLECTION, node.getRoot().getBuildContext())).getTemplateCollectionFor(node);
        
    }

}

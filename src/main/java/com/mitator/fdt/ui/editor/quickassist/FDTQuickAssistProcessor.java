/*
 * Combines the language-specific processors of the editor's project into one quick-assist
 * processor and sorts the situation at the caret into categories: fixes at the caret, assists at
 * the caret, or a jump to the nearest fixable problem annotation. On the first invocation, when
 * the counter is 0, canAssist records the offset and status text of each category in two parallel
 * arrays. computeQuickAssistProposals then asks every processor for proposals at the offset chosen
 * by invocationCounter modulo the number of categories, and sorts the results by relevance. The
 * counter is set from outside through setInvocationCounter, so repeated invocations cycle through
 * the recorded categories. Exceptions from individual processors in canFix and in proposal
 * computation are logged and skipped.
 */
package com.mitator.fdt.ui.editor.quickassist;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.IRelevanceProposal;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.TextInvocationContext;

public class FDTQuickAssistProcessor implements IQuickAssistProcessor {

    /**
     * The viewer this processor was built for; getProcessors uses it to reach the editor and its
     * project.
     */
    private final ISourceViewer sourceViewer;
    private int invocationCounter = 0;
    /**
     * Both arrays are empty until canAssist fills them with equal lengths. canAssist must run
     * before computeQuickAssistProposals or getCategoryDescription, because the modulo of an empty
     * length throws.
     */
    private int []categoryOffsets = new int[0];
    private String []categoryDescription = new String[0];

    public FDTQuickAssistProcessor (ISourceViewer sourceViewer) {
        this.sourceViewer = sourceViewer;
    }

    public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
        if (invocationCounter > 0) {
            // On a repeated invocation the caret first moves to the recorded offset of the current
            // category: with two categories, counter 3 selects index 1.
            jumpToOffset (invocationContext, categoryOffsets[invocationCounter % categoryOffsets.length]);
        }
        boolean canAssistResult = false;
        boolean canFixResult = false;
        List<IFDTQuickAssistProcessor> processors = getProcessors();
        for (IFDTQuickAssistProcessor p : processors) {
            if (p.canAssist(invocationContext)) {
                // Processors not marked as INonQuickFixProcessor count as quick fixes, and marked
                // ones count as assists.
                if (!(p instanceof INonQuickFixProcessor)) {
                    canFixResult = true;
                } else {
                    canAssistResult = true;
                }
            }
        }

        // A fix at the caret takes precedence: a single category at the caret offset with no
        // status text and no jump.
        if (canFixResult) {
            if (invocationCounter == 0) {
                categoryOffsets = new int[]{invocationContext.getOffset()};
                categoryDescription = new String[]{""};
            }
            return true;
        }

        // The result is -1 when no annotation in the model is fixable.
        int targetOffset = calcNextAnnotationOffset(invocationContext);
        boolean hasErrorAnnotionToJumpTo = (targetOffset >= 0);

        // Only a distant problem applies, so it becomes the single category and the caret moves to
        // it immediately.
        if (hasErrorAnnotionToJumpTo && !canAssistResult) {
            if (invocationCounter == 0) {
                categoryOffsets = new int[]{targetOffset};
                categoryDescription = new String[]{""};
            }
            jumpToOffset (invocationContext, targetOffset);
        } else if (hasErrorAnnotionToJumpTo && canAssistResult) {
            if (invocationCounter == 0) {
                // Both apply: category 0 is the caret and category 1 is the problem. The status
                // text shown with each category names the other one, telling the user what the
                // next press brings.
                categoryOffsets = new int[]{invocationContext.getOffset(),targetOffset };
                categoryDescription = new String[]{
                    "Press 'Ctrl-1' to show Quick Fix Proposals",
                    "Press 'Ctrl-1' to show Quick Assist Proposals"};
            }
        } else if (!hasErrorAnnotionToJumpTo && canAssistResult) {
            if (invocationCounter == 0) {
                categoryOffsets = new int[]{invocationContext.getOffset()};
                categoryDescription = new String[]{""};
            }
        }

        // Returns false only when there is neither an assist at the caret nor a fixable annotation
        // anywhere.
        if (!canAssistResult && !hasErrorAnnotionToJumpTo) return false;
        return true;
    }

    public boolean canFix(Annotation annotation) {
        List<IFDTQuickAssistProcessor> processors = getProcessors();
        for (IFDTQuickAssistProcessor p : processors) {
            try {
                // The first processor that can fix the annotation decides the result.
                if (p.canFix(annotation)) return true;
            } catch (Exception e) {
                FDTUIPlugin.log(e);
            }
        }
        return false;
    }

    public ICompletionProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
        List<IFDTQuickAssistProcessor> processors = getProcessors();
        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>(20);
        // The context is rebuilt at the current category's offset, so after a jump the proposals
        // are those for the problem rather than for the original caret.
        IQuickAssistInvocationContext ic = new TextInvocationContext(invocationContext.getSourceViewer() , categoryOffsets[invocationCounter % categoryOffsets.length], -1);
        for (IFDTQuickAssistProcessor p : processors) {
            if (p.canAssist(ic)) {
                try {
                    proposals.addAll(p.computeQuickAssistProposals(ic));
                } catch (Exception e) {
                    FDTUIPlugin.log(e);
                }
            }
        }

        // Higher relevance sorts first; a pair in which either proposal has no relevance compares
        // as equal.
        Collections.sort (proposals, new Comparator<Object>(){
            public int compare(Object o1, Object o2) {
                if (o1 instanceof IRelevanceProposal && o2 instanceof IRelevanceProposal) {
                    int o1r = ((IRelevanceProposal)o1).getRelevance();
                    int o2r = ((IRelevanceProposal)o2).getRelevance();
                    if (o1r > o2r) return -1;
                    if (o1r < o2r) return 1;
                    return 0;
                }
                return 0;
            }
        });
        ICompletionProposal[] result = new ICompletionProposal[proposals.size()];
        for (int n = 0; n < proposals.size(); n++) {
            result[n] = proposals.get(n);
        }
        return result;
    }

    public String getErrorMessage() {
        return "TestError";
    }

    /**
     * Returns null for a viewer that is not an ASSourceViewer and an empty list when the editor
     * has no project. Otherwise it returns the plugin's processors for the project's language.
     */
    private List<IFDTQuickAssistProcessor> getProcessors() {
        if (!(sourceViewer instanceof ASSourceViewer)) return null;
        ASSourceViewer v = (ASSourceViewer) sourceViewer;
        IFDTEditor editor = v.getEditor();
        if (editor.getProject() == null) return new ArrayList<IFDTQuickAssistProcessor>(0);
        IFlashProject flashProject = editor.getProject().getAdapter(IFlashProject.class);
        Language language = flashProject.getLanguage();
        return FDTUIPlugin.getDefault().getQuickAssistProcessors(language);
    }

    private void jumpToOffset(
        IQuickAssistInvocationContext invocationContext,
        int targetOffset) {
        ASSourceViewer v = (ASSourceViewer) invocationContext.getSourceViewer();
        IFDTEditor editor = v.getEditor();
        editor.selectAndReveal(targetOffset, 0);
    }

    private int calcNextAnnotationOffset(IQuickAssistInvocationContext invocationContext) {
        ISourceViewer viewer = invocationContext.getSourceViewer();
        int invocationOffset = invocationContext.getOffset();
        if (!(sourceViewer instanceof ASSourceViewer)) return -1;

        IAnnotationModel annotationModel = viewer.getAnnotationModel();
        Iterator ai = annotationModel.getAnnotationIterator();
        List<IProblemAnnotation> fixableAnnotations = new ArrayList<IProblemAnnotation>();
        while (ai.hasNext()) {
            Annotation annotation = (Annotation)ai.next();
            if (annotation instanceof IProblemAnnotation) {
                // Only annotations that some processor can fix are candidates for the jump.
                if (canFix(annotation)) {
                    fixableAnnotations.add((IProblemAnnotation)annotation);
                }
            }
        }

        if (fixableAnnotations.size() == 0) return -1;

        int bestDist = Integer.MAX_VALUE;
        int bestLineDist = Integer.MAX_VALUE;
        int targetOffset = 0;
        Integer invocationLine = null;
        try {
            invocationLine = viewer.getDocument().getLineOfOffset(invocationOffset);
        } catch (BadLocationException e1) {
            invocationLine = null;
        }
        for (IProblemAnnotation annotation : fixableAnnotations) {
            int offset = annotationModel.getPosition((Annotation) annotation).offset;
            Integer line = null;
            try {
                line = viewer.getDocument().getLineOfOffset(offset);
            } catch (BadLocationException e) {
                line = null;
            }
            boolean takeNew = false;
            int dist = Math.abs(invocationOffset - offset);
            boolean hasLines = (invocationLine != null) && (line != null);
            Integer lineDist = hasLines ? Math.abs(invocationLine - line) :null;
            if (hasLines) {
                // lineDist is unboxed here, so the equality test compares numeric values.
                takeNew = lineDist < bestLineDist || (lineDist == bestLineDist && dist < bestDist);
            } else {
                takeNew = dist < bestDist;
            }
            if (takeNew) {
                bestDist = dist;
                // Without line information the best line distance is kept unchanged, so only
                // character distance advances.
                bestLineDist = lineDist != null ? lineDist : bestLineDist;
                targetOffset = offset;
            }
        }
        return targetOffset;
    }

    public void setInvocationCounter(int invocationCounter) {
        this.invocationCounter = invocationCounter;
    }

    public String getCategoryDescription() {
        // Uses the same modulo as the offset lookup, so the text always matches the category whose
        // offset is used.
        return categoryDescription[invocationCounter % categoryDescription.length];
    }

}

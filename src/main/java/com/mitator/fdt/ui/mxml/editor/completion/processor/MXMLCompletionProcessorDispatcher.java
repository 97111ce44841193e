/*
 * Merges proposals from a list of content assist processors for the MXML editor. It checks that
 * the editor is an editable MXML editor in a built Flash project with a parsed compilation unit.
 * It then asks each processor in list order, keeps proposals with positive relevance, and sorts
 * the result by relevance. It also chooses auto-activation keys per content type from the plugin
 * preference store.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.TimeChecker;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.IRelevanceProposal;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessorDispatcher;
import com.mitator.fdt.ui.editor.contentassist.ProposalRelevanceComparator;
import com.mitator.fdt.ui.mxml.editor.MXMLEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

public class MXMLCompletionProcessorDispatcher extends
        AbstractCompletionProcessorDispatcher implements
        IContentAssistProcessor {

    private final List<IContentAssistProcessor> processors;
    private static final char[] EMPTY_CHAR_ARRAY = new char[0];
    /**
     * Letters, underscore, dot, colon and angle brackets. Returned when the matching custom-keys
     * preference is off, so most identifier typing opens assist.
     */
    private final static char[] EVERY_KEY_TRIGGER;
    static {
	EVERY_KEY_TRIGGER = "abcdefghijklmnopqrstuvwxyz_.:<>".toCharArray();
    }

    public MXMLCompletionProcessorDispatcher(
	    List<IContentAssistProcessor> processors, String contentType) {
	super(contentType);
	this.processors = processors;
    }

    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer,
	    int offset) {

	if (!(viewer instanceof ASSourceViewer)) {
	    return noAutoCompletion();
	}

	IFDTEditor editor = ((ASSourceViewer) viewer).getEditor();
	if (!(editor instanceof MXMLEditor)) {
	    return noAutoCompletion();
	}

	if (!editor.isEditable())
	    return noAutoCompletion();

	if(editor.getProject() == null)
	    return noAutoCompletion();
	
	IFlashProject flashProject = editor.getProject()
		.getAdapter(IFlashProject.class);

	if (!flashProject.isBuild())
	    return noAutoCompletion();
	
	// Brings the editor model up to date before the compilation unit and AST are checked below.
	editor.updateInUI();
	setParsed(true);

	if (editor.getCompilationUnit() == null
		|| editor.getCompilationUnit().getAST() == null) {
	    return noAutoCompletion();
	}

	List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();

	// Only measures time; delta records each processor's duration under its toString name.
	TimeChecker checker = new TimeChecker("CompletionProcessor", false);
	for (IContentAssistProcessor processor : processors) {
	    // Any Throwable from one processor is logged and that processor is skipped, so the others
	    // still contribute. A failure partway through loses the rest of that processor's
	    // proposals.
	    try {
		ICompletionProposal[] processorProposals = processor
			.computeCompletionProposals(viewer, offset);
		checker.delta(processor.toString());

		for (ICompletionProposal proposal : processorProposals) {
		    // Every proposal is cast to IRelevanceProposal, and any other type throws into the
		    // catch. A relevance of 0 or below hides the proposal.
		    if (((IRelevanceProposal) proposal).getRelevance() > 0) {
			proposal.getDisplayString();
			proposals.add(proposal);
		    }
		}
	    } catch (Throwable e) {
		FDTUIPlugin.log(e);
	    }
	}
	// Returns an empty array rather than null when nothing qualifies.
	if (proposals.size() == 0) {
	    return noAutoCompletion();
	}
	ICompletionProposal[] result = proposals
		.toArray(new ICompletionProposal[proposals.size()]);
	Arrays.sort(result, new ProposalRelevanceComparator());
	return result;
    }

    private ICompletionProposal[] noAutoCompletion() {
	return new ICompletionProposal[0];
    }

    /**
     * CDATA and default MXML content use the preference trigger string only when their custom-keys
     * flag is on; otherwise they return EVERY_KEY_TRIGGER. Doc comment content always reads its
     * trigger string. Any other content type gets no triggers. For example, the default type with
     * AUTO_ACTIVATION_MXML_CUSTOM_KEYS false returns EVERY_KEY_TRIGGER.
     */
    public char[] getCompletionProposalAutoActivationCharacters() {
	String auto_activation_triggers = null;
	IPreferenceStore store = FDTUIPlugin.getDefault().getPreferenceStore();

	if (contentType.equals("__mxml_cdata")) {
	    if (!store
		    .getBoolean("AUTO_ACTIVATION_AS_CUSTOM_KEYS"))
		return EVERY_KEY_TRIGGER;
	    auto_activation_triggers = "AUTO_ACTIVATION_AS_TRIGGERS";
	} else if (contentType.equals("__as_javadoc")) {
	    auto_activation_triggers = "AUTO_ACTIVATION_TRIGGERS_JD";
	} else if (contentType
		.equals(IDocument.DEFAULT_CONTENT_TYPE)) {

	    if (!store
		    .getBoolean("AUTO_ACTIVATION_MXML_CUSTOM_KEYS"))
		return EVERY_KEY_TRIGGER;
	    auto_activation_triggers = "AUTO_ACTIVATION_TRIGGERS_MXML";
	} else {
	    return EMPTY_CHAR_ARRAY;
	}
	return store.getString(auto_activation_triggers).toCharArray();
    }

}

package com.mitator.fdt.ui.editor.contentassist;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.IRelevanceProposal;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * The processor the ActionScript editor's content assistant uses for one partition. It asks every
 * processor contributed for the project's language and this partition, keeps the proposals with a
 * relevance above 0 and sorts them by relevance. The editor is brought up to date once per assist
 * session before the first request.
 */
public class FDTMainCompletionProcessor extends AbstractCompletionProcessorDispatcher {

	private static final ICompletionProposal[] NO_PROPOSALS = new ICompletionProposal[0];

	/** used when no custom trigger keys are set: any letter, '_' and '.' */
	private static final char[] EVERY_KEY_TRIGGER = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_.".toCharArray();

	private final AbstractFDTEditor editor;

	public FDTMainCompletionProcessor(AbstractFDTEditor editor, ContentAssistant assistant, String contentType) {
		super(contentType);
		this.editor = editor;
		if (assistant != null) {
			assistant.addCompletionListener(this);
		}
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		if (editor == null || !editor.isEditable() || editor.getProject() == null) {
			return NO_PROPOSALS;
		}
		IFlashProject flashProject = editor.getProject().getAdapter(IFlashProject.class);
		if (flashProject == null || !flashProject.isBuild()) {
			return NO_PROPOSALS;
		}
		if (!isParsed()) {
			editor.updateInUI();
			setParsed(true);
		}
		if (editor.getCompilationUnit() == null || editor.getCompilationUnit().getAST() == null) {
			return NO_PROPOSALS;
		}
		List<IFDTContentAssistProcessor> processors = getProcessors(flashProject.getLanguage());
		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		for (IFDTContentAssistProcessor processor : processors) {
			// one failing processor must not take the proposals of the others with it
			try {
				ICompletionProposal[] result = processor.computeCompletionProposals(viewer, offset);
				if (result == null) {
					continue;
				}
				for (ICompletionProposal proposal : result) {
					if (proposal == null) {
						continue;
					}
					if (proposal instanceof IRelevanceProposal && ((IRelevanceProposal) proposal).getRelevance() <= 0) {
						continue;
					}
					proposals.add(proposal);
				}
			} catch (Throwable e) {
				FDTUIPlugin.log(e);
			}
		}
		ICompletionProposal[] result = proposals.toArray(new ICompletionProposal[proposals.size()]);
		Arrays.sort(result, new ProposalRelevanceComparator());
		return result;
	}

	private List<IFDTContentAssistProcessor> getProcessors(Language language) {
		try {
			return FDTUIPlugin.getDefault().getCompletionProcessors(language, contentType);
		} catch (NullPointerException e) {
			// no processor is contributed for this language
			return new ArrayList<IFDTContentAssistProcessor>();
		}
	}

	/**
	 * Code asks on every identifier key unless custom trigger keys are set in the preferences;
	 * ASDoc comments use their own trigger keys; other partitions have none.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		IPreferenceStore store = FDTUIPlugin.getDefault().getPreferenceStore();
		if (IDocument.DEFAULT_CONTENT_TYPE.equals(contentType)) {
			if (!store.getBoolean("AUTO_ACTIVATION_AS_CUSTOM_KEYS")) {
				return EVERY_KEY_TRIGGER;
			}
			return store.getString("AUTO_ACTIVATION_AS_TRIGGERS").toCharArray();
		}
		if ("__as_javadoc".equals(contentType)) {
			return store.getString("AUTO_ACTIVATION_TRIGGERS_JD").toCharArray();
		}
		return new char[0];
	}
}

/*
 * Offers an event as a completion, inserting the event's result string and adding an import for
 * its qualified type name. The constructor builds the display text and a shared icon. On apply,
 * createTextEdit puts the import, the replacement of the typed region and a deletion of the
 * selected range into one project rewriter and applies them together. validate keeps the proposal
 * open only while the typed text prefixes one of the event's two string forms.
 */
package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.contentassist.EventProposal;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractFDTCompletionProposal;
import com.mitator.fdt.ui.util.SWTResourceUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class EventCompletionProposal extends AbstractFDTCompletionProposal {
	private final EventProposal proposalInfo;
	private IScope scope;

	public EventCompletionProposal(ICompilationUnit cu, EventProposal proposalInfo, int relevance, int replacementOffset, int replacementLength, int cursorPosition, IScope scope, IFDTEditor editorParam) {
		super(cu, replacementOffset, replacementLength, createDisplayString(proposalInfo), createImage(proposalInfo), relevance, Binding.NO_REF, editorParam);
		this.proposalInfo = proposalInfo;
		this.scope = scope;
	}

	/**
	 * The event icon is cached in the shared image table by descriptor, so all event proposals
	 * share one image.
	 */
	private static Image createImage(EventProposal proposal) {
		ImageDescriptor desc = FDTUIPlugin.imageDescriptorFromPlugin(FDTUIPlugin.ID_PLUGIN, "icons/full/elcl16/event.gif"); //$NON-NLS-1$
		Image img = SWTResourceUtil.getImageTable().get(desc);
		if (img == null) {
			img = desc.createImage();
			SWTResourceUtil.getImageTable().put(desc, img);
		}
		return img;
	}

	private static String createDisplayString(EventProposal eProposal) {
		// The list entry shows the inserted text followed by the qualified type name.
		String result = eProposal.getResultString() + " - " + eProposal.getQualifiedTypeName(); //$NON-NLS-1$
		return result;
	}

	@Override
	protected TextEdit createTextEdit(IDocument document, int cursorOffset){
		IFlashProject flashProject = getCompilationUnit().getProject().getAdapter(IFlashProject.class);
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		
		// The import is added through the same rewriter as the text edits, so a single rewrite
		// applies all of them.
		IImportHelper importHelper = getImportHelperWithCorrection(flashProject, rewriter, scope);
		importHelper.addImport(proposalInfo.getQualifiedTypeName());

		rewriter.addTextEdit(new ReplaceEdit(getReplacementOffset(), getReplacementLength(), proposalInfo.getResultString()));
		// The selected range is deleted, taking its x as the offset and its y as the length.
		rewriter.addTextEdit(new DeleteEdit(getSelectedRange().x, getSelectedRange().y));
		return rewriter.rewrite(document);
	}

	@Override
	protected String getCategory() {
		return "EventCompletionProposalCategory";
	}

	@Override
	protected void updateAfterApply(ITextViewer targetViewer) {
		if (targetViewer instanceof ASSourceViewer)
			((ASSourceViewer)targetViewer).getEditor().updateInUI();
	}

	@Override
	protected void format(TextEdit baseEdit, IDocument document, IFDTEditor editor) throws MalformedTreeException, BadLocationException {
		// don't format
	}
	
	@Override
	public boolean validate(IDocument document, int offset, DocumentEvent dce) {
		try {
			int replaceOffset = getReplacementOffset();
			// The count of typed characters is stored before the check, so it is negative when the
			// caret has moved in front of the replacement start.
			typedChars = offset - replaceOffset;
			if (offset < replaceOffset) {
				return false;
			}
			String content = document.get(replaceOffset, offset - replaceOffset);
			// The proposal stays open when the typed text prefixes either the constant-style or
			// the type-based form of the event.
			if (proposalInfo.isPrefixOfConstantString(content)
				|| proposalInfo.isPrefixOfTypeBasedString(content)) {
				return true;
			} else {
				return false;
			}
		} catch (BadLocationException x) {
			// Close the proposal when the typed range can't be read.
		}
		// Reached only when the typed range could not be read, so the proposal closes.
		return false;
	}
}

package com.mitator.fdt.internal.ui.editor.contentassist.proposals;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension3;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension4;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A proposal that puts a fixed text in place of the typed prefix (keywords, ASDoc tags, HTML tags).
 * Subclasses give relevance, image and display string; init computes them once the subclass has
 * set its own fields. A null display string shows the replacement text.
 */
public abstract class AbstractCompletionProposal implements ICompletionProposal, ICompletionProposalExtension,
		ICompletionProposalExtension2, ICompletionProposalExtension3, ICompletionProposalExtension4,
		ICompletionProposalExtension6, IRelevanceProposal {

	private final String replacementString;
	private final int replacementOffset;
	private final int replacementLength;
	private final int cursorPosition;

	private Image image;
	private String displayString;
	private int relevance;

	// the caret after the last apply, relative to the document
	private int finalCursorOffset = -1;

	/**
	 * @param replacementString the text put in
	 * @param replacementOffset where the replaced prefix starts
	 * @param replacementLength the length of the prefix typed when the proposal was made
	 * @param cursorPosition the caret after applying, relative to replacementOffset
	 */
	public AbstractCompletionProposal(String replacementString, int replacementOffset, int replacementLength,
			int cursorPosition) {
		this.replacementString = replacementString;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.cursorPosition = cursorPosition;
	}

	/**
	 * Computes image, display string and relevance through the subclass.
	 */
	protected void init(IBuildContext buildContext) {
		image = createImage(buildContext);
		displayString = createDisplayString();
		if (displayString == null) {
			displayString = replacementString;
		}
		relevance = calculateRelevance();
	}

	protected abstract int calculateRelevance();

	protected abstract Image createImage(IBuildContext buildContext);

	protected abstract String createDisplayString();

	public String getReplacementString() {
		return replacementString;
	}

	public int getReplacementOffset() {
		return replacementOffset;
	}

	public int getReplacementLength() {
		return replacementLength;
	}

	public int getRelevance() {
		return relevance;
	}

	public Image getImage() {
		return image;
	}

	public String getDisplayString() {
		return displayString;
	}

	public StyledString getStyledDisplayString() {
		return new StyledString(getDisplayString() == null ? "" : getDisplayString());
	}

	public String getAdditionalProposalInfo() {
		return null;
	}

	public IContextInformation getContextInformation() {
		return null;
	}

	public void apply(IDocument document) {
		apply(document, (char) 0, replacementOffset + replacementLength);
	}

	/**
	 * Replaces everything from the replacement offset up to the caret (at least the prefix typed
	 * when the proposal was made) with the replacement text.
	 */
	public void apply(IDocument document, char trigger, int offset) {
		int end = Math.max(replacementOffset + replacementLength, offset);
		try {
			document.replace(replacementOffset, end - replacementOffset, replacementString);
			finalCursorOffset = replacementOffset + cursorPosition;
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
	}

	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		apply(viewer.getDocument(), trigger, offset);
	}

	public Point getSelection(IDocument document) {
		int caret = finalCursorOffset >= 0 ? finalCursorOffset : replacementOffset + cursorPosition;
		return new Point(caret, 0);
	}

	public boolean isValidFor(IDocument document, int offset) {
		return validate(document, offset, null);
	}

	/**
	 * Valid while the text from the replacement offset to the caret is a prefix of the
	 * replacement or the display string, ignoring case.
	 */
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		if (offset < replacementOffset) {
			return false;
		}
		try {
			String typed = document.get(replacementOffset, offset - replacementOffset).toLowerCase();
			if (replacementString != null && replacementString.toLowerCase().startsWith(typed)) {
				return true;
			}
			return displayString != null && displayString.toLowerCase().startsWith(typed);
		} catch (BadLocationException e) {
			return false;
		}
	}

	public char[] getTriggerCharacters() {
		return null;
	}

	public int getContextInformationPosition() {
		return -1;
	}

	public void selected(ITextViewer viewer, boolean smartToggle) {
	}

	public void unselected(ITextViewer viewer) {
	}

	public IInformationControlCreator getInformationControlCreator() {
		return null;
	}

	public CharSequence getPrefixCompletionText(IDocument document, int completionOffset) {
		return replacementString;
	}

	public int getPrefixCompletionStart(IDocument document, int completionOffset) {
		return replacementOffset;
	}

	public boolean isAutoInsertable() {
		return true;
	}
}

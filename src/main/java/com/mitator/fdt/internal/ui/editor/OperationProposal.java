package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.internal.ui.editor.textmanipulation.ITextManipulation;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Operation in form of an IcompletionProposal:
 */
public class OperationProposal implements ICompletionProposal
{

	private String fMessage;

	private ITextManipulation fOperation;

	private Image fImage;

	/**
	 * Create a new operation proposal.
	 * 
	 * @param operation
	 *            The proposed operation
	 * @param message
	 *            Message that should be displayed in the Codeassist popup menu
	 */
	public OperationProposal(ITextManipulation operation, String message)
	{
		// Image stays null with this constructor, so the popup shows no icon.
		fOperation = operation;
		fMessage = message;
	}

	/**
	 * Create a new operation proposal.
	 * 
	 * @param operation
	 *            The proposed operation
	 * @param message
	 *            Message that should be displayed in the Codeassist popup menu
	 * @param image
	 *            The Icon that should be displayed in the Codeassist popup menu
	 */
	public OperationProposal(ITextManipulation operation, String message,
			Image image)
	{
		fOperation = operation;
		fMessage = message;
		fImage = image;
	}

	public void apply(IDocument document)
	{
		// The document is bound just before applying, so the proposal works on whatever document
		// the assistant passes.
		fOperation.setDocument(document);
		fOperation.apply();
	}

	public Point getSelection(IDocument document)
	{
		// An offset of -1 means no caret move. Returning null leaves the selection to the content
		// assistant. Any other offset places an empty selection there.
		if (fOperation.getOffsetAfterOperation() == -1)
		{
			return null;
		}
		return new Point(fOperation.getOffsetAfterOperation(), 0);
	}

	public String getAdditionalProposalInfo()
	{
		return null;
	}

	public String getDisplayString()
	{
		return fMessage;
	}

	public Image getImage()
	{
		return fImage;
	}

	public IContextInformation getContextInformation()
	{
		return null;
	}
}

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
public class MultiOperationProposal implements ICompletionProposal
{

	private String fMessage;

	private ITextManipulation[] fOperations;

	private Image fImage;

	/**
	 * Create a new operation proposal.
	 * 
	 * @param operation
	 *            The proposed operation
	 * @param message
	 *            Message that should be displayed in the Codeassist popup menu
	 */
	public MultiOperationProposal(ITextManipulation[] operation, String message)
	{
		// The array is kept as given. Its order is the order of application.
		fOperations = operation;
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
	public MultiOperationProposal(ITextManipulation[] operation, String message,
			Image image)
	{
		fOperations = operation;
		fMessage = message;
		fImage = image;
	}

	public void apply(IDocument document)
	{
		// Operations run in array order on the same document, each bound to it just before it
		// applies. Later operations therefore see earlier edits.
		for (int i = 0; i < fOperations.length; i++)
		{
			ITextManipulation op = fOperations[i];
			op.setDocument(document);
			op.apply();
		}
	}

	public Point getSelection(IDocument document)
	{
		// The caret goes to the offset reported by the last operation, so at least one operation
		// is required. The selection length is always 0.
		return new Point(fOperations[fOperations.length - 1]
				.getOffsetAfterOperation(), 0);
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

/*
 * A completion proposal that expands a self-closing MXML tag into an open and close pair named by
 * the tag's full name with state. apply removes the slash and appends the close tag in one
 * MultiTextEdit and logs any edit failure.
 */
package com.mitator.fdt.ui.mxml.editor.quickassist;

import com.mitator.fdt.core.mxml.dom.MXMLCompleteTag;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;

public class MXMLTagSwitchToOpenProposal implements ICompletionProposal
{

	private final MXMLCompleteTag	node;

	public MXMLTagSwitchToOpenProposal(MXMLCompleteTag nodeAt)
	{
		node = nodeAt;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.text.contentassist.ICompletionProposal#apply(org.eclipse.jface.text.IDocument)
	 */
	public void apply(IDocument document)
	{
		MultiTextEdit multiTextEdit = new MultiTextEdit();
		// For <mx:Box/> at offset 10, length 9, the '/' sits at 10 + 9 - 2 = 17.
		multiTextEdit.addChild(new DeleteEdit(node.getOffset() + node.getLength() - 2, 1));
		final String string = "</" + node.getFullNameWithState() + ">";
		// Offsets refer to the text before either edit, so the close tag is placed at 19, after
		// the original '>'.
		multiTextEdit.addChild(new InsertEdit(node.getOffset() + node.getLength(), string));
		try
		{
			multiTextEdit.apply(document);
		}
		catch (MalformedTreeException e)
		{
			FDTUIPlugin.log(e);
		}
		catch (BadLocationException e)
		{
			FDTUIPlugin.log(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.text.contentassist.ICompletionProposal#getAdditionalProposalInfo()
	 */
	public String getAdditionalProposalInfo()
	{
		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.text.contentassist.ICompletionProposal#getContextInformation()
	 */
	public IContextInformation getContextInformation()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.text.contentassist.ICompletionProposal#getDisplayString()
	 */
	public String getDisplayString()
	{
		return "Switch to <" + node.getFullNameWithState() + "></" + node.getFullNameWithState() + ">";
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getImage()
	 */
	public Image getImage()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.text.contentassist.ICompletionProposal#getSelection(org.eclipse.jface.text.IDocument)
	 */
	public Point getSelection(IDocument document)
	{
		// After the slash is removed the open tag ends one character earlier, so 10 + 9 - 1 = 18
		// puts the caret between '>' and '</'.
		return new Point(node.getOffset() + node.getLength() - 1, 0);
	}

}

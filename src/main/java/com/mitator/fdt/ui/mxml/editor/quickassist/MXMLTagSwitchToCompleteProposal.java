/*
 * A completion proposal that collapses an element with an empty or whitespace-only body into a
 * self-closing tag. apply combines two edits on the original text in one MultiTextEdit, a slash
 * before the open tag's '>' and removal of everything after the open tag to the element's end, and
 * logs any edit failure.
 */
package com.mitator.fdt.ui.mxml.editor.quickassist;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.core.resources.IProject;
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

public class MXMLTagSwitchToCompleteProposal implements ICompletionProposal
{
	private final MXMLOpenTag	tag;

	public MXMLTagSwitchToCompleteProposal(MXMLOpenTag nodeAt)
	{
		tag = nodeAt;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.text.contentassist.ICompletionProposal#apply(org.eclipse.jface.text.IDocument)
	 */
	@SuppressWarnings("unchecked")
	public void apply(IDocument document)
	{
		IProject project = tag.getCompilationUnit().getProject();
		// The edit runs only when the project's IScope adapter equals the tag's compilation unit;
		// otherwise apply changes nothing.
		if (project.getAdapter(IScope.class).equals(tag.getCompilationUnit()))
		{
			MultiTextEdit multiTextEdit = new MultiTextEdit();

			// For <mx:Box> at offset 10, length 8, the '/' goes in at 17, just before '>'.
			multiTextEdit.addChild(new InsertEdit(tag.getOffset() + tag.getLength() - 1, "/"));

			tag.getCloseTag();
			IDOMElement nodeParent = (IDOMElement) tag.getNodeParent();
			int len = tag.getLength();
			// Deletion starts at the parent's offset plus the open tag's length: for
			// <mx:Box></mx:Box> at 10, it removes 9 characters from 18, the close tag and any
			// whitespace before it.
			multiTextEdit.addChild(new DeleteEdit(nodeParent.getOffset() + len, nodeParent.getLength() - len));
			try
			{
				// Both offsets refer to the unchanged text; overlapping edits or bad offsets are
				// logged, not thrown.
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
		return "Switch to <" + tag.getFullNameWithState() + "/>";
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
		// Caret goes right after '<', at the start of the tag name.
		return new Point(tag.getOffset() + 1, 0);
	}

}

/*
 * Offers quick assists that switch an MXML element between a self-closing tag and an open/close
 * pair. canAssist and computeQuickAssistProposals both find the node at the caret through
 * getNodeAt, which only works for MXML units in an ASSourceViewer and caches its answer in nodeAt;
 * canAssist clears that cache first and computeQuickAssistProposals clears it afterwards. A
 * self-closing tag yields the expand proposal, while an open tag, or a close tag's open tag,
 * yields the collapse proposal when its element is empty or holds only whitespace.
 */
package com.mitator.fdt.ui.mxml.editor.quickassist;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLCompleteTag;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.ASSourceViewer;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;
import com.mitator.fdt.ui.editor.quickassist.INonQuickFixProcessor;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.tree.Tree;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.ISourceViewer;

public class MXMLTagSwitchAssistProcessor extends AbstractFDTQuickAssistProcessor implements INonQuickFixProcessor
{

	/**
	 * Caret offset captured at the last lookup.
	 */
	private int offset;

	/**
	 * Cached node at the caret; null forces getNodeAt to recompute it.
	 */
	private CommonNode nodeAt;

	@Override
	protected boolean canFixProblemAnnotation(IProblemAnnotation annotationAtOffset)
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.text.quickassist.IQuickAssistProcessor#canAssist(org.eclipse.jface.text.quickassist.
	 * IQuickAssistInvocationContext)
	 */
	public boolean canAssist(IQuickAssistInvocationContext invocationContext)
	{
		// Drop any cached node so the check uses the current caret.
		nodeAt = null;
		CommonNode nodeAt2 = getNodeAt(invocationContext);
		return nodeAt2 instanceof MXMLTag;
	}

	private CommonNode getNodeAt(IQuickAssistInvocationContext invocationContext)
	{
		if (nodeAt == null)
		{
			final ISourceViewer sourceViewer = invocationContext.getSourceViewer();
			if (sourceViewer instanceof ASSourceViewer)
			{
				ASSourceViewer asSourceViewer = (ASSourceViewer) sourceViewer;
				final IFDTEditor editor = asSourceViewer.getEditor();
				ICompilationUnit cu = editor.getCompilationUnit();
				if (cu instanceof MXMLCompilationUnit)
				{
					offset = invocationContext.getOffset();
					nodeAt = cu.getAST().getNodeAt(offset);

					// Climb to the nearest tag or MXML element node; an element that is not a tag
					// makes canAssist answer false, and running out of parents leaves null.
					while (nodeAt != null && !(nodeAt instanceof MXMLTag) && !(nodeAt instanceof MXMLNode))
					{
						nodeAt = nodeAt.getNodeParent();
					}
				}
			}
		}
		return nodeAt;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.text.quickassist.IQuickAssistProcessor#computeQuickAssistProposals(org.eclipse.jface.text.quickassist.
	 * IQuickAssistInvocationContext)
	 */
	public List<ICompletionProposal> computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext)
	{
		nodeAt = getNodeAt(invocationContext);
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

		if (nodeAt instanceof MXMLCompleteTag)
		{
			result.add(new MXMLTagSwitchToOpenProposal((MXMLCompleteTag) nodeAt));
		}
		else
		{
			if (nodeAt instanceof MXMLCloseTag)
			{
				// A close tag is handled through its matching open tag, so both ends of an element
				// offer the same proposal.
				nodeAt = (CommonNode) ((MXMLCloseTag) nodeAt).getOpenTag();
			}
			if (nodeAt instanceof MXMLOpenTag)
			{
				MXMLNode parent = (MXMLNode) nodeAt.getNodeParent();
				// Two children mean the element holds just its open and close tags.
				if (parent.getChildCount() == 2)
				{
					result.add(new MXMLTagSwitchToCompleteProposal((MXMLOpenTag) nodeAt));
				}
				else
				{
					// a tag whose only content is whitespace can be collapsed as well
					if (parent.getChildCount() == 3)
					{
						// Index 1 sits between the open tag at 0 and the close tag at 2.
						Tree child = parent.getChild(1);
						if (child instanceof DOMXMLContent)
						{
							final String trim = ((DOMXMLContent) child).getContent().trim();
							if (trim.length() == 0)
							{
								result.add(new MXMLTagSwitchToCompleteProposal((MXMLOpenTag) nodeAt));
							}
						}
					}
				}
			}
		}
		// Clear the cache so the next invocation reads the caret afresh.
		nodeAt = null;
		return result;
	}
}

/*
 * Builds event completion proposals for a caret offset. It finds the syntax node at the offset and
 * builds an event proposal context from that node and the last non-whitespace character before the
 * caret. An EventProposalGenerator supplies candidate events, which are narrowed by the dotted
 * word typed before the caret. Each remaining event is wrapped in an editor proposal that replaces
 * that word. If no node is found or the context cannot be built, the method returns an empty array
 * instead of throwing.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.contentassist.ASEventProposalContext;
import com.mitator.fdt.core.contentassist.EventProposal;
import com.mitator.fdt.core.contentassist.EventProposalGenerator;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.EventCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * A completion processor for completion event in the given document.
 * In completion context the user can select a event wether the user has
 * written a type name or a name of the field or variable that refers to this type.
 */
public class EventCompletionProcessor
       extends AbstractCompletionProcessor
{
    /* (non-Javadoc)
     * @see com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor#createCompletionProposals(int)
     */
    protected ICompletionProposal[] createCompletionProposals(int offset)
    {
     
        List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
        EventProposalGenerator generator = new EventProposalGenerator();
        
        int replacementOffset = offset;
        int replacementLength = 0;

        DocumentAnalyser documentAnalyser = getDocumentAnalyser();
        CommonNode node = documentAnalyser.getNodeAt(offset);
        // A null node also fails the instanceof test, so a missing node returns the empty result
        // here.
        if(!(node instanceof INode)) {
            return convertToArray(result);
        }

        INode nodeAt = (INode) node;

        IScope scope = nodeAt == null ? null : nodeAt.getScope();

        ASEventProposalContext context;
        // Any exception from building the context ends completion with no proposals, so a failure
        // never reaches the editor.
        try {
            context = new ASEventProposalContext(
                                nodeAt,
                                documentAnalyser.getCharBeforeExcludingWhitespace(offset));
        } catch(Exception e) {
            return convertToArray(result);
        }
        
        List<EventProposal> generateProposals = generator.generateProposals(context);
        
        String wordBefore = documentAnalyser.getWordIncludingDotsBefore(offset);
        
        // The typed word becomes the replaced region. For example, with offset 100 and word
        // "my.ev" (5 chars), the replacement starts at 95 and is 5 long, so choosing a proposal
        // overwrites what was typed.
        if(wordBefore != null) {
            filterProposals(generateProposals, wordBefore);
            replacementOffset -= wordBefore.length();
            replacementLength = wordBefore.length();
        }

        for (EventProposal proposal : generateProposals)
        {
            // Every event proposal gets the same fixed relevance of 10000. The caret offset is
            // passed separately from the replacement offset.
            ICompletionProposal ascp = new EventCompletionProposal(
                    getCompilationUnit(),
                    proposal,
                    10000,
                    replacementOffset,
                    replacementLength,
                    offset,
                    scope,
                    editor);
                
            result.add(ascp);
        }
        
        return convertToArray(result);
    }

    /**
     * Removes entries in place through the iterator, which avoids a
     * ConcurrentModificationException while looping. A proposal is kept when either of its two
     * prefix checks accepts the word and is dropped only when both reject it.
     */
    private void filterProposals(List<EventProposal> generateProposals, String wordBefore)
    {
        for(Iterator<EventProposal> iter = generateProposals.iterator(); iter.hasNext();) {
            EventProposal eventProposal = iter.next();
            if(!eventProposal.isPrefixOfConstantString(wordBefore) && !eventProposal.isPrefixOfTypeBasedString(wordBefore)) {
                iter.remove();
            }
        }
    }
}

/*
 * Offers ActionScript keyword completions. A keyword is offered when its lowercased form starts
 * with the lowercased word before the cursor. Nothing is offered inside a type context, after
 * "new", or directly after a '.' or ':'.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.TokenCompletionProposal;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class TokenCompletionProcessor extends AbstractCompletionProcessor 
{



    protected ICompletionProposal[] createCompletionProposals(int offset) {
        IFlashProject flashProject = getCompilationUnit()
            .getProject().getAdapter(IFlashProject.class);
        String[] keywords = flashProject.getServiceFactory().getASKeywords();
        List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
        DocumentAnalyser analyser = getDocumentAnalyser();
        // A keyword cannot stand where a type name is expected, so these contexts return an empty
        // array.
        if (analyser.isInTypeContext(offset) || analyser.isInNew(offset))
            return convertToArray(result);
        char charBefore = analyser.getCharBeforeExcludingWhitespace(offset);
        if ('.' == charBefore || ':' == charBefore)
            return convertToArray(result);
        String previousWord = analyser.getWordBefore(offset);
        // A null word becomes empty, and every keyword starts with an empty string, so all
        // keywords are offered.
        if (previousWord == null)
            previousWord = "";
        // Example: with "fu" typed, a keyword "function" replaces 2 characters starting at offset
        // - 2.
        if ("".equals(previousWord) || analyser.isPartOfIdentifier(offset))
            for (String key : keywords)
                if (key.toLowerCase().startsWith(previousWord.toLowerCase()))
                    result.add(new TokenCompletionProposal(key, offset
                        - previousWord.length(), previousWord.length(), key
                        .length(), getCompilationUnit().getBuildContext()));
        return convertToArray(result);
    }

}

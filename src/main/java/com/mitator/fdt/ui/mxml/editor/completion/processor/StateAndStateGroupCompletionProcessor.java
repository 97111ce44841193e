/*
 * Offers completion of state and state group names inside an MXML states attribute value such as
 * includeIn. createCompletionProposals looks at the node under the cursor. It works out the range
 * to replace and the separators to put before and after a name. createStateAndGroupPorposal then
 * reads the states and state groups of the class model, drops names already listed in the value,
 * and proposes "*" plus each name starting with the typed word.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.internal.core.parser.ASTMxmlState;
import com.mitator.fdt.internal.core.parser.ASTMxmlStates;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.MXMLStateNameProposal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class StateAndStateGroupCompletionProcessor extends
		AbstractCompletionProcessor {

	protected ICompletionProposal[] createCompletionProposals(int offset) {

		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

		DocumentAnalyser analyser = getDocumentAnalyser();

		// Type positions and new expressions are not state lists, so an empty array is returned.
		if (analyser.isInTypeContext(offset) || analyser.isInNew(offset)) {
			return convertToArray(result);
		}

		Object nodeAt = analyser.getNodeAt(offset);

		// Only a token or a state node at the cursor leads to proposals; any other node falls
		// through to the empty result.
		if ((nodeAt instanceof DOMToken)
				|| (nodeAt instanceof ASTMxmlState || (nodeAt instanceof ASTMxmlStates))) {

			String addPrefix = "";
			String addPostfix = "";

			// Searching backwards to find the word before

			String wordBefore = analyser.getWordBefore(offset);
			char charBeforeWord = '\0';

			// charBeforeWord is the last non-whitespace character before the typed word. With
			// nothing typed it is looked up from the cursor, otherwise from the word's start, so
			// for includeIn="a, se it is the comma.
			if (wordBefore == null) {
				wordBefore = "";
				charBeforeWord = analyser.getCharBeforeExcludingWhitespace(offset);	
			}else{					
				charBeforeWord = analyser.getCharBeforeExcludingWhitespace(offset-wordBefore.length());	
			}

			// An empty states node is swapped for the DOM parent of its scope, so the token branch
			// below can handle it.
			if (nodeAt instanceof ASTMxmlStates && ((CommonNode)nodeAt).getLength() == 0) {
				// An empty states node: continue with the DOM parent of its scope
				nodeAt = ((MXMLScope)((CommonNode)nodeAt).getNodeParent()).getDOMParent();
			}

			if (nodeAt instanceof DOMToken) {
				// Case where we type includeIn="<cursor>

				DOMToken token = (DOMToken)nodeAt;
				List<INode> subASTNodes = token.getSubASTNodes();
				// Proposals come only from a token wrapping exactly one sub node that is a states
				// list.
				if (subASTNodes.size() == 1) {
					INode iNode = subASTNodes.get(0);
					int replacementLength = 0;
					if (iNode instanceof ASTMxmlStates) {
						int offsetBeforeWhitespaces = analyser.getOffsetBeforeWhitespaces(offset);						
						// The whitespace after the cursor is added to the replacement, so the
						// inserted name swallows it.
						replacementLength = analyser.getOffsetAfterWhitespaces(offset) - offset;

						// Right after the opening quote no separator is needed, after a comma only
						// a space, and after an earlier name ", " comes first.
						if (charBeforeWord == ',') {
							addPrefix = " ";
						}else if (charBeforeWord != '"') {
							addPrefix = ", ";
						}

						createStateAndGroupPorposal((ASTMxmlStates) iNode,
								wordBefore, replacementLength,
								offsetBeforeWhitespaces, addPrefix,
								addPostfix, result);						
					}
				}
			}else if (nodeAt instanceof ASTMxmlState) {
				// Case where we type includeIn="first, se<cursor>
				int nodeOffset = ((CommonNode)nodeAt).getOffset();
				
				// At the start of an existing state nothing counts as typed and the replacement
				// length stays 0, so that state is kept. The ", " after the new name separates it
				// from the existing state.
				if (offset == nodeOffset) {
					// Case where we type includeIn="first, <cursor>
					nodeOffset = offset;
					wordBefore = "";
					addPostfix = ", ";
				}

				createStateAndGroupPorposal((ASTMxmlStates)((CommonNode)nodeAt).getNodeParent(), wordBefore, 0,
						nodeOffset, addPrefix,
						addPostfix, result);
				
			}else if (nodeAt instanceof ASTMxmlStates) {
				// Case where we type includeIn="<cursor>state<cursor>"

				int offsetBeforeWhitespaces = analyser.getOffsetBeforeWhitespaces(offset);						
				int offsetAfterWhitespaces = analyser.getOffsetAfterWhitespaces(offset);	
				
				int whitespaceLength = offset - offsetBeforeWhitespaces;
				int whitespaceLength2 = offsetAfterWhitespaces - offset;

				if (charBeforeWord == ',') {
					addPrefix = " ";
				}else{
					addPrefix = ", ";
				}
				
				// Append a separator unless the next character already separates or closes the value
				char nextChar = analyser.getNextCharExcludingWhiteSpace(offset);		
				if (nextChar != ',' && nextChar != '"') {
					addPostfix = ", ";
				}
				
				// The length sums the whitespace on both sides: with blanks from 18 to 22 and the
				// cursor at 20 it is 4, and proposals start at 18.
				int replacementLength = whitespaceLength + whitespaceLength2;				

				createStateAndGroupPorposal((ASTMxmlStates) nodeAt,
						wordBefore, replacementLength,
						offset-whitespaceLength, addPrefix,
						addPostfix, result);
								
			}
		}

		return convertToArray(result);
	}

	private void createStateAndGroupPorposal (ASTMxmlStates statesNode, String wordBefore, int replacementLength,
			int offset, String addPrefix, String addPostfix, List<ICompletionProposal> result) {
		IMxmlClassModel masterModel = (IMxmlClassModel)((IMxmlClassBase)statesNode.getRoot()).getClassModel();

		List<IOuterModelElement> elements = new ArrayList<IOuterModelElement>();

		if (statesNode.canContainStates()) {
			elements.addAll(masterModel.getStateModels());
		}

		if (statesNode.canContainStateGroups()) {
			elements.addAll(masterModel.getStateGroupModels());
		}


		// Filter out already typed stateNames
		for (int i = 0; i < statesNode.getChildCount(); i++) {
			// Each state child already in the value removes every model element of that name, so
			// no name is proposed twice.
			INode child = statesNode.getChild(i);
			if (child instanceof ASTMxmlState) {
				String content = child.getContent();

				Iterator<IOuterModelElement> it = elements.iterator();
				while (it.hasNext()) {
					IOuterModelElement elem = it.next();
					if (elem.getName().equals(content)) {
						it.remove();
					}
				}
			}
		}

		// "*" ignores the typed word, is listed first and is bound to the class model's own
		// declaration.
		if (statesNode.canContainStar()) {	
			final MXMLStateNameProposal proposal = new MXMLStateNameProposal(
					statesNode.getCompilationUnit(), offset, replacementLength, "*",
					masterModel.getDeclarationBinding(), addPrefix, addPostfix, editor);						

			result.add(proposal);
		}
		for (IOuterModelElement element : elements) {									

			// The filter is a case-sensitive prefix test; an empty typed word lets every remaining
			// name through.
			if (element.getName().startsWith(wordBefore)) {
				final MXMLStateNameProposal proposal = new MXMLStateNameProposal(
						statesNode.getCompilationUnit(), offset, replacementLength, element.getName(),
						element.getDeclarationBinding(), addPrefix, addPostfix, editor);						

				result.add(proposal);				
			}
		}
	}
}

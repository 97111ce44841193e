/*
 * Offers type completions only when the AST node at the caret is a standalone type reference,
 * delegating to the inherited type processor. Every other position yields an empty array.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class MetaDataTypeCompletionProcessor extends TypeCompletionProcessor {

	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

		// add types

		DocumentAnalyser analyser = getDocumentAnalyser();
		CommonNode node = analyser.getNodeAt(offset);
		// Positions without an INode, such as empty space, return an empty result here instead of
		// reaching the cast.
		if (!(node instanceof INode)) {
			return convertToArray(result);
		}
		INode nodeAt = (INode) node;

		if (nodeAt instanceof IStandaloneTypeReference) {
			return super.createCompletionProposals(offset);
		}

		return new ICompletionProposal[0];

	}
}

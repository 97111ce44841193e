/*
 * Proposes replacement values inside the quoted value of the two attributes listed in names, but
 * only when the attribute has no namespace, its declaration cannot be resolved, and the owning
 * tag's class implements the interface model found under "mx.core.IVisualElement". names and
 * values are parallel: the attribute's index in names selects the row of allowed values. Every
 * failed check returns an empty array.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.SpecialAttributeReplaceValueProposal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class SpecialAttributeValueCompletionProcessor extends AbstractCompletionProcessor {

	protected ICompletionProposal[] createCompletionProposals(int offset) {
		List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
		DocumentAnalyser analyser = getDocumentAnalyser();
		// No proposals in a type context or after new.
		if (analyser.isInTypeContext(offset) || analyser.isInNew(offset)) {
			return convertToArray(result);
		}
		CommonNode node = analyser.getNodeAt(offset);
		if (!(node instanceof DOMToken)) {
			return convertToArray(result);
		}
		DOMToken token = (DOMToken) node;
		if (!(token.getNodeParent() instanceof DOMStringLiteral)) {
			return convertToArray(result);
		}
		IDOMElement nodeParam = token.getNodeParent().getNodeParent();
		if (!(nodeParam instanceof DOMXMLParameter)) {
			return convertToArray(result);
		}
		DOMXMLParameter param = (DOMXMLParameter) nodeParam;
		// Attributes with a namespace or with a resolvable declaration are skipped; only
		// unresolved plain attributes reach the name lookup.
		if (param.isAttributeWithNamespace() || param.getDeclarationBinding().canBeResolved()) {
			return convertToArray(result);
		}
		int nameIndex = names.indexOf(param.getName());
		if (nameIndex < 0) {
			return convertToArray(result);
		}
		IDOMElement nodeParent = nodeParam.getNodeParent();
		if (!(nodeParent instanceof MXMLParameterableTag)) {
			return convertToArray(result);
		}
		IOuterModelElement target = ((MXMLParameterableTag) nodeParent).getNameNode().getDeclarationBinding()
				.getTarget(getCompilationUnit().getBuildContext());
		if (target instanceof IClassModel) {
			IMasterModel ve = FDTModel2.getInstance()
					.getProjectModel(node.getCompilationUnit().getProject()).getMaster("mx.core.IVisualElement");
			// ve is null when the project has no model under that name, and then nothing is
			// proposed.
			if (ve != null && ((IClassModel) target).isImplementingInterface((IInterfaceModel) ve, getCompilationUnit().getBuildContext())) {
				createProposals(nameIndex, result, token, offset);
			}
		}
		return convertToArray(result);
	}

	public static List<String> names = Arrays.asList("itemCreationPolicy", "itemDestructionPolicy");


	private void createProposals(int nameIndex, List<ICompletionProposal> result,
			DOMToken token, int offset) {
		String content = token.getContent();
		// The first and last characters of the token (the quotes) are dropped and the result is
		// trimmed; the value already present is not proposed again, so "deferred" leaves only
		// "immediate".
		String current = content.substring(1, content.length()-1).trim();
		for (String value : values[nameIndex]) {
			if (value.equals(current)) {
				continue;
			}
			int replacementOffset = token.getOffset() + 1;
			// Replacement starts just after the opening quote; restLength equals the token end
			// minus the cursor, e.g. token offset 20, length 10 and cursor 24 give 21 and 6.
			int restLength = replacementOffset + token.getLength() - 1 - offset;
			ICompletionProposal proposal = new SpecialAttributeReplaceValueProposal(token.getCompilationUnit(),
					replacementOffset, restLength, value, editor);
			result.add(proposal);
		}
	}
	
	public static String[][] values = { {"deferred", "immediate"}, {"auto", "never"}};


}

/*
 * Builds an Eclipse search Match for an MXML DOM element. The element's runtime type decides which
 * node and which character range get highlighted. Tags use the value of their id attribute, class
 * bases use their declaration id node, parameters use their name node, and any other element, or a
 * tag with no id attribute, falls through to a match over its own full range. The literal 2 passed
 * to every Match is Match.UNIT_CHARACTER, so offsets and lengths count characters.
 */
package com.mitator.fdt.core.mxml.internal.search;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMNameRef;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;

import java.util.Iterator;

import org.eclipse.jface.text.IRegion;
import org.eclipse.search.ui.text.Match;

public class MXMLCreateMatchSourceAction implements IMXMLSourceAction {

	public Object performOnMXML(IDOMElement element) {
		if (element instanceof MXMLParameterableTag) {
			MXMLParameterableTag tag = (MXMLParameterableTag) element;
			for (Iterator iter = tag.getParameterNodesWithoutNamespaces()
					.iterator(); iter.hasNext();) {
				DOMXMLParameter attr = (DOMXMLParameter) iter.next();
				// Only the first id parameter found is used, because the method returns at once.
				// If the loop finds none, control leaves the if-chain and reaches the generic
				// match at the end.
				if (attr.getNameNode().isIDParameter()) {
					DOMNode initialisierNode = attr.getInitialisierNode();

					// The range drops one character at each end of the initialiser. For example, a
					// value node at offset 40 with length 7 yields offset 41 and length 5.
					return new Match(tag.getNodeParent(), 2, initialisierNode
							.getOffset() + 1, initialisierNode.getLength() - 2);
				}
			}
		} else
		if (element instanceof IMxmlClassBase) {
			IMxmlClassBase mxmlClassBase = (IMxmlClassBase) element;
			IDOMElement declarationIdNode = mxmlClassBase.getDeclarationIdNode();
			if(declarationIdNode==null){
				// When there is no declaration id, this gives a zero-length match at the start of
				// the main XML node, so there is still a location to show.
				return new Match(mxmlClassBase.getMainXMLNode(), 2, mxmlClassBase.getMainXMLNode().getOffset(), 0);
			}
			if(declarationIdNode instanceof DOMNameRef){
				// A DOMNameRef carries its own region, and that region is matched instead of the
				// node's full offset and length.
				IRegion regionToMatch = ((DOMNameRef)declarationIdNode).getRegion();
				return new Match(declarationIdNode, 2, regionToMatch.getOffset(), regionToMatch.getLength());				
			}
			return new Match(declarationIdNode, 2, declarationIdNode.getOffset(), declarationIdNode.getLength());
		} else
		if(element instanceof DOMXMLParameter){
			DOMXMLParameter param = (DOMXMLParameter)element;
			DOMNameNode nameNode = param.getNameNode();
			return new Match(nameNode, 2, nameNode.getOffset(), nameNode.getLength());			
		}

		return new Match(element, 2, element.getOffset(), element.getLength());
	}

	public IActionId getId() {
		return CoreActions.CREATE_MATCH;
	}

}

/*
 * DOM visitor that turns the id attributes of MXML tags into public field models. shouldVisitNodes
 * limits descent to nodes the class base counts as members. enterNode handles each parameterable
 * tag. For each field it creates, it links the attribute's token to a DOMNameRef bound to the
 * field's declaration binding, so later lookups on that token can reach the field. After the walk,
 * results are read through getResult.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.dom.AbstractDOMVisitor;
import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.dom.DOMNameRef;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.internal.MXMLSourceStrategy;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class FieldGeneratorVisitor extends AbstractDOMVisitor {
	final IOuterModelElement parent;
	final IMxmlClassBase classBase;
	/**
	 * A hash set, so fields that are equal are stored once, in no particular order.
	 */
	final Set<MXMLFieldModel> result = new HashSet<MXMLFieldModel>();
	
	 FieldGeneratorVisitor(IMxmlClassBase classBase, IOuterModelElement parent) {
		this.classBase = classBase;
		this.parent = parent;
	}

	public void enterNode(IDOMElement node) {
		if (node instanceof MXMLParameterableTag) {
			enterDOMXMLParameterableTag(((MXMLParameterableTag) node));
		}
	}
	
	public boolean shouldVisitNodes(IDOMElement parent) {
		return classBase.isMemberNode(parent);
	}

	private void enterDOMXMLParameterableTag(MXMLParameterableTag tag) {
		for (Iterator iter = tag.getParameterNodesWithoutNamespaces().iterator(); iter.hasNext();) {
			DOMXMLParameter attr = (DOMXMLParameter) iter.next();
			// Only the first id attribute is considered. The return below ends the scan even when
			// its value is not a string literal, in which case no field is made.
			if("id".equals(attr.getName())) {
				DOMNode valueNode = attr.getInitialisierNode();
				if (valueNode instanceof DOMStringLiteral) {

					MXMLFieldModel newField = new MXMLFieldModel(((DOMStringLiteral) valueNode).getStringContent(), parent, new Modifier[] {Modifier.PUBLIC});
					DOMToken token = (DOMToken)valueNode.getToken();
					DOMNameRef ref = new DOMNameRef(newField.getName(), token, 1, -1, true);
					// The name ref is stored on the token under this property key, which is where
					// later lookups of the name on that token find it.
					token.setProperty("com.mitator.fdt.core.dom.NameRef", ref);
					ref.setDeclarationBinding(newField.getDeclarationBinding());
					// The field's references are resolved through a source strategy built on the
					// tag that declared it.
					newField.setReferenceStrategy(new MXMLSourceStrategy(tag));
					result.add(newField);
				}
				return;
			}
		}
	}

	public Set<MXMLFieldModel> getResult() {
		return result;
	}
}

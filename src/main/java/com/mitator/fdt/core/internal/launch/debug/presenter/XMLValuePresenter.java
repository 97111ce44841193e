/*
 * Renders a debugger value that stands for an XML node as indented XML text. getDetailString takes
 * the tag name from the value's basic string by stripping the angle brackets. It then walks the
 * node's child variables: text, CDATA and child elements go into a content buffer, and attributes
 * go onto the start tag. Child elements recurse through the same method and share one namespace
 * vector, so a child leaves out an xmlns attribute that an ancestor already declared with the same
 * value. Each call cuts the vector back to its entry size before it returns. The class is also its
 * own presenter factory and hands out one shared instance.
 */
package com.mitator.fdt.core.internal.launch.debug.presenter;

import com.mitator.fdt.core.launch.debug.IFDBValue;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IValuePresenter;
import com.mitator.fdt.core.launch.debug.IValuePresenterFactory;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;
import com.mitator.fdt.core.launch.debug.concrete.StandardValuePresenter;

import java.util.List;
import java.util.Vector;

import org.eclipse.debug.core.DebugException;

public class XMLValuePresenter extends StandardValuePresenter implements
		IValuePresenterFactory {
	/**
	 * Shared instance that getValuePresenterFor returns for every value.
	 */
	private static XMLValuePresenter instance = new XMLValuePresenter();
	public static final String CDATA_START = "<![CDATA["; //$NON-NLS-1$
	public static final String CDATA_END = "]]>"; //$NON-NLS-1$
	/**
	 * Attribute-name prefix that marks an attribute variable as a namespace declaration.
	 */
	private static final String XML_NAMESPACE_PREFIX = "xmlns:";

	@Override
	public String getDetailString(IPresentableValue value) throws DebugException {
		// Starts the recursion with an empty namespace stack that lives only for this one
		// rendering.
		return getDetailString(value, new Vector<IFDBVariable>());
	}

	private String getDetailString(IPresentableValue value,
			Vector<IFDBVariable> namespaces) throws DebugException {
		// Entries below oldSize were declared by ancestors. Entries added from here on belong to
		// this element and are removed before returning.
		int oldSize = namespaces.size();
		String tagName = value.internGetBasicValueString();
		
		if (tagName.startsWith("<")) {
			tagName = tagName.substring(1);
		}		
		// Example: "<item/>" first becomes "item/" and then "item", while "<item>" becomes "item".
		if (tagName.endsWith("/>")) {
			tagName = tagName.substring(0, tagName.length() - 2);
		} else if (tagName.endsWith(">")) {
			tagName = tagName.substring(0, tagName.length() - 1);
		}
		// nothing to present without a tag name
		if (tagName.length() == 0) {
			return "";
		}
		
		StringBuilder tag = new StringBuilder();
		StringBuilder content = new StringBuilder();
		
		tag.append("<");
		tag.append(tagName);
		
		IFDBVariable[] variables = value.internGetVariables();

		// get all namespaces first
		for (IFDBVariable variable : variables) {
			addNamespaces(namespaces, variable);
		}
		// Namespaces were gathered in the loop above, but attributes are checked against ancestors
		// only, using oldSize. An element's own xmlns declarations are therefore never matched
		// against themselves and are always printed.
		for (IFDBVariable variable : variables) {
			switch (variable.getScope()) {
			case CDATA:
				appendCData(content, variable, namespaces);
				break;
			case TEXT:
				appendText(content, variable, namespaces);
				break;
			case ELEMENT:
				appendElement(content, variable, namespaces);
				break;
			case ATTRIBUTE:
				appendAttribute(tag, variable, namespaces, oldSize);
				break;
			default:
				break;
			}
		}
		
		// An element with no text, CDATA or child elements is written self-closing, for example
		// <item a="1"/>. Attributes alone do not count as content.
		if (content.length()==0) {
			tag.append("/>");
		} else {
			// Each content line already ends in a newline, so the closing tag starts on its own
			// line at the element's own indent.
			tag.append(">\n");
			tag.append(content);
			tag.append("</");
			tag.append(tagName);
			tag.append(">");
		}

		// Pops this element's namespace declarations so that sibling elements do not inherit them.
		namespaces.setSize(oldSize);
		return tag.toString();
	}



	/**
	 * Only attribute variables whose name starts with xmlns: are pushed. Plain attributes and
	 * other scopes are ignored.
	 */
	private static void addNamespaces(List<IFDBVariable> namespaces,
			IFDBVariable variable) {
		if (variable.getScope() == FDBVariableScope.ATTRIBUTE
				&& variable.getName().startsWith(XML_NAMESPACE_PREFIX)) {
			namespaces.add(variable);
		}
	}


	private void appendText(StringBuilder content, IFDBVariable variable, Object namespaces)
			throws DebugException {
		String text = variable.getValue().getValueString();
		content.append("  ");
		// Drops the first and last characters of the value string and writes the rest as one line
		// indented by two spaces.
		content.append(text.substring(1, text.length()-1));
		content.append('\n');
	}

	private void appendCData(StringBuilder content, IFDBVariable variable, Object namespaces)
			throws DebugException {
		String cdata = variable.getValue().getValueString();
		content.append("  ");
		content.append(CDATA_START);
		// Same trimming as for text, but the body is wrapped in the CDATA start and end markers.
		content.append(cdata.substring(1, cdata.length()-1));
		content.append(CDATA_END);
		content.append('\n');
	}
	
	private void appendElement(StringBuilder content, IFDBVariable variable, Vector<IFDBVariable> namespaces)
			throws DebugException {
		// Recurses with the same namespace vector. The cast requires each child element's value to
		// implement IPresentableValue.
		String ds = getDetailString((IPresentableValue) variable.getValue(), namespaces);
		content.append("  ");
		// Every inner line of the nested result gets two more spaces, so content at depth n ends
		// up indented 2n spaces. The first line gets its indent from the append above.
		content.append(ds.replaceAll("\n", "\n  ")); 
		content.append('\n');
	}
	
	private void appendAttribute(StringBuilder tag, IFDBVariable variable, Vector<IFDBVariable> namespaces, int oldSize) throws DebugException {
		// A namespace attribute that matches an ancestor's declaration in both name and value is
		// dropped. Any other attribute is written as name="value", with the value's first and last
		// characters removed.
		if (!isExistingNamespace(namespaces, oldSize, variable)) {
			tag.append(' ');
			tag.append(variable.getName());
			tag.append("=\"");
			IFDBValue pvalue = variable.getValue();
			String valueString = pvalue.getValueString();
			tag.append(valueString.substring(1, valueString.length()-1));
			tag.append('"');
		}
	}
	
	private boolean isExistingNamespace(List<IFDBVariable> namespaces, int oldSize, IFDBVariable variable)
			throws DebugException {
		// Scans the ancestor entries from the innermost outward. A declaration with the same name
		// but a different value string does not match, so a rebound prefix is still written.
		for (int i = oldSize - 1; i >= 0; i--) {
			IFDBVariable namespace = namespaces.get(i);
			if (variable.getName().equals(namespace.getName())) {
				if (variable.getValue().getValueString().equals(namespace.getValue().getValueString())) {
					return true;
				}
			}
		}
		return false;
	}




	
	@Override
	public IValuePresenter getValuePresenterFor(IPresentableValue val) {
		return instance;
	}
}

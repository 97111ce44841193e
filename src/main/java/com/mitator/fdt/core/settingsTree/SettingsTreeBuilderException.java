/*
 * Checked error raised while building a settings tree; it records its location as either an XML
 * element or an attribute, leaving the other null.
 */
package com.mitator.fdt.core.settingsTree;

import org.jdom.Attribute;
import org.jdom.Element;

public class SettingsTreeBuilderException extends Exception {

	private Attribute attribute;

	private Element element;

	public SettingsTreeBuilderException(String s, Attribute attr) {
		super(s);
		attribute = attr;
	}

	public SettingsTreeBuilderException(String s, Element e) {
		super(s);
		element = e;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public Element getElement() {
		return element;
	}

}

package com.mitator.fdt.core.util;

import org.jdom.Content;
import org.jdom.Element;

/**
 * Makes a JDOM element usable as a map key: two wraps are equal when their elements have the same
 * name, namespace, attributes and content, whitespace between elements aside.
 */
public class ElementWrap extends ContentWrap {

	private final Element element;

	public ElementWrap(Element element) {
		super(element == null ? null : new Content[] { element });
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

}

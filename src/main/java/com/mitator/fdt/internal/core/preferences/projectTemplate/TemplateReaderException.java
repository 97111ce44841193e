/*
 * Checked exception for template reading that keeps the offending XML attribute or element, so a
 * caller can point to where the error came from.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.settingsTree.SettingsTreeBuilderException;

import org.jdom.Attribute;
import org.jdom.Element;

public class TemplateReaderException extends Exception {

	private Attribute attribute;
	private Element element;
	
	public TemplateReaderException(String message, Attribute attribute) {
		super(message);
		this.attribute = attribute;
	}
	public TemplateReaderException(String message, Element element) {
		super(message);
		this.element = element;
	}
	/**
	 * Copies the message, attribute and element from a settings-tree build error, so both
	 * locations survive the conversion.
	 */
	public TemplateReaderException(SettingsTreeBuilderException e) {
		super(e.getMessage());
		this.attribute = e.getAttribute();
		this.element = e.getElement();
	}
	public Attribute getAttribute() {
		return attribute;
	}
	public Element getElement() {
		return element;
	}
}

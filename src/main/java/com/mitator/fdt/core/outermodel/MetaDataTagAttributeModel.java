/*
 * Models one key and value attribute of a metadata tag as a leaf of the outer model. The key and
 * the value are each kept both as raw text and as a binding. Both bindings start as Binding.NO_REF
 * and keep that value until a setter replaces it.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class MetaDataTagAttributeModel extends AbstractOuterModelElement {

	private String keyText;

	private Binding keyBinding = Binding.NO_REF;

	private String valueText;

	private Binding valueBinding = Binding.NO_REF;

	public String getKeyText() {
		return keyText;
	}

	public void setKeyText(String keyText) {
		this.keyText = keyText;
	}

	public Binding getKeyBinding() {
		return keyBinding;
	}

	public void setKeyBinding(Binding keyBinding) {
		this.keyBinding = keyBinding;
	}

	public String getValueText() {
		return valueText;
	}

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}

	public Binding getValueBinding() {
		return valueBinding;
	}

	public void setValueBinding(Binding valueBinding) {
		this.valueBinding = valueBinding;
	}

	/**
	 * The key text given here becomes the element name passed to the superclass, but the keyText
	 * field itself stays null until setKeyText is called.
	 */
	public MetaDataTagAttributeModel(String keyText, IOuterModelElement parent) {
		super(keyText, parent);
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.META_DATA_ATTRIBUTE.id;
	}

	@Override
	protected String getElementTypeName() {
		return "MetaDataAttribute";
	}

	@Override
	public List<IOuterModelElement> getChildren() {
		// Attributes have no children, so each call returns a new empty list that callers may
		// change without affecting the model.
		return new ArrayList<IOuterModelElement>(0);
	}
}

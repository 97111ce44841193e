/*
 * Models a metadata tag attached to an element and keeps its attributes in the order they were
 * added. The attributes also serve as the tag's children and can be found by name. The value of an
 * attribute called name serves as the tag's metadata name. Each identifier gets a counter suffix
 * built from the tag's declaration index.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.List;

public class MetaDataTagModel extends AbstractOuterModelElement {


	private List<MetaDataTagAttributeModel> attributes = new ArrayList<MetaDataTagAttributeModel>();

	/**
	 * Index given at construction; appending it to the identifier lets tags with the same name get
	 * different ids when their indexes differ.
	 */
	private int declarationIndex;

	public MetaDataTagModel(String name, IOuterModelElement parent, int declarationIndex) {
		super(name, parent);
		this.declarationIndex = declarationIndex;
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.META_DATA.id;
	}

	@Override
	protected String getElementTypeName() {
		return "MetaData";
	}

	@Override
	public List<IOuterModelElement> getChildren() {
		// Returns a copy, so changing the returned list leaves the attributes untouched.
		return new ArrayList<IOuterModelElement>(getAttributes());
	}

	public void setDeclarationBinding(Binding declarationBinding) {
	}

	public void addAttribute(MetaDataTagAttributeModel attribute) {
		attributes.add(attribute);
	}

	/**
	 * Matches on the element name, which is the key text passed to the attribute constructor; the
	 * first match wins and null means no match.
	 */
	public MetaDataTagAttributeModel findMetadataTagAttribute(String key){
		for(MetaDataTagAttributeModel am: attributes){
			if(am.getName().equals(key))
				return am;
		}
		return null;
		
	}
	/**
	 * Returns the live list, unlike getChildren, so changes made through it affect the tag.
	 */
	public List<MetaDataTagAttributeModel> getAttributes() {
		return attributes;
	}

	public String getMetadataName(){
		List<MetaDataTagAttributeModel> attributes = getAttributes();
		
		for (MetaDataTagAttributeModel attribute : attributes) {
			// For example, an attribute with key name and value text foo makes this return foo;
			// putting the constant first keeps a null attribute name from throwing.
			if("name".equals(attribute.getName()))
				return attribute.getValueText();
		}
		return null;
	}

    
    protected ElementIdentifier createIdentifier() {
        // Starting from the superclass id, the result appends the counter separator and the index;
        // with base id X, separator S and index 2 it becomes X, then S, then 2.
        String id = super.createIdentifier().getId();
        
        id += ElementSeperators.COUNTER.id;
        id += declarationIndex;
        
        return new ElementIdentifier(id);
    }

}

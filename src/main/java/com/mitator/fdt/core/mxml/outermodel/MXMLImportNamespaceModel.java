/*
 * Leaf model for an MXML namespace import. It has no children and holds a URI that is set after
 * construction.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.AbstractOuterModelElement;
import com.mitator.fdt.core.outermodel.IMXMLImportNamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

import java.util.Collections;
import java.util.List;

public class MXMLImportNamespaceModel extends AbstractOuterModelElement implements
		IMXMLImportNamespaceModel {
	/**
	 * The URI stays null until setURI is called. Until then, toString ends with " : null".
	 */
	private String uri;

	public MXMLImportNamespaceModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	protected String getElementIdentifierSeperator() {
		// The same string serves as both the identifier separator and the element type name.
		return "ImportNamespace";
	}

	protected String getElementTypeName() {
		return "ImportNamespace";
	}

	public List<IOuterModelElement> getChildren() {
		return Collections.emptyList();
	}

	public void setURI(String uri) {
		this.uri = uri;
	}
	
	public String getUri() {
		return uri;
	}
	
	public String toString() {
		return super.toString()+" : "+getUri();
	}
}

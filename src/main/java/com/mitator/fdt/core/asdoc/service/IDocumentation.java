/*
 * Declares lookup of a master's AsDoc by name, plus a four-constant Type enum.
 */
package com.mitator.fdt.core.asdoc.service;

import com.mitator.fdt.core.asdoc.model.AsDoc;

public interface IDocumentation {

	public static enum Type {
		CLASS, CONSTRUCTOR, VALUE, OPERATION	
	}
	
	public AsDoc getDocumentationOf(String masterName);

}

package com.mitator.fdt.core.launch.debug.concrete;

/**
 * Gibt an wo sich eine Variable befindet
 * 
 * 
 */
public enum FDBVariableScope {
	/**
	 * This-Variable
	 */
	THIS,
	/**
	 * protected-Member
	 */
	PROTECTED,
	/**
	 * private-Member
	 */
	PRIVATE,
	/**
	 * internal-Member
	 */
	INTERNAL,
	/**
	 * namespaced Member
	 */
	NAMESPACE,
	/**
	 * public-Member
	 */
	PUBLIC,
	/**
	 * Lokale Variable
	 */
	LOCAL,
	/**
	 * Argument
	 */
	ARGUMENT,
	/**
	 * XMLCDATA
	 */
	CDATA,
	/**
	 * TextNode
	 */
	TEXT,
	/**
	 * DataNode - XMLNode vom Typ 'Datenknoten'
	 */
	ELEMENT,
	/**
	 * Daten-Attribute
	 */
	ATTRIBUTE
}

/*
 * The kinds of top-level definition a source file can hold, with UNKNOWN for files that match none
 * of them.
 */
package com.mitator.fdt.core.resources;

public enum FileType {

	UNKNOWN, CLASS, INTERFACE, FUNCTION, VARIABLE, NAMESPACE, MXML_CLASS, FXG_CLASS;
	
}

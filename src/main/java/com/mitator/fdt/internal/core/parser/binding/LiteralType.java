/*
 * Kinds of meaning a binder can assign to a parsed literal.
 */
package com.mitator.fdt.internal.core.parser.binding;

public enum LiteralType {
	ERROR,
	THIS,
	SUPER,
	PACKAGE_PART,
	FUNCTION_NAME,
	VARIABLE_NAME,
	TYPE_NAME,
	CAST, 
	CONSTRUCTOR,
	SETTER,
	GETTER,
	NAMESPACE
}

/*
 * Holds the property keys that DOM elements use with getProperty and setProperty, such as sub-AST
 * regions, declaration bindings and name references.
 */
package com.mitator.fdt.core.dom;

public class DOMCoreConstants {

    public static final String SUBAST = "com.mitator.fdt.core.dom.SubAST";

    public static final String DECLARATION_BINDING = "com.mitator.fdt.core.dom.DeclarationBinding";

    public static final String NAMEREF = "com.mitator.fdt.core.dom.NameRef";

}

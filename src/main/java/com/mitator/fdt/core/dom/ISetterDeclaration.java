/*
 * Marker for setter member functions; declares nothing beyond member function declarations.
 */
package com.mitator.fdt.core.dom;

public interface ISetterDeclaration extends IMemberFunctionDeclaration {

}

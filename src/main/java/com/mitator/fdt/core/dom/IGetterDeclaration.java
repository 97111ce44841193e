/*
 * Member function declaration subtype for getters, adding no members.
 */
package com.mitator.fdt.core.dom;

public interface IGetterDeclaration extends IMemberFunctionDeclaration {

}

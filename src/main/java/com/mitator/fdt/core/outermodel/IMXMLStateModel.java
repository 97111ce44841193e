/*
 * MXML state element, adding no members of its own.
 */
package com.mitator.fdt.core.outermodel;

public interface IMXMLStateModel extends IOuterModelElement {

}

/*
 * Marks an MXML class model as an inner class, adding no members.
 */
package com.mitator.fdt.core.outermodel;

public interface IMxmlInnerClassModel extends IMxmlClassModel {

	
}

/*
 * Joins modifiers, metadata, namespace behaviour and class membership into one type, without new
 * members.
 */
package com.mitator.fdt.core.outermodel;

public interface IMemberNamespaceModel extends IModificableModel, IMetaDataCarrier, INamespaceModel, IClassMemberModel {

}

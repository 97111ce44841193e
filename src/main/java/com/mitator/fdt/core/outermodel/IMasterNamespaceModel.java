/*
 * Joins the master-model and namespace-model contracts into one type, adding no members.
 */
package com.mitator.fdt.core.outermodel;

public interface IMasterNamespaceModel extends IMasterModel, INamespaceModel {

}

package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.INamespaceModel;

/**
 * Element type held in the local namespace lists.
 */
public interface IAS3LocalNamespaceModel extends INamespaceModel {

}

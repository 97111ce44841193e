package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IInterfaceModel;

/**
 * Element type held in the local interface lists: an interface declared beside the package block.
 */
public interface IAS3LocalInterfaceModel extends IInterfaceModel {

}

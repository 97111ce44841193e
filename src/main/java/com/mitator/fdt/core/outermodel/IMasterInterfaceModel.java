/*
 * Interface model that is also a master model, with no extra members.
 */
package com.mitator.fdt.core.outermodel;

public interface IMasterInterfaceModel extends IInterfaceModel, IMasterModel {

}

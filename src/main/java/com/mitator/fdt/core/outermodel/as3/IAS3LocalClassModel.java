/*
 * Marker type for a class declared locally to a source unit, as collected by the master models.
 */
package com.mitator.fdt.core.outermodel.as3;

import com.mitator.fdt.core.outermodel.IOuterModelElement;

public interface IAS3LocalClassModel extends IOuterModelElement {

}

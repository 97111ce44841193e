/*
 * Joins error carrying and holding local elements into a single scope model type.
 */
package com.mitator.fdt.core.outermodel;

import com.mitator.fdt.core.outermodel.as3.IAS3HasLocals;

public interface IScopeModel extends IErrorCarrierModel, IAS3HasLocals {

}

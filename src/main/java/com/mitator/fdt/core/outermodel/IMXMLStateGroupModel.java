/*
 * MXML state group element to which state models are added one at a time.
 */
package com.mitator.fdt.core.outermodel;

public interface IMXMLStateGroupModel extends IOuterModelElement {

	void addStateModel(IMXMLStateModel stateModel);

}

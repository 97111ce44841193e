/*
 * Master class model for an MXML or FXG source. It uses the master element separator and the type
 * name "MClass", and inherits all child handling from AbstractMxmlClassModel.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;

public class MXMLMasterClassModel extends AbstractMxmlClassModel implements IMasterClassModel {

	public MXMLMasterClassModel(String name, IOuterModelElement parent, boolean fxg) {
		super(name, parent, fxg);
	}

	protected String getElementIdentifierSeperator() {
		return ElementSeperators.MASTER.id;
	}

	protected String getElementTypeName() {
		return "MClass";
	}

}

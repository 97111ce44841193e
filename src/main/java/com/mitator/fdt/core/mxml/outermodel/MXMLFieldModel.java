/*
 * Field model for fields declared in MXML. Both constructors pass straight to AbstractFieldModel,
 * and setType delegates unchanged to the superclass. FieldGeneratorVisitor, for example, passes a
 * single PUBLIC modifier.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.AbstractFieldModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;

public class MXMLFieldModel extends AbstractFieldModel {
	public MXMLFieldModel(String name, IOuterModelElement parent,
			Modifier... modifier) {
		super(name, parent, modifier);
	}

	public MXMLFieldModel(String name, IOuterModelElement parent) {
		super(name, parent);
	}

	public void setType(Type returnType) {
		super.setType(returnType);
	}
}

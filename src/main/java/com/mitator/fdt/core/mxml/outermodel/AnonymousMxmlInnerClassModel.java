/*
 * Models an anonymous inner MXML class named from a number; for example, i = 3 gives "#
 * AnonymouseInnerMxmlClassNr3". isAnonymous always returns true, and the model uses the class
 * element separator.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;

public class AnonymousMxmlInnerClassModel extends AbstractMxmlClassModel {

	public AnonymousMxmlInnerClassModel(int i, IOuterModelElement parent, boolean fxg) {
		super("# AnonymouseInnerMxmlClassNr"+i, parent, fxg);
	}

	@Override
	protected String getElementIdentifierSeperator() {
		return ElementSeperators.CLASS.id;
	}

	@Override
	protected String getElementTypeName() {
		return "MAnonymouseInnerClass";
	}
	
	@Override
	public boolean isAnonymous() {
		return true;
	}

}

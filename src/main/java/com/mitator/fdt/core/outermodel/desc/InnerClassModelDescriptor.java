/*
 * Matches a non-anonymous IMxmlClassModel by exact name; the inherited name test runs first, then
 * anonymity and type are checked.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class InnerClassModelDescriptor extends OuterModelDescription {

	public boolean matches(IOuterModelElement model) {
		if (super.matches(model) && !model.isAnonymous()) {
			if (model instanceof IMxmlClassModel) {
				return true;
			}
		}
		return false;
	}
	
	
}

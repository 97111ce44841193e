/*
 * Narrows the member matcher to setters: matches rejects anything that is not an ISetterModel,
 * then runs the inherited name, kind and modifier checks.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;

public class SetterDescription extends MemberDescription {

	public SetterDescription() {
	}
	
	public SetterDescription(ISetterModel setter, IBuildContext buildContext) {
		super(setter, buildContext);
	}
	
	public boolean matches(IOuterModelElement model) {
		if (!(model instanceof ISetterModel)) {
			return false;
		}
		return super.matches(model);
	}

}

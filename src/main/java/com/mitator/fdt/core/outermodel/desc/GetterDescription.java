/*
 * Narrows the member matcher to getters: matches rejects anything that is not an IGetterModel,
 * then runs the inherited name, kind and modifier checks.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class GetterDescription extends MemberDescription {

	public GetterDescription() {
	}
	
	public GetterDescription(IGetterModel getter, IBuildContext buildContext) {
		super(getter, buildContext);
	}

	public boolean matches(IOuterModelElement model) {
		if (!(model instanceof IGetterModel)) {
			return false;
		}
		return super.matches(model);
	}

}

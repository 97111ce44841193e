/*
 * Narrows the member matcher to method models: matches rejects anything that is not an
 * IMethodModel, then runs the inherited name, kind and modifier checks.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class MethodDescription extends MemberDescription {
	
	public MethodDescription() {
	}
	
	public MethodDescription(IMethodModel source, IBuildContext buildContext) {
		super(source, buildContext);
	}
	
	public boolean matches(IOuterModelElement model) {
		if (!(model instanceof IMethodModel)) {
			return false;
		}
		return super.matches(model);
	}

}

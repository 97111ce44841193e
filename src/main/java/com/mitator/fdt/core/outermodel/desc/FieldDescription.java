/*
 * Narrows the member matcher to field models: a candidate must be an IFieldModel before the
 * inherited name, kind and modifier checks run.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;

public class FieldDescription extends MemberDescription {
	
	public FieldDescription() {
	}
	
	/**
	 * Copies the field's name and modifiers and sets the kind filter to FIELD alone.
	 */
	public FieldDescription(IFieldModel field, IBuildContext buildContext) {
		super(field, buildContext);
	}
	
	public boolean matches(IOuterModelElement model) {
		if (!(model instanceof IFieldModel)) {
			return false;
		}
		return super.matches(model);
	}

}

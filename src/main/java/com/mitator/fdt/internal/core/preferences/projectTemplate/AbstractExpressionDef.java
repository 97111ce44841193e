/*
 * Base for template expression definitions; getName returns the public name field.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExpressionDef;

public abstract class AbstractExpressionDef implements ITemplateExpressionDef {

	public String name;
	
	@Override
	public String getName() {
		return name;
	}
	
}

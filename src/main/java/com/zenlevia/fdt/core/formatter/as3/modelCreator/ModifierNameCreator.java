/*
 * Claims every IModifierName node but returns null from createModel instead of a model, so the
 * caller's handling of a null result decides how modifier names are laid out.
 */
package com.zenlevia.fdt.core.formatter.as3.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.IModifierName;

public class ModifierNameCreator implements IModelCreator {
	public Model createModel(int offset, Object source, Object parent, IValueDistributor preferences)
	{
		// no model is created for modifier names
		return null;
	}

	public boolean isApplicable(Object source, Object parent)
	{
		return source instanceof IModifierName;
	}
}

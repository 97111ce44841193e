package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

/**
 * The {@link IModelCreator} is called from within the {@link Model} creator to
 * create sub-models if neccessary.
 * 
 */
public interface IModelCreator {
	/**
	 * Chooses by the source and its parent's source whether this creator builds a sub-model.
	 */
	boolean isApplicable(Object source, Object parentSource);
	Model createModel(int offset,Object source, Object parentSource,
			IValueDistributor preferences);
}

package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

/**
 * An {@link IModelPostProcessor} is called after the {@link Model} is created and can be used to
 * enrich, restructure or add {@link IAttribute}s to the model.
 * 
 */
public interface IModelPostProcessor {
	/**
	 * Runs only where isApplicable holds, and receives the same source and parent source the model
	 * came from.
	 */
	boolean isApplicable(Model model, Object source, Object parentSource);
	void process(Model model, Object source, Object parentSource, IValueDistributor preferences);
}

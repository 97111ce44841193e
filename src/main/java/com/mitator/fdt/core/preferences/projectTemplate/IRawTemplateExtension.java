/*
 * A template extension in raw form; evaluating it gives an ITemplateExtension, and it reports its
 * own load status.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.IEvaluable;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;

public interface IRawTemplateExtension extends IAdaptable, IEvaluable<ITemplateExtension, ITemplateEvaluator> {
	
	/**
	 * The status from loading this extension.
	 */
	public IStatus getStatus();
}

package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.outermodel.binding.Binding;

/**
 * An action which receives the Binding it is operating on.
 * Can be used for query methods for example.
 *
 */
public interface IBindingParameterSourceAction {

	/**
	 * Does not extend ISourceAction, so it is added alongside an action type.
	 */
	void setBindingParameter(Binding b);

}

/*
 * Registers the SWC-side source actions, each under the id it reports; ids not registered here
 * resolve to the placeholder action.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.outermodel.builder.GetClassImplementsSWCBindingsAction;
import com.mitator.fdt.core.outermodel.builder.GetClassSuperSWCBindingAction;
import com.mitator.fdt.core.outermodel.builder.GetInterfaceSuperSWCBindingsAction;
import com.mitator.fdt.core.search.SWCCreateMatchSourceAction;
import com.mitator.fdt.core.search.SWCCreateSearchStringSourceAction;
import com.mitator.fdt.internal.core.builder.ComputeTargetsSWCAction;

public class SWCSourceActionFactory extends AbstractSourceActionFactory
	implements ISourceActionFactory {

	/**
	 * Seven actions here against the AS factory's nineteen; for an id with no SWC action,
	 * SWCSourceStrategy finds no ISWCSourceAction and returns null unless another loaded factory
	 * supplies one.
	 */
	public SWCSourceActionFactory() {	
		putAction(new ComputeTargetsSWCAction());
		putAction(new IsSourceModificableSWCAction());
		putAction(new SWCCreateSearchStringSourceAction());
		putAction(new GetClassSuperSWCBindingAction());
		putAction(new GetInterfaceSuperSWCBindingsAction());
		putAction(new GetClassImplementsSWCBindingsAction());
		putAction(new SWCCreateMatchSourceAction());
	}

}

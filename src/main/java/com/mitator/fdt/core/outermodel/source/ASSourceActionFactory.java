/*
 * Registers AS-side source actions, each under the id it reports, so the extension point can hand
 * them out for AS nodes.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.builder.GenerateInterfaceHashASAction;
import com.mitator.fdt.core.code.generator.ASGetTemplateCollection;
import com.mitator.fdt.core.dom.action.ASGetTargetBodyAction;
import com.mitator.fdt.core.imports.ASGetImportManager;
import com.mitator.fdt.core.outermodel.builder.GetClassImplementsBindingsAction;
import com.mitator.fdt.core.outermodel.builder.GetClassSuperBindingAction;
import com.mitator.fdt.core.outermodel.builder.GetInterfaceSuperBindingsAction;
import com.mitator.fdt.core.outermodel.builder.GetNamespaceDeclarationBindingAction;
import com.mitator.fdt.core.outermodel.builder.GetReferingNamespaceDeclarationBindingAction;
import com.mitator.fdt.core.outermodel.builder.GetTypeAction;
import com.mitator.fdt.core.refactoring.ASGetRenameProcessorFactory;
import com.mitator.fdt.core.resources.ASGetMemberTextEditGenerator;
import com.mitator.fdt.core.search.ASCreateMatchSourceAction;
import com.mitator.fdt.core.search.ASCreateReferenceMatchesSourceAction;
import com.mitator.fdt.core.search.ASCreateSearchStringSourceAction;
import com.mitator.fdt.internal.core.builder.ComputeTargetsASAction;

public class ASSourceActionFactory extends AbstractSourceActionFactory {

	/**
	 * putAction keys by each action's own getId, so two actions reporting the same id would leave
	 * only the later one in the map; constructor order therefore matters only for such duplicates.
	 * Any id not registered here resolves to the shared placeholder action from
	 * AbstractSourceActionFactory.
	 */
	public ASSourceActionFactory() {
		putAction(new ASCreateMatchSourceAction());
		putAction(new ASCreateReferenceMatchesSourceAction());
		putAction(new ASCreateSearchStringSourceAction());
		putAction(new ASGetFileSourceAction());
		// Answers IS_SOURCE_MODIFICABLE with TRUE for AS nodes; the SWC factory registers the
		// counterpart that answers FALSE.
		putAction(new IsSourceModificableASAction());
		putAction(new ComputeTargetsASAction());
		putAction(new ContainsBindingErrorsASAction());
		putAction(new GenerateInterfaceHashASAction());
		putAction(new GetClassImplementsBindingsAction());
		putAction(new GetClassSuperBindingAction());
		putAction(new GetInterfaceSuperBindingsAction());
		putAction(new GetNamespaceDeclarationBindingAction());
		putAction(new GetReferingNamespaceDeclarationBindingAction());
		putAction(new GetTypeAction());
		putAction(new ASGetTargetBodyAction());
		putAction(new ASGetTemplateCollection());
		putAction(new ASGetMemberTextEditGenerator());
		putAction(new ASGetRenameProcessorFactory());
		putAction(new ASGetImportManager());
	}

}

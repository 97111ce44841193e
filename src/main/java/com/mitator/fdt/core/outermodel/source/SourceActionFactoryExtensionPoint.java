/*
 * Builds, per action id, the list of actions that every source action factory from the extension
 * registry gives for it. Factories load once on first use and lists are cached per id string, all
 * under the synchronized lookup.
 */
package com.mitator.fdt.core.outermodel.source;

import com.mitator.fdt.core.FDTCorePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class SourceActionFactoryExtensionPoint implements ISourceActionFactoryExtensionPoint {

	private static final String EXTESION_POINT_ID = "com.mitator.fdt.core.SourceActionFactory";

	private List<ISourceActionFactory> factories;
	
	/**
	 * Keyed by IActionId.getId(); the cached list object itself is returned to every caller asking
	 * for that id.
	 */
	private Map<String, List<ISourceAction>> actionCache =
		new HashMap<String, List<ISourceAction>>();

	public synchronized List<ISourceAction> getSourceActions(IActionId actionID) {
		List<ISourceAction> result = actionCache.get(actionID.getId());
		if (result == null) {
			if (factories == null) {
				loadFactories();
			}
			result = new ArrayList<ISourceAction>();
			for (ISourceActionFactory f: factories) {
				// One entry per factory, in load order, placeholders included; for example, with
				// the AS and SWC factories loaded in that order, GET_FILE gives the AS file action
				// followed by the SWC placeholder.
				result.add(f.getSourceAction(actionID));
			}
			actionCache.put(actionID.getId(), result);
		}
		return result;
	}

	private void loadFactories() {
		factories = new ArrayList<ISourceActionFactory>();
		IConfigurationElement[] configurationElements = getExtensionsOfSourceActionExtensionPoint();
		for (IConfigurationElement e : configurationElements) {
			if (e.getName().equals("factory")) {
				try {
					ISourceActionFactory factory = (ISourceActionFactory) e
							.createExecutableExtension("class");
					factories.add(factory);
				} catch (CoreException ex) {
					FDTCorePlugin.log(ex);
				}
			}
		}
	}

	private IConfigurationElement[] getExtensionsOfSourceActionExtensionPoint() {
		IConfigurationElement[] configurationElements = Platform
				.getExtensionRegistry()
				.getConfigurationElementsFor(EXTESION_POINT_ID);
		return configurationElements;
	}

}

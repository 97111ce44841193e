/*
 * Keeps the document links in project-scoped preferences, so each project has its own ASDoc and
 * source links under the given node name.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;

import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class DocumentLinks extends AbstractDocumentLinks {

	public DocumentLinks(IFlashProject flashProjectAdapter) {
		super(flashProjectAdapter);
	}

	@Override
	protected void putPreference(String path, String value, String nodeName) {
		IScopeContext projectScope = new ProjectScope(getProject());
		Preferences prefs = projectScope.getNode(nodeName);
		try {
			prefs.put(path, value);
			// Flushing writes each change at once; a storage failure is only logged, so the caller
			// is not told.
			prefs.flush();
		} catch (BackingStoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	@Override
	protected String getPreference(String swcKey, String nodeName) {
		IScopeContext projectScope = new ProjectScope(getProject());
		Preferences prefs = projectScope.getNode(nodeName);
		// The empty-string default is what lets hasASDocLink and hasSourceLink test for a missing
		// link without null checks.
		return prefs.get(swcKey, "");
	}
}

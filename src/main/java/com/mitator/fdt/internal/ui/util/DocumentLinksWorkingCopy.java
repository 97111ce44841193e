/*
 * Keeps the asDoc and sourceLocation preference nodes as working copies, so document-link edits
 * are buffered until flush writes them through. With a project, the copies wrap that project's
 * project-scope nodes; the no-argument constructor wraps new detached nodes and has no project.
 * getPreference and putPreference look up the working copy by node name, and only these two names
 * are in the map.
 */
package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.ui.internal.preferences.WorkingCopyPreferences;
import org.eclipse.ui.preferences.WorkingCopyManager;
import org.osgi.service.prefs.BackingStoreException;

public class DocumentLinksWorkingCopy extends AbstractDocumentLinks {
	private Map<String, WorkingCopyPreferences> map = new HashMap<String, WorkingCopyPreferences>();

	public DocumentLinksWorkingCopy() {
		super(null);

		map.put("com.mitator.fdt.ui.asDoc", new WorkingCopyPreferences(
				new EclipsePreferences(), new WorkingCopyManager()));
		map.put("com.mitator.fdt.ui.sourceLocation", new WorkingCopyPreferences(
				new EclipsePreferences(), new WorkingCopyManager()));
	}

	public DocumentLinksWorkingCopy(IFlashProject flashProjectAdapter) {
		super(flashProjectAdapter);

		map.put("com.mitator.fdt.ui.asDoc",
				getWorkingCopyFor("com.mitator.fdt.ui.asDoc"));
		map.put("com.mitator.fdt.ui.sourceLocation",
				getWorkingCopyFor("com.mitator.fdt.ui.sourceLocation"));
	}

	private WorkingCopyPreferences getWorkingCopyFor(String preferenceNode) {
		return (WorkingCopyPreferences) new WorkingCopyManager()
				.getWorkingCopy(getOriginalAsDoc(preferenceNode));
	}

	private IEclipsePreferences getOriginalAsDoc(String preferencesNode) {
		// Uses the superclass's project to reach the project-scope node of the given name.
		IScopeContext saveScope = new ProjectScope(getProject());
		return saveScope.getNode(preferencesNode);
	}

	protected String getPreference(String swcKey, String nodeName) {
		// A missing key reads as an empty string.
		return map.get(nodeName).get(swcKey, ""); //$NON-NLS-1$
	}

	protected void putPreference(String path, String value, String nodeName) {
		// A null value removes the key instead of storing it.
		if (value == null)
			map.get(nodeName).remove(path);
		else
			map.get(nodeName).put(path, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public void flush() throws BackingStoreException {
		// Flushes each node's working copy in turn; an exception from one stops the loop and
		// leaves the later nodes unflushed.
		for (WorkingCopyPreferences wcp : map.values()) {
			wcp.flush();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void sync() throws BackingStoreException {
		// Syncs each working copy in turn, with the same early stop on an exception.
		for (WorkingCopyPreferences wcp : map.values()) {
			wcp.sync();
		}
	}
}

package com.mitator.fdt.internal.ui.views.flashExplorer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * Content provider for the list of filter patterns. The input is not used; the returned list of
 * available patterns consists of built-in patterns and patterns contributed by extensions.
 */
public class FiltersContentProvider implements IStructuredContentProvider {
	/**
	 * Shared by every instance and filled once by readFilters on first access through either
	 * getter.
	 */
	private static List<String> definedFilters;
	private static List<String> defaultFilters;

	private ResourcePatternFilter resourceFilter;

	public FiltersContentProvider(ResourcePatternFilter filter) {
		resourceFilter = filter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * Return the default filters.
	 * 
	 * @return List of default patterns
	 */
	public static List<String> getDefaultFilters() {
		// readFilters fills both lists at once, so either getter may trigger it.
		if (defaultFilters == null)
			readFilters();
		return defaultFilters;
	}

	public static List<String> getDefinedFilters() {
		if (definedFilters == null)
			readFilters();
		return definedFilters;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// input is ignored
		return getDefinedFilters().toArray();
	}

	/**
	 * Return the initial checked selections
	 * 
	 * @return String[]
	 */
	public String[] getInitialSelections() {
		// Checked entries are the patterns the filter currently holds.
		return resourceFilter.getPatterns();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	private static void readFilters() {
		definedFilters = new ArrayList<String>();
		defaultFilters = new ArrayList<String>();

		// Built-in patterns always come first, ahead of any contributed ones. Duplicates are not
		// removed.
		definedFilters.add("*.jsfl");
		definedFilters.add("*.fla");
		definedFilters.add("*.htm");
		definedFilters.add("*.html");
		definedFilters.add("*.index");
		definedFilters.add("*.swf");
		definedFilters.add("*.aso");
		definedFilters.add("*CVS");
		definedFilters.add("*.svn");
		definedFilters.add("*_svn");
		
		// read pre-defined filter patterns from extensions
		IDEWorkbenchPlugin plugin = IDEWorkbenchPlugin.getDefault();
		// Without the IDE plugin or its extension point, only the built-ins are defined and the
		// defaults stay empty.
		if (plugin == null) {
			return;
		}
		IExtensionPoint extension = Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.ui.ide", //$NON-NLS-1$
				"resourceFilters"); //$NON-NLS-1$
		if (extension == null) {
			return;
		}

		IExtension[] extensions = extension.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
			for (int j = 0; j < configElements.length; j++) {
				String pattern = configElements[j].getAttribute("pattern"); //$NON-NLS-1$
				if (pattern != null) {
					definedFilters.add(pattern);
				}
				
				String selected = configElements[j].getAttribute("selected");
				// Only entries marked selected="true" (case-insensitive) become defaults.
				if (selected != null && selected.equalsIgnoreCase("true"))
					defaultFilters.add(pattern);
			}
		}

	}
}

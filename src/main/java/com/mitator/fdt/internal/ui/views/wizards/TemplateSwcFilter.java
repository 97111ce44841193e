/*
 * Filters the SWC selection list down to classpath entries whose name is not already a library
 * entry in the new project's classpath, so a SWC can't be offered twice; any other element is
 * hidden.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.internal.core.resources.NewProjectClasspath;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class TemplateSwcFilter extends ViewerFilter {
	private NewProjectClasspath cp;

	public TemplateSwcFilter(NewProjectClasspath cp) {
		this.cp = cp;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof ClasspathEntry) {
			return !cp.isLibEntry(((ClasspathEntry) element).name);
		}
		return false;
	}

}

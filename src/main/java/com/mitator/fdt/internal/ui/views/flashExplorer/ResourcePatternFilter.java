package com.mitator.fdt.internal.ui.views.flashExplorer;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.text.StringMatcher;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Hides resources whose name matches one of the filter patterns. Patterns use "*" and "?" and are
 * matched case-insensitively against the plain resource name, e.g. "*.swf" hides "main.swf".
 * Elements that are not resources always pass.
 */
public class ResourcePatternFilter extends ViewerFilter {

	private String[] patterns = new String[0];

	private StringMatcher[] matchers = new StringMatcher[0];

	/**
	 * Returns the patterns currently in effect. The array is the filter's own; callers must not
	 * change it.
	 */
	public String[] getPatterns() {
		return patterns;
	}

	public void setPatterns(String[] newPatterns) {
		patterns = newPatterns == null ? new String[0] : newPatterns;
		matchers = new StringMatcher[patterns.length];
		for (int i = 0; i < patterns.length; i++) {
			matchers[i] = new StringMatcher(patterns[i], true, false);
		}
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		IResource resource = null;
		if (element instanceof IResource) {
			resource = (IResource) element;
		} else if (element instanceof IAdaptable) {
			resource = ((IAdaptable) element).getAdapter(IResource.class);
		}
		if (resource == null) {
			return true;
		}
		String name = resource.getName();
		for (StringMatcher matcher : matchers) {
			if (matcher.match(name)) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Supplies the table rows for a search result: its matched elements followed by whatever projects
 * SearchHelper.addUnbuildDependentProjects appends. Any other input yields an empty array.
 */
package com.mitator.fdt.internal.ui.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FlatContentProvider implements IStructuredContentProvider {

	private FDTSearchResult fInput;

	public FlatContentProvider() {
	}

	public Object[] getElements(Object inputElement) {
		List<Object> result = new ArrayList<Object>();
		if (inputElement instanceof FDTSearchResult) {
			FDTSearchResult searchResult = (FDTSearchResult) inputElement;
			result.addAll(Arrays.asList(searchResult.getElements()));

			SearchHelper.addUnbuildDependentProjects(result, searchResult);


		}
		return result.toArray();
	}

	public void dispose() {
		clear();
	}

	public void inputChanged(final Viewer viewer, final Object oldInput,
	    final Object newInput) {
		// fInput tracks only FDTSearchResult inputs; any other input, and dispose, reset it to
		// null.
		if (newInput instanceof FDTSearchResult) {
			fInput = (FDTSearchResult) newInput;
		} else {
			fInput = null;
		}
	}

	public void clear() {
		fInput = null;
	}

}

/*
 * Forwards each accepted match to the FDTSearchResult given at construction, adding it without any
 * filtering or conversion.
 */
package com.mitator.fdt.internal.ui.search;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.search.ui.text.Match;

public class NewSearchResultCollector {

	private FDTSearchResult fSearch;

	public NewSearchResultCollector(FDTSearchResult search) {
		fSearch = search;
	}

	/**
	 * @param match
	 * @throws CoreException
	 */
	public void acceptSearchMatch(Match match) throws CoreException {
		fSearch.addMatch(match);
	}
}

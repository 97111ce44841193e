/*
 * Holds one search for a binding in a build context, scope and mode, and feeds the engine's
 * matches into a single lazily created FDTSearchResult. Each run clears that result first, so a
 * rerun replaces matches rather than appending to them; the result's label is derived from the
 * binding's target element.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.search.FDTSearchEngine;
import com.mitator.fdt.core.search.IFDTSearchScope;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.text.Match;

public class FDTSearchQuery implements ISearchQuery {

	private ISearchResult fResult;

	private final IBuildContext buildContext;

	private final Binding binding;

	private final IFDTSearchScope fSearchScope;

	/**
	 * Index of the Limit-to radio chosen on FDTSearchPage, passed unchanged to FDTSearchEngine.
	 */
	private final int searchMode;

	private IProject searchStartProject;

	/**
	 * Constructor for FDTSearchQuery.
	 */
	public FDTSearchQuery(Binding binding, IBuildContext buildContext,
	    IFDTSearchScope searchScope, int searchMode) {
		super();
		this.binding = binding;
		this.buildContext = buildContext;
		this.fSearchScope = searchScope;
		this.searchMode = searchMode;
		// buildContext must not be null; the project is captured once here rather than read on
		// each call.
		searchStartProject = buildContext.getProject();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.ISearchQuery#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public IStatus run(IProgressMonitor monitor) {
		// The cast holds because getSearchResult only ever creates an FDTSearchResult.
		FDTSearchResult textResult = (FDTSearchResult) getSearchResult();
		textResult.removeAll();

		List<Match> matches = FDTSearchEngine.searchFor(binding, buildContext,
		    fSearchScope, searchMode);
		for (Match m : matches) {
			textResult.addMatch(m);
		}

		String message = "What to return here?";
		return new Status(IStatus.OK, FDTUIPlugin.getPluginID(), IStatus.OK,
		    message, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.ISearchQuery#getLabel()
	 */
	public String getLabel() {
		return "What to return here?: ";
	}

	public String getResultLabel(int nMatches) {
		// nMatches is not used; the label comes from the binding's target resolved in the build
		// context, whose source action yields the search string that is cast to String.
		IOuterModelElement element = binding.getTarget(buildContext);
		if (element == null)
			return "No Element found";
		return (String) element.performActionOnSource(
		    CoreActions.CREATE_SEARCH_STRING, buildContext);
	}

	ImageDescriptor getImageDescriptor() {
		return FDTPluginImages.AS_FILE;
	}

	public boolean canRerun() {
		return true;
	}

	public boolean canRunInBackground() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.ISearchQuery#getSearchResult()
	 */
	public ISearchResult getSearchResult() {
		// Created on first use and reused afterwards, so the view and every run share one result
		// object.
		if (fResult == null) {
			fResult = new FDTSearchResult(this);
		}
		return fResult;
	}

	/*
	 * Project of the build context the search was started from.
	 */
	public IProject getSearchStartProject() {
		return searchStartProject;
	}

}

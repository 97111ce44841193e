/*
 * Stores the matches of one FDTSearchQuery and tells the search framework which of them belong to
 * a given file or open editor. Match elements are handled either as CommonNode, mapped through
 * their compilation unit, or as IFile; any other element belongs to no file or editor. Label and
 * image are taken from the query.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.IEditorMatchAdapter;
import org.eclipse.search.ui.text.IFileMatchAdapter;
import org.eclipse.search.ui.text.Match;
import org.eclipse.ui.IEditorPart;

public class FDTSearchResult extends AbstractTextSearchResult {

	private static final Match[] NO_MATCHES = new Match[0];

	private FDTSearchQuery fQuery;

	private String label;

	public class FDTMatchAdapter implements IEditorMatchAdapter, IFileMatchAdapter {

		/**
		 * A node match is shown in an FDT editor only if both refer to equal compilation units; a
		 * file match is compared with the file that the editor input adapts to.
		 */
		public boolean isShownInEditor(Match match, IEditorPart editor) {
			Object element = match.getElement();
			if (element instanceof CommonNode) {
				if (editor instanceof IFDTEditor)
					return ((CommonNode) element).getCompilationUnit().equals(
					    ((IFDTEditor) editor).getCompilationUnit());
			} else if (element instanceof IFile) {
				return element.equals(editor.getEditorInput().getAdapter(IFile.class));
			}
			return false;
		}

		public IFile getFile(Object element) {
			if (element instanceof CommonNode) {
				CommonNode node = (CommonNode) element;
				ICompilationUnit cu = node.getCompilationUnit();
				return cu.getFile();
			}
			if (element instanceof IFile)
				return (IFile) element;
			return null;
		}

		public Match[] computeContainedMatches(AbstractTextSearchResult result,
		    IEditorPart editor) {
			// Non-FDT editors never contain matches; FDT editors are matched through the file they
			// edit.
			if (!(editor instanceof IFDTEditor))
				return NO_MATCHES;

			return computeContainedMatches(result, ((IFDTEditor) editor).getEditorFile());
		}

		public Match[] computeContainedMatches(AbstractTextSearchResult result,
		    IFile file) {
			List<Match> list = new ArrayList<Match>();
			// Only CommonNode elements are checked against the file; IFile elements are skipped
			// here.
			for (Object o : result.getElements()) {
				if (o instanceof CommonNode) {
					CommonNode node = (CommonNode) o;
					if (node.getCompilationUnit().getFile().equals(file)) {
						Match[] matches = result.getMatches(o);
						result.addMatches(matches);
						list.addAll(Arrays.asList(matches));
					}
				}

			}
			return list.toArray(new Match[list.size()]);
		}

	}

	/**
	 * The query supplies the label and image and is what getQuery returns.
	 */
	public FDTSearchResult(FDTSearchQuery query) {
		super();
		fQuery = query;
	}

	public ImageDescriptor getImageDescriptor() {
		return fQuery.getImageDescriptor();
	}

	public String getLabel() {
		// computed only once
		if (label == null)
			label = fQuery.getResultLabel(getMatchCount());
		return label;
	}

	public String getTooltip() {
		return getLabel();
	}

	public ISearchQuery getQuery() {
		return fQuery;
	}

	/**
	 * A new adapter is returned on each call; it holds no state of its own.
	 */
	public IFileMatchAdapter getFileMatchAdapter() {
		return new FDTMatchAdapter();
	}

	public IEditorMatchAdapter getEditorMatchAdapter() {
		return new FDTMatchAdapter();
	}

}

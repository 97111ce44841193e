/*
 * Shows search results either in a tree or in a flat table, each with its own content provider, a
 * shared sorter, and labels that append a match count. Opening a node match opens its compilation
 * unit in an editor and selects the match range. In the tree, opening a project element instead
 * builds that project and then reruns the search through the view's global refresh action.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.search.ui.text.AbstractTextSearchResult;
import org.eclipse.search.ui.text.AbstractTextSearchViewPage;
import org.eclipse.search.ui.text.Match;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.ITextEditor;

public class FDTSearchResultPage extends AbstractTextSearchViewPage implements
    ISelectionChangedListener {

	/**
	 * Whichever viewer was configured last; elementsChanged and clear refresh it as a whole rather
	 * than updating single elements.
	 */
	private StructuredViewer fViewer;

	/**
	 * Constructor for FDTSearchResultPage.
	 */
	public FDTSearchResultPage() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#elementsChanged(java.lang.Object[])
	 */
	protected void elementsChanged(Object[] objects) {
		fViewer.refresh();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#clear()
	 */
	protected void clear() {
		fViewer.refresh();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#configureTreeViewer(org.eclipse.jface.viewers.TreeViewer)
	 */
	protected void configureTreeViewer(TreeViewer viewer) {
		// Hash lookup makes the viewer map elements to items through a hash table, speeding up
		// refreshes of large results.
		viewer.setUseHashlookup(true);
		viewer.setLabelProvider(createTreeLabelProvider());
		viewer.setContentProvider(new TreeContentProvider());
		viewer.setSorter(new SearchResultTreeViewSorter());
		fViewer = viewer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#configureTableViewer(org.eclipse.jface.viewers.TableViewer)
	 */
	protected void configureTableViewer(TableViewer viewer) {
		viewer.setUseHashlookup(true);
		// Flat rows get a type suffix through TypeSuffixer in addition to the match count.
		viewer.setLabelProvider(createFlatLabelProvider());
		viewer.setContentProvider(new FlatContentProvider());
		viewer.setSorter(new SearchResultTreeViewSorter());
		fViewer = viewer;
	}

	private IAction getSearchAction() {
		IActionBars actionBars = getViewPart().getViewSite().getActionBars();
		// Looks up the action held by the view's action bars for the global refresh id; startBuild
		// uses it to rerun the search.
		IAction searchAgainAction = actionBars.getGlobalActionHandler("refresh"); //$NON-NLS-1$
		return searchAgainAction;
	}

	private boolean startBuild(Object element) {
		if (element instanceof IProject) {
			// Read before scheduling and captured as final so the runnable can call it after the
			// project build.
			final IAction searchAgainAction = getSearchAction();
			FDTUIPlugin.runAfterProjectIsBuildInUIThread("Search",
			    (IProject) element, true, new IRunnableWithProgress() {
				    public void run(IProgressMonitor monitor)
				        throws InvocationTargetException, InterruptedException {
					    searchAgainAction.run();
				    }
			    });
			// Returning true tells handleOpen that the open event has been consumed.
			return true;
		}
		// Same as the IProject case, except that the flash project is first resolved to its
		// underlying workspace project.
		if (element instanceof IFlashProject) {
			final IAction searchAgainAction = getSearchAction();

			FDTUIPlugin.runAfterProjectIsBuildInUIThread("Search",
			    ((IFlashProject) element).getProject(), true, new IRunnableWithProgress() {
				    public void run(IProgressMonitor monitor)
				        throws InvocationTargetException, InterruptedException {
					    searchAgainAction.run();
				    }
			    });
			return true;
		}
		return false;
	}

	private ILabelProvider createTreeLabelProvider() {
		return new CountMatchesLabelDecorator(new SearchLabelProvider());
	}

	private ILabelProvider createFlatLabelProvider() {
		return new CountMatchesLabelDecorator(new TypeSuffixer(
		    new SearchLabelProvider()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.search.ui.text.AbstractTextSearchViewPage#showMatch(org.eclipse.search.ui.text.Match,
	 *      int, int)
	 */
	protected void showMatch(Match match, int offset, int length, boolean activate)
	    throws PartInitException {
		// Only node matches can be shown: the editor is opened for the node's compilation unit,
		// and the given offset and length become its selection. The activate flag is not used.
		if (match.getElement() instanceof CommonNode) {
			CommonNode node = (CommonNode) match.getElement();
			IFDTEditorRepository repository = FDTUIServices.instance()
			    .getEditorRepository();
			ITextEditor editor = repository.openEditor(node.getCompilationUnit());
			editor.getSelectionProvider().setSelection(new TextSelection(offset, length));
			return;
		}
	}

	protected void handleOpen(OpenEvent event) {
		Viewer viewer = event.getViewer();
		ISelection sel = event.getSelection();
		// Project elements are built only when opened in the tree viewer; in the table, or for any
		// other element, the default open handling runs, which leads to showMatch.
		if ((viewer instanceof TreeViewer) && sel instanceof IStructuredSelection) {
			if (startBuild(((IStructuredSelection) sel).getFirstElement())) {
				return;
			}
		}
		super.handleOpen(event);
	}

	public class CountMatchesLabelDecorator extends LabelProvider {

		private final ILabelProvider baseProvider;

		public CountMatchesLabelDecorator(ILabelProvider baseProvider) {
			super();
			this.baseProvider = baseProvider;
		}

		/**
		 * {@inheritDoc}
		 */
		public Image getImage(Object element) {
			return baseProvider.getImage(element);
		}

		/**
		 * {@inheritDoc}
		 */
		public String getText(Object element) {

			// getInput is the page's current search result; without one, the base label is
			// returned unchanged.
			AbstractTextSearchResult input = getInput();
			if (input != null) {
				int count = input.getMatchCount(element);
				// A suffix is added only for more than one match: an element with 3 matches shows
				// its base text followed by " - (3 matches)", while a single match leaves the text
				// unchanged. String.valueOf turns a null base text into "null".
				if (count > 1) {
					return new StringBuilder(String.valueOf(baseProvider.getText(element))).append(
					    " - (").append(count).append(" matches)").toString(); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
				}
				return baseProvider.getText(element);
			}
			return baseProvider.getText(element);
		}

	}
}

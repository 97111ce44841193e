/*
 * Builds a popup whose title area holds an optional title label above a filter field, and whose
 * dialog area holds a tree that the subclass makes. The constructor calls create(), so both areas
 * exist once it returns. Each edit of the filter becomes a SearchPattern that the filters read
 * through getMatcher. The tree is then refreshed and fully expanded, and the first item whose text
 * matches is selected. Enter in the filter, default selection in the tree, or a click on the
 * already selected item each call gotoSelectedElement with the shared build context. Closing, or
 * disposing the shell, nulls the widget fields, and the other methods check those fields before
 * use.
 */
package com.mitator.fdt.ui.editor.quickviews;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.SearchPattern;

/**
 * Base of the quick views (outline, open type, type hierarchy, type dependency): a popup with a
 * filter field over a tree. Typing filters the tree by name (prefix, '*' and '?' wildcards, camel
 * case); Enter or a click on an element opens it, Escape closes the popup. Subclasses build the
 * tree viewer, fill it in setInput and open the chosen element in gotoSelectedElement.
 */
public abstract class AbstractInformationControl extends PopupDialog implements IQuickViewControl {

	/**
	 * Shows the elements whose label matches the filter text of the control, and the elements
	 * that lead to such an element.
	 */
	protected static class NamePatternFilter extends ViewerFilter {

		/** how deep the children of an element are searched for a match */
		private static final int MAX_DEPTH = 8;

		/**
		 * Read on every select call, so one filter instance follows each change of the control's
		 * pattern.
		 */
		private final AbstractInformationControl fControl;

		public NamePatternFilter(AbstractInformationControl control) {
			fControl = control;
		}

		/**
		 * With no pattern (empty filter text), every element passes. Otherwise an element passes
		 * when its own label, or the label of a descendant up to MAX_DEPTH levels down, matches.
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			SearchPattern matcher = fControl.getMatcher();
			if (matcher == null || !(viewer instanceof TreeViewer)) {
				return true;
			}
			TreeViewer treeViewer = (TreeViewer) viewer;
			// A fresh identity map per top-level call keeps a cyclic content provider from
			// recursing forever. Identity rather than equals means that distinct but equal
			// elements are each visited.
			return matches(treeViewer, element, matcher, 0, new IdentityHashMap<Object, Object>());
		}

		private boolean matches(TreeViewer viewer, Object element, SearchPattern matcher, int depth,
				Map<Object, Object> visited) {
			// An element reached a second time, through a cycle or a shared child, counts as no
			// match on that path.
			if (visited.containsKey(element)) {
				return false;
			}
			visited.put(element, element);
			String label = getLabel(viewer, element);
			if (label != null && matcher.matches(label)) {
				return true;
			}
			// Example: with MAX_DEPTH 8, an element checked at depth 8 is matched only by its own
			// label; its children, which would be depth 9, are never fetched.
			if (depth >= MAX_DEPTH) {
				return false;
			}
			IContentProvider provider = viewer.getContentProvider();
			// Only a tree content provider can give children; with any other provider, only the
			// element's own label is matched.
			if (!(provider instanceof ITreeContentProvider)) {
				return false;
			}
			Object[] children = ((ITreeContentProvider) provider).getChildren(element);
			if (children == null) {
				return false;
			}
			for (Object child : children) {
				if (matches(viewer, child, matcher, depth + 1, visited)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Uses the viewer's label provider when it is an ILabelProvider, so matching sees the same
		 * text the tree shows. Otherwise it falls back to toString, or null for a null element.
		 */
		private String getLabel(TreeViewer viewer, Object element) {
			IBaseLabelProvider provider = viewer.getLabelProvider();
			if (provider instanceof ILabelProvider) {
				return ((ILabelProvider) provider).getText(element);
			}
			return element == null ? null : element.toString();
		}
	}

	/** the editor the quick view was opened on */
	protected IFDTEditor fEditor;

	/** the build context elements are resolved and opened in */
	protected IBuildContext buildContext;

	/**
	 * Style bits passed to createTreeViewer; set before create() runs.
	 */
	private final int fTreeStyle;
	private final String fCommandId;
	/**
	 * These three fields are null before the areas are built, and again after close or after the
	 * shell is disposed.
	 */
	private TreeViewer fTreeViewer;
	private Text fFilterText;
	private Label fTitleLabel;
	/**
	 * Null while the filter text is empty; read by NamePatternFilter and selectFirstMatch.
	 */
	private SearchPattern fMatcher;

	public AbstractInformationControl(Shell parent, int shellStyle, int treeStyle, String commandId,
			boolean showStatusField, IFDTEditor editor) {
		super(parent, shellStyle, true, false, false, false, false, null, null);
		fTreeStyle = treeStyle;
		fCommandId = commandId;
		fEditor = editor;
		// A null editor or a null compilation unit leaves buildContext null, and
		// gotoSelectedElement then receives null.
		ICompilationUnit cu = editor != null ? editor.getCompilationUnit() : null;
		buildContext = cu != null ? cu.getBuildContext() : null;
		// the tree is built here, so the fields above must be set before
		create();
	}

	/**
	 * The name of the dialog settings section of this quick view.
	 */
	protected abstract String getId();

	/**
	 * True to show a title line above the filter field.
	 */
	protected boolean hasHeader() {
		return false;
	}

	protected abstract TreeViewer createTreeViewer(Composite parent, int style);

	/**
	 * Opens the element selected in the tree.
	 */
	protected abstract void gotoSelectedElement(IBuildContext buildContext);

	public abstract void setInput(Object information);

	protected TreeViewer getTreeViewer() {
		return fTreeViewer;
	}

	protected Object getSelectedElement() {
		if (fTreeViewer == null) {
			return null;
		}
		// Only the first element of a multi-selection is returned; an empty selection gives null.
		return ((IStructuredSelection) fTreeViewer.getSelection()).getFirstElement();
	}

	protected String getCommandId() {
		return fCommandId;
	}

	SearchPattern getMatcher() {
		return fMatcher;
	}

	protected boolean hasTitleArea() {
		return true;
	}

	/**
	 * PopupDialog builds this area because hasTitleArea returns true. The label exists only when
	 * hasHeader is true, which is why setTitleText checks it for null.
	 */
	protected Control createTitleControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (hasHeader()) {
			fTitleLabel = new Label(composite, SWT.NONE);
			fTitleLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		fFilterText = new Text(composite, SWT.NONE);
		fFilterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fFilterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Runs on every change of the text, including deleting it down to empty, which
				// clears the pattern.
				updateFilter(fFilterText.getText());
			}
		});
		fFilterText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					gotoSelectedElement(buildContext);
				} else if (e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP) {
					if (fTreeViewer != null) {
						fTreeViewer.getTree().setFocus();
					}
				} else if (e.character == SWT.ESC) {
					dispose();
				}
			}
		});
		return composite;
	}

	protected void setTitleText(String text) {
		if (fTitleLabel != null && !fTitleLabel.isDisposed()) {
			fTitleLabel.setText(text == null ? "" : text);
		}
	}

	protected Control createDialogArea(Composite parent) {
		// Called during create() from the constructor, after fTreeStyle is set.
		fTreeViewer = createTreeViewer(parent, fTreeStyle);
		final Tree tree = fTreeViewer.getTree();
		tree.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.ESC) {
					dispose();
				}
			}
		});
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				gotoSelectedElement(buildContext);
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Only the primary button counts, and a tree already disposed is left alone.
				if (e.button != 1 || tree.isDisposed()) {
					return;
				}
				// a click on an element that is selected opens it
				TreeItem item = tree.getItem(new Point(e.x, e.y));
				TreeItem[] selection = tree.getSelection();
				// A click on empty space gives a null item, and a multi-selection fails the length
				// check, so neither opens anything.
				if (item != null && selection.length == 1 && selection[0] == item) {
					gotoSelectedElement(buildContext);
				}
			}
		});
		return tree;
	}

	/**
	 * The filter field gets the focus when the popup opens, so typing starts filtering at once.
	 */
	protected Control getFocusControl() {
		return fFilterText;
	}

	/**
	 * Settings live in a section named by getId, created on first use, so each quick view keeps
	 * its own stored values.
	 */
	protected IDialogSettings getDialogSettings() {
		IDialogSettings settings = FDTUIPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(getId());
		if (section == null) {
			section = settings.addNewSection(getId());
		}
		return section;
	}

	private void updateFilter(String text) {
		if (text == null || text.length() == 0) {
			fMatcher = null;
		} else {
			fMatcher = new SearchPattern();
			fMatcher.setPattern(text);
		}
		if (fTreeViewer == null) {
			return;
		}
		Tree tree = fTreeViewer.getTree();
		// Redraw is off during refresh, expansion and selection so the tree repaints once. The
		// finally block turns redraw back on even if a step throws.
		tree.setRedraw(false);
		try {
			fTreeViewer.refresh();
			if (fMatcher != null) {
				// Expanding only while filtering brings nested matches into view; clearing the
				// filter refreshes without collapsing.
				fTreeViewer.expandAll();
			}
			selectFirstMatch();
		} finally {
			tree.setRedraw(true);
		}
	}

	private void selectFirstMatch() {
		if (fMatcher == null || fTreeViewer == null) {
			return;
		}
		// Searches the items that exist after the refresh and expansion above.
		TreeItem match = findMatch(fTreeViewer.getTree().getItems());
		// A matching item without data cannot become a viewer selection, so the current selection
		// is kept.
		if (match != null && match.getData() != null) {
			fTreeViewer.setSelection(new StructuredSelection(match.getData()), true);
		}
	}

	/**
	 * Depth-first in tree order: an item is tested before its children, and a whole subtree before
	 * the next sibling. Matching uses the item's displayed text.
	 */
	private TreeItem findMatch(TreeItem[] items) {
		for (TreeItem item : items) {
			if (fMatcher.matches(item.getText())) {
				return item;
			}
			TreeItem child = findMatch(item.getItems());
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	public void setInformation(String information) {
		// the content comes through setInput
	}

	public void setSizeConstraints(int maxWidth, int maxHeight) {
	}

	/**
	 * Returns the current shell size once it has one. Otherwise it returns the preferred size, at
	 * least 300 wide and between 200 and 500 high; a preferred 250x600 gives 300x500.
	 */
	public Point computeSizeHint() {
		Shell shell = getShell();
		Point size = shell.getSize();
		if (size.x > 0 && size.y > 0) {
			return size;
		}
		Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		return new Point(Math.max(preferred.x, 300), Math.min(Math.max(preferred.y, 200), 500));
	}

	/**
	 * Showing opens the dialog and then focuses the filter; hiding only hides the shell and leaves
	 * the dialog open.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			open();
			if (fFilterText != null && !fFilterText.isDisposed()) {
				fFilterText.setFocus();
			}
		} else if (getShell() != null && !getShell().isDisposed()) {
			getShell().setVisible(false);
		}
	}

	public void setSize(int width, int height) {
		getShell().setSize(width, height);
	}

	public void setLocation(Point location) {
		getShell().setLocation(location);
	}

	public void dispose() {
		// Goes through close, so the widget fields are cleared as well.
		close();
	}

	/**
	 * With the fields cleared, later calls such as hasContents or isFocusControl see null and
	 * return false.
	 */
	public boolean close() {
		fTreeViewer = null;
		fFilterText = null;
		fTitleLabel = null;
		return super.close();
	}

	public void addDisposeListener(DisposeListener listener) {
		getShell().addDisposeListener(listener);
	}

	public void removeDisposeListener(DisposeListener listener) {
		if (getShell() != null && !getShell().isDisposed()) {
			getShell().removeDisposeListener(listener);
		}
	}

	public void setForegroundColor(Color foreground) {
		applyForegroundColor(foreground, getContents());
	}

	public void setBackgroundColor(Color background) {
		applyBackgroundColor(background, getContents());
	}

	public boolean isFocusControl() {
		return (fTreeViewer != null && fTreeViewer.getControl().isFocusControl())
				|| (fFilterText != null && fFilterText.isFocusControl());
	}

	public void setFocus() {
		getShell().forceFocus();
		if (fFilterText != null && !fFilterText.isDisposed()) {
			fFilterText.setFocus();
		}
	}

	public void addFocusListener(FocusListener listener) {
		getShell().addFocusListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		if (getShell() != null && !getShell().isDisposed()) {
			getShell().removeFocusListener(listener);
		}
	}

	public boolean hasContents() {
		// False once closed, and also before setInput has given the viewer an input.
		return fTreeViewer != null && fTreeViewer.getInput() != null;
	}

	public Rectangle getBounds() {
		return getShell().getBounds();
	}

	public Rectangle computeTrim() {
		return getShell().computeTrim(0, 0, 0, 0);
	}

	public boolean restoresSize() {
		return false;
	}

	public boolean restoresLocation() {
		return false;
	}

	/**
	 * Registered on the shell in configureShell, so the fields are also cleared when the shell is
	 * disposed without close.
	 */
	public void widgetDisposed(DisposeEvent event) {
		fTreeViewer = null;
		fFilterText = null;
		fTitleLabel = null;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.addDisposeListener(this);
	}
}

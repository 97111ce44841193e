/*
 * Builds the SWC part of the build-path page: a tree with a column of buttons next to it, whose
 * actions become edits on the shared ClasspathWrap. The tree holds SWC entries, library-folder
 * nodes and child nodes whose data points back to the entry they belong to. flatten maps any
 * selection onto the entries or folders it stands for, and every action works on that set.
 * Selection changes decide which buttons are enabled, a double-click opens the source or AsDoc
 * dialog, and each edit ends with a viewer refresh. The last chosen source folder and AsDoc URI
 * are kept as defaults for later dialogs.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.internal.core.resources.AutoLibFolder;
import com.mitator.fdt.internal.ui.preferences.sdk.UriInputDialog;
import com.mitator.fdt.internal.ui.util.TreeNode;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;

/**
 * Shows the SWCs on the build path in a tree, with buttons to add and remove
 * them and to set or clear their source locations.
 */
public class FlashBuildPropertyLibraryComposite extends Composite {
	public TreeViewer viewer;

	public Button removeSwcButton;
	public Button addSWC_btn;
	public Button addAutoLibFolder_btn;
	private Composite composite1;
	private Composite buttonComp;
	private Label label1;
	private Button sourceLocationButton;
	private Button clearSourceLocationButton;
	private Button addLinkedResources;
	/**
	 * Model that every edit goes through; it is set once by the constructor.
	 */
	private final ClasspathWrap classpathWrap;

	/**
	 * Folder picked in the last source dialog; it is the start folder when an entry has no source
	 * location yet, and null until the first pick.
	 */
	private String lastSourceFolder;

	/**
	 * Last non-null URI accepted in the AsDoc dialog; offered as the default when an entry has
	 * none or its stored value does not parse.
	 */
	private URI lastAsDocUri;

	/**
	 * Owner of this composite; the listener calls it to open the linked-resource wizard.
	 */
	private FlashBuildPropertyControl flashBuildPropertyControl;

	public FlashBuildPropertyLibraryComposite(
			FlashBuildPropertyControl flashBuildPropertyControl,
			ClasspathWrap wrap, Composite parent, int style) {
		super(parent, style);
		this.flashBuildPropertyControl = flashBuildPropertyControl;
		classpathWrap = wrap;
		initGUI();
	}

	private void initGUI() {
		// One listener serves every button made by createButton and dispatches on the event
		// source.
		SelectionListener buttonListener = new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() == sourceLocationButton) {
					selectSourceFolder();
				} else if (e.getSource() == clearSourceLocationButton) {
					clearSourceLocations();
				} else if (e.getSource() == removeSwcButton) {
					removeSwcs();
				} else if (e.getSource() == addLinkedResources) {
					flashBuildPropertyControl.createLinkedResourceWizard();
				}
			}
		};

		setLayout(new GridLayout());
		setSize(394, 265);

		label1 = new Label(this, SWT.NULL);
		GridData label1LData = new GridData();
		label1LData.heightHint = 13;
		label1LData.grabExcessHorizontalSpace = true;
		label1LData.horizontalAlignment = GridData.FILL;
		label1.setLayoutData(label1LData);
		label1.setText("SWCs on the build path:");

		composite1 = new Composite(this, SWT.NULL);
		GridLayout composite1Layout = new GridLayout();
		composite1Layout.numColumns = 2;
		composite1Layout.marginWidth = 0;
		composite1Layout.marginHeight = 0;
		GridData composite1LData = new GridData();
		composite1LData.grabExcessHorizontalSpace = true;
		composite1LData.grabExcessVerticalSpace = true;
		composite1LData.horizontalAlignment = GridData.FILL;
		composite1LData.verticalAlignment = GridData.FILL;
		composite1.setLayoutData(composite1LData);
		composite1.setLayout(composite1Layout);

		GridData list1LData = new GridData();
		list1LData.grabExcessHorizontalSpace = true;
		list1LData.grabExcessVerticalSpace = true;
		list1LData.horizontalAlignment = GridData.FILL;
		list1LData.verticalAlignment = GridData.FILL;
		list1LData.heightHint = 450;
		list1LData.widthHint = 350;
		// SWT.MULTI lets the remove and clear actions work on several entries at once.
		viewer = new TreeViewer(composite1, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.BORDER | SWT.MULTI);
		viewer.getControl().setLayoutData(list1LData);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateTreeButtons();
			}
		});
		// hides the first child of each SWC entry
		viewer.addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// A child node is recognised by its data being the ClasspathEntryWrap it belongs
				// to; the first of those children is dropped and every other element passes.
				if (element instanceof TreeNode<?>) {
					Object data = ((TreeNode<?>) element).data;
					if (data instanceof ClasspathEntryWrap) {
						TreeNode<?> parent = (TreeNode<?>) data;
						if (parent.children.get(0) != element) {
							return true;
						} else {
							return false;
						}
					}
				}
				return true;
			}

		});

		viewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection sel = (IStructuredSelection) event
						.getSelection();
				@SuppressWarnings("unchecked")
				TreeNode<ClasspathEntry> item = (TreeNode<ClasspathEntry>) sel
						.getFirstElement();

				// On a child of an SWC entry, the first child opens the AsDoc dialog and any other
				// child the source folder dialog; on any other node the double-click expands or
				// collapses it by one level.
				if (item.data instanceof ClasspathEntryWrap) {
					@SuppressWarnings("unchecked")
					TreeNode<ClasspathEntry> parent = (TreeNode<ClasspathEntry>) item.data;
					if (parent.children.get(0) == item) {
						selectAsDocFolder();
					} else {
						selectSourceFolder();
					}
				} else {
					if (viewer.getExpandedState(item)) {
						viewer.collapseToLevel(item, 1);
					} else {
						viewer.expandToLevel(item, 1);
					}
				}
			}
		});
		// Second column of composite1; it holds the buttons top-aligned beside the tree.
		buttonComp = new Composite(composite1, SWT.NULL);
		GridLayout composite2Layout = new GridLayout();
		composite2Layout.marginHeight = 0;
		GridData composite2LData = new GridData();
		composite2LData.grabExcessVerticalSpace = true;
		composite2LData.verticalAlignment = GridData.BEGINNING;
		buttonComp.setLayoutData(composite2LData);
		buttonComp.setLayout(composite2Layout);

		// The two add buttons get no listener in this class and, unlike the createButton buttons,
		// start enabled.
		addSWC_btn = new Button(buttonComp, SWT.PUSH | SWT.CENTER);
		GridData addSourceFolderLData = new GridData();
		addSourceFolderLData.grabExcessHorizontalSpace = true;
		addSourceFolderLData.horizontalAlignment = GridData.FILL;
		addSWC_btn.setLayoutData(addSourceFolderLData);
		addSWC_btn.setText("Add SWCs...");

		addAutoLibFolder_btn = new Button(buttonComp, SWT.PUSH | SWT.CENTER);
		addAutoLibFolder_btn.setLayoutData(addSourceFolderLData);
		addAutoLibFolder_btn.setText("Add Library Folder...");

		removeSwcButton = createButton(buttonComp, "Remove", buttonListener);
		removeSwcButton.setLayoutData(new GridData(GridData.FILL,
				SWT.CENTER, false, false));

		// Empty spacer, 20 pixels high, that separates the add and remove group from the source
		// location group.
		Composite comp = new Composite(buttonComp, SWT.NONE);
		GridData button1LData2 = new GridData();
		button1LData2.horizontalAlignment = GridData.FILL;
		button1LData2.heightHint = 20;
		button1LData2.grabExcessHorizontalSpace = true;
		comp.setLayoutData(button1LData2);

		sourceLocationButton = createButton(buttonComp, "Source Location...",
				buttonListener);
		sourceLocationButton.setLayoutData(new GridData(GridData.FILL,
				SWT.CENTER, false, false));
		clearSourceLocationButton = createButton(buttonComp,
				"Clear Source Location", buttonListener);
		clearSourceLocationButton.setLayoutData(new GridData(GridData.FILL,
				SWT.CENTER, false, false));

		Composite comp1 = new Composite(buttonComp, SWT.NONE);
		GridData button1LData21 = new GridData();
		button1LData21.horizontalAlignment = GridData.FILL;
		button1LData21.heightHint = 20;
		button1LData21.grabExcessHorizontalSpace = true;
		comp1.setLayoutData(button1LData21);

		layout();
	}

	/**
	 * Buttons made here start disabled, so they stay off until something enables them for a
	 * selection.
	 */
	private Button createButton(Composite parent, String name,
			SelectionListener listener) {
		Button b = new Button(parent, SWT.NONE);
		b.setText(name);
		b.addSelectionListener(listener);
		b.setEnabled(false);
		return b;
	}

	/**
	 * Runs on each selection change; only the two source location buttons are updated here.
	 */
	private void updateTreeButtons() {

		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();

		sourceLocationButton
				.setEnabled(checkSelectionForSourceLocation(selection));
		clearSourceLocationButton
				.setEnabled(checkSelectionForMultipleSelection(selection));
	}

	@SuppressWarnings("unchecked")
	private boolean checkSelectionForSourceLocation(
			IStructuredSelection selection) {
		// Setting a source location needs exactly one item: either a child node of an SWC entry or
		// a node that carries an entry itself. Folder and grouping nodes give false.
		if (selection.size() != 1) {
			return false;
		}
		TreeNode<?> node = (TreeNode) selection.getFirstElement();
		if (node.data instanceof TreeNode<?>) {
			return true;
		}
		if (node.entry != null) {
			return true;
		}
		return false;
	}

	private boolean checkSelectionForMultipleSelection(
			IStructuredSelection selection) {
		// Clearing is allowed for any non-empty selection, since it handles several entries at
		// once.
		if (selection.size() == 0) {
			return false;
		}
		return true;
	}

	private void selectSourceFolder() {
		// Uses only the first selected element; a child node is replaced by its parent
		// ClasspathEntryWrap, so the dialog always edits the entry itself.
		Object firstElement = ((IStructuredSelection) viewer.getSelection())
				.getFirstElement();
		TreeNode<ClasspathEntry> node = (TreeNode<ClasspathEntry>) firstElement;
		if (node.data instanceof ClasspathEntryWrap) {
			node = (TreeNode<ClasspathEntry>) node.data;
		}
		ClasspathEntryWrap cew = (ClasspathEntryWrap) node;
		String sourcePath = classpathWrap.getSourceLocation(cew);
		File sourceLocation = sourcePath == null ? null : new File(sourcePath);
		// Start folder is the entry's current source location made absolute, or else the folder
		// chosen last time.
		String absolutePath = sourceLocation == null ? lastSourceFolder
				: sourceLocation.getAbsolutePath();
		String res = openFolderDialog("Select source folder for SWC: "
				+ node.name, absolutePath);
		// A cancelled dialog returns null and leaves the entry and lastSourceFolder unchanged.
		if (res != null) {
			lastSourceFolder = res;
			classpathWrap.setSourceLocation(cew, res);
			viewer.refresh();
		}
	}

	private String openFolderDialog(String title, String path) {
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SHEET);
		dialog.setMessage(title);
		dialog.setFilterPath(path);
		return dialog.open();
	}

	private void selectAsDocFolder() {
		Set<TreeNode<ClasspathEntry>> nodes = getSelectedNodes();
		// Takes any one element of the flattened set as the entry whose current AsDoc location is
		// shown; getSelectedNodes has already mapped child nodes to their entry.
		TreeNode<ClasspathEntry> node = nodes.iterator().next();
		if (node.data instanceof ClasspathEntryWrap) {
			node = (TreeNode<ClasspathEntry>) node.data;
		}
		ClasspathEntryWrap cew = (ClasspathEntryWrap) node;
		URI asDocLocation = null;
		String asDocPath = classpathWrap.getAsDocLocation(cew);
		// A stored value that is not a valid URI is ignored, so the dialog falls back to
		// lastAsDocUri.
		try {
			if (asDocPath != null) {
				asDocLocation = new URI(asDocPath);
			}
		} catch (URISyntaxException e) {
		}
		URI uri = (asDocLocation == null) ? lastAsDocUri : asDocLocation;
		String text = createMessageTextForSelection(nodes, true);
		UriInputDialog uriInputDialog = new UriInputDialog(getShell(),
				"Select AsDoc URL", "Select AsDoc URL for selected Swc"
						+ text, uri, null);
		int res = uriInputDialog.open();
		// On OK a null URI is written as null, clearing the location, and lastAsDocUri keeps its
		// old value.
		if (res == Window.OK) {
			URI newLocation = uriInputDialog.getUri();
			if (newLocation != null) {
				lastAsDocUri = newLocation;
			}
			for (@SuppressWarnings("unchecked")
			TreeNode<ClasspathEntry> snode : nodes) {
				if (snode.data instanceof ClasspathEntryWrap) {
					snode = (TreeNode<ClasspathEntry>) node.data;
				}
				classpathWrap.setAsDocLocation((ClasspathEntryWrap) snode,
						newLocation == null ? null : newLocation.toString());
			}
		}
		// The refresh also runs when the dialog is cancelled.
		viewer.refresh();
	}

	private Set<TreeNode<ClasspathEntry>> getSelectedNodes() {
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();
		// A HashSet merges duplicates, so selecting an SWC together with one of its children gives
		// that entry only once.
		Set<TreeNode<ClasspathEntry>> nodes = new HashSet<TreeNode<ClasspathEntry>>();
		flatten(selection.toList(), nodes);
		return nodes;
	}

	/**
	 * Same set as getSelectedNodes, minus entries flagged autoLibFolderChild, since those go only
	 * together with their library folder.
	 */
	public Set<TreeNode<ClasspathEntry>> getSelectedNodesToRemove() {
		Set<TreeNode<ClasspathEntry>> nodes = getSelectedNodes();
		for (Iterator<TreeNode<ClasspathEntry>> it = nodes.iterator(); it
				.hasNext();) {
			TreeNode<ClasspathEntry> next = it
					.next();
			if (next instanceof ClasspathEntryWrap) {
				ClasspathEntryWrap cew = (ClasspathEntryWrap) next;
				if (cew.autoLibFolderChild) {
					it.remove();
				}
			}
		}
		return nodes;
	}

	@SuppressWarnings("unchecked")
	private void flatten(List<TreeNode<ClasspathEntry>> nodes,
			Set<TreeNode<ClasspathEntry>> nodes2) {
		// Library-folder nodes and nodes with an entry are kept, child nodes become their parent
		// entry, and nodes with neither recurse into their children; a grouping node over two SWCs
		// thus yields those two entries.
		for (TreeNode<ClasspathEntry> node : nodes) {
			if (node.data instanceof AutoLibFolder) {
				nodes2.add(node);
			} else if (node.data instanceof ClasspathEntryWrap) {
				nodes2.add((TreeNode<ClasspathEntry>) node.data);
			} else if (node.entry != null) {
				nodes2.add(node);
			} else {
				flatten(node.children, nodes2);
			}
		}
	}

	private String createMessageTextForSelection(
			Set<TreeNode<ClasspathEntry>> nodes, boolean addPlural) {
		// One node gives a colon, a blank line and that entry's name; otherwise the text is the
		// optional plural s, a colon, a blank line and comma-separated names. Example: a.swc and
		// b.swc with addPlural false give ":\n\na.swc, b.swc". An empty set gives the header
		// alone.
		String text = "swcs";
		if (nodes.size() != 1) {
			text = (addPlural ? "s" : "");
			text += ":\n\n";
			String comma = "";
			for (@SuppressWarnings("unchecked")
			TreeNode<ClasspathEntry> snode : nodes) {
				// Length is checked before each name is added, so the list ends with ", ..." once
				// it passes 150 characters, and the last name added may push it well past that.
				if (text.length() > 150) {
					text += ", ...";
					return text;
				}
				String name = snode.entry.name;
				text += comma + name;
				comma = ", ";
			}
		} else {
			text = ":\n\n " + nodes.iterator().next().entry.name;
		}
		return text;
	}

	/**
	 * Asks for confirmation that names the selected entries, then sets the AsDoc location of each
	 * to null; declining changes nothing and skips the refresh.
	 */
	protected void clearAsDocLocations() {
		Set<TreeNode<ClasspathEntry>> nodes = getSelectedNodes();
		String text = createMessageTextForSelection(nodes, false);
		String plural = nodes.size() > 1 ? "s" : "";
		String message = "Do you really want to clear AsDoc Location" + plural
				+ " of" + text;
		boolean confirmed = MessageDialog.openConfirm(getShell(),
				"Clear AsDoc location" + plural, message);
		if (confirmed) {
			for (TreeNode<ClasspathEntry> node : nodes) {
				classpathWrap.setAsDocLocation((ClasspathEntryWrap) node, null);
			}
			viewer.refresh();
		}
	}

	/**
	 * Example: only a.swc selected gives "Do you really want to clear Source Location of:\n\n
	 * a.swc"; with several entries both the title and the message get a plural s.
	 */
	protected void clearSourceLocations() {
		Set<TreeNode<ClasspathEntry>> nodes = getSelectedNodes();
		String text = createMessageTextForSelection(nodes, false);
		String plural = nodes.size() > 1 ? "s" : "";
		String message = "Do you really want to clear Source Location" + plural
				+ " of" + text;
		boolean confirmed = MessageDialog.openConfirm(getShell(),
				"Clear Source location" + plural, message);
		if (confirmed) {
			for (TreeNode<ClasspathEntry> node : nodes) {
				classpathWrap
						.setSourceLocation((ClasspathEntryWrap) node, null);
			}
			viewer.refresh();
		}
	}

	protected void removeSwcs() {
		// The removable set already excludes library-folder children, so those are removed only
		// through their folder node.
		Set<TreeNode<ClasspathEntry>> nodes = getSelectedNodesToRemove();
		for (Iterator<TreeNode<ClasspathEntry>> it = nodes.iterator(); it
				.hasNext();) {
			TreeNode<ClasspathEntry> node = it
					.next();
			if (node.data instanceof AutoLibFolder) {
				// Removing a folder node removes the folder itself and then each of its child
				// entries.
				classpathWrap.removeAutoLibFolder((AutoLibFolder) node.data);
				for (TreeNode<ClasspathEntry> cew : node.children) {
					classpathWrap.removeEntry((ClasspathEntryWrap) cew);
				}
			} else {
				ClasspathEntryWrap cew = (ClasspathEntryWrap) node;
				if (!cew.autoLibFolderChild) {
					classpathWrap.removeEntry(cew);
				}
			}
		}
		// One refresh after all removals redraws the tree once.
		viewer.refresh();
	}
}

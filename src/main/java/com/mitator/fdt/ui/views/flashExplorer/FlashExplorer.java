/*
 * Shows the workspace in a tree viewer whose input is the workspace root, with a content provider,
 * a decorated label provider, a category comparator and a pattern filter. init keeps the memento,
 * and createPartControl builds the viewer, restores the linking flag and filter patterns, sets the
 * input, then makes the actions, hooks the listeners and registers the view in the static
 * explorers list. Three listeners drive updates: workspace deltas become refreshes and label
 * updates, the layout preference refreshes the tree, and editor activation selects the editor's
 * file while linking is on. saveState writes the same keys restoreState reads, and dispose undoes
 * each registration made in createPartControl.
 */
package com.mitator.fdt.ui.views.flashExplorer;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.internal.ui.views.flashExplorer.CollapseAllAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.DecoFlashExplorerLabelProvider;
import com.mitator.fdt.internal.ui.views.flashExplorer.ExpandTreeNodesAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.FilterActionGroup;
import com.mitator.fdt.internal.ui.views.flashExplorer.FiltersContentProvider;
import com.mitator.fdt.internal.ui.views.flashExplorer.FlashExplorerContentProvider;
import com.mitator.fdt.internal.ui.views.flashExplorer.IFEElement;
import com.mitator.fdt.internal.ui.views.flashExplorer.RefactorActionGroup;
import com.mitator.fdt.internal.ui.views.flashExplorer.ResourcePatternFilter;
import com.mitator.fdt.internal.ui.views.flashExplorer.ToggleLinkingAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.VirtualNode;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.FDTPropertyAction;
import com.mitator.fdt.internal.ui.views.flashExplorer.actions.QuickExploreAction;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.UIPreferenceConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.NewWizardMenu;
import org.eclipse.ui.actions.RefreshAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.part.ViewPart;

/**
 * The Flash Explorer: the workspace as a tree of projects, with the virtual SDK, linked-library
 * and referenced-project folders of Flash projects, packages of source folders, and the types
 * inside SWC libraries. The refresh methods are static, so model and builder code can update
 * every open explorer from any thread.
 */
public class FlashExplorer extends ViewPart implements ISetSelectionTarget, IShowInTarget {

	/**
	 * getActiveFlashExplorer looks the view up by this id and opens it under this id when the page
	 * has none.
	 */
	public static final String VIEW_ID = FDTUIPlugin.ID_PLUGIN + ".views.FlashExplorer";

	/**
	 * Memento keys for the state kept between sessions.
	 */
	private static final String TAG_LINKING_ENABLED = "linkingEnabled"; //$NON-NLS-1$

	/**
	 * The filters child holds one filter child per pattern, each storing its pattern under the
	 * pattern key.
	 */
	private static final String TAG_FILTERS = "filters"; //$NON-NLS-1$

	private static final String TAG_FILTER = "filter"; //$NON-NLS-1$

	private static final String TAG_PATTERN = "pattern"; //$NON-NLS-1$

	/**
	 * Every explorer with a live viewer, oldest first.
	 */
	private static final List<FlashExplorer> explorers = new CopyOnWriteArrayList<FlashExplorer>();

	/**
	 * Public, because the explorer's actions in the internal package read it directly.
	 */
	public TreeViewer viewer;

	/**
	 * Kept so refresh can ask it for the virtual nodes that display a changed resource.
	 */
	private FlashExplorerContentProvider contentProvider;

	/**
	 * Gets its patterns in restoreState before it is added to the viewer; setFilterPatterns
	 * replaces them later.
	 */
	private final ResourcePatternFilter patternFilter = new ResourcePatternFilter();

	/**
	 * False until restoreState reads the memento; editorActivated does nothing while it is false.
	 */
	private boolean linkingEnabled;

	/**
	 * Held only between init and createPartControl; it is null when the view has no saved state,
	 * and restoreState then uses the default filters.
	 */
	private IMemento memento;

	private RefactorActionGroup refactorActionGroup;

	private FilterActionGroup filterActionGroup;

	private CollapseAllAction collapseAllAction;

	private ToggleLinkingAction toggleLinkingAction;

	private ExpandTreeNodesAction expandTreeNodesAction;

	private QuickExploreAction quickExploreAction;

	private FDTPropertyAction propertyAction;

	private RefreshAction refreshAction;

	private Action layoutAction;

	/**
	 * Registered for POST_CHANGE only; the delta is only collected here and the viewer work is
	 * posted to the display thread.
	 */
	private final IResourceChangeListener resourceListener = new IResourceChangeListener() {
		public void resourceChanged(IResourceChangeEvent event) {
			handleResourceChange(event.getDelta());
		}
	};

	/**
	 * A preference change may be reported on any thread, so the work is posted; the checkbox and
	 * icon follow the store even when the value was changed elsewhere.
	 */
	private final IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			if (UIPreferenceConstants.FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT.equals(event.getProperty())) {
				runInUI(new Runnable() {
					public void run() {
						updateLayoutAction();
						refreshViewer();
					}
				}, false);
			}
		}
	};

	/**
	 * Of all the part events only activation is used: each activated editor goes to
	 * editorActivated, which returns at once while linking is off.
	 */
	private final IPartListener2 partListener = new IPartListener2() {
		public void partActivated(IWorkbenchPartReference partRef) {
			// getPart(false) does not create the part, so a reference whose part is not yet made
			// gives null and fails the instanceof test.
			IWorkbenchPart part = partRef.getPart(false);
			if (part instanceof IEditorPart) {
				editorActivated((IEditorPart) part);
			}
		}

		public void partBroughtToTop(IWorkbenchPartReference partRef) {
		}

		public void partClosed(IWorkbenchPartReference partRef) {
		}

		public void partDeactivated(IWorkbenchPartReference partRef) {
		}

		public void partOpened(IWorkbenchPartReference partRef) {
		}

		public void partHidden(IWorkbenchPartReference partRef) {
		}

		public void partVisible(IWorkbenchPartReference partRef) {
		}

		public void partInputChanged(IWorkbenchPartReference partRef) {
		}
	};

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	@Override
	public void createPartControl(Composite parent) {
		// SWT.MULTI allows several selected elements, which handleOpen and getSelectedFiles walk
		// one by one.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// Hash lookup finds tree items by the elements' equals and hashCode, so elements must keep
		// both consistent.
		viewer.setUseHashlookup(true);
		contentProvider = new FlashExplorerContentProvider(viewer);
		viewer.setContentProvider(contentProvider);
		// The workbench label decorator adds its overlays and suffixes on top of the explorer's
		// own labels.
		viewer.setLabelProvider(new DecoFlashExplorerLabelProvider(new FlashExplorerLabelProvider(), PlatformUI
				.getWorkbench().getDecoratorManager().getLabelDecorator(), DecorationContext.DEFAULT_CONTEXT));
		viewer.setComparator(new ExplorerComparator());

		// Runs before the filter is added and the input set, so the first contents are already
		// filtered and linkingEnabled is known before the check below.
		restoreState(memento);
		viewer.addFilter(patternFilter);
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		// Makes the viewer's selection visible to the workbench and to other parts listening to
		// this view.
		getSite().setSelectionProvider(viewer);

		// Actions and groups must exist first, because the listeners and action bars hooked next
		// call them.
		makeActions();
		hookListeners();
		fillActionBars();
		hookContextMenu();

		// Added only once the viewer and actions exist, so the static refresh methods reach a
		// complete explorer.
		explorers.add(this);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener, IResourceChangeEvent.POST_CHANGE);
		FDTUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(preferenceListener);
		getSite().getPage().addPartListener(partListener);
		// With linking restored as on, the active editor's file is selected now instead of at the
		// next editor activation.
		if (linkingEnabled) {
			editorActivated(getSite().getPage().getActiveEditor());
		}
	}

	private void makeActions() {
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		refactorActionGroup = new RefactorActionGroup(this);
		filterActionGroup = new FilterActionGroup(this);

		collapseAllAction = new CollapseAllAction(this, "Collapse All");
		collapseAllAction.setToolTipText("Collapse All");
		collapseAllAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_ELCL_COLLAPSEALL));

		toggleLinkingAction = new ToggleLinkingAction(this, "Link with Editor");
		toggleLinkingAction.setToolTipText("Link with Editor");
		toggleLinkingAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_ELCL_SYNCED));

		expandTreeNodesAction = new ExpandTreeNodesAction(this);
		expandTreeNodesAction.setId(ExpandTreeNodesAction.EXPAND_ID);
		expandTreeNodesAction.setImageDescriptor(FDTPluginImages.EXPAND_SELECTED_ICON);

		quickExploreAction = new QuickExploreAction(this);
		quickExploreAction.setId(QuickExploreAction.QUICK_EXPLORE_ID);
		quickExploreAction.setImageDescriptor(FDTPluginImages.OPEN_IN_EXPLORER_ICON);

		propertyAction = new FDTPropertyAction(getSite().getShell(), viewer);
		refreshAction = new RefreshAction(getSite());

		layoutAction = new Action("Hierarchical Package Layout", Action.AS_CHECK_BOX) {
			@Override
			public void run() {
				// The providers read the preference; the listener refreshes the tree.
				FDTUIPlugin.getDefault().getPreferenceStore().setValue(
						UIPreferenceConstants.FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT, isChecked());
			}
		};
		// Sets the first checked state and icon from the store.
		updateLayoutAction();
	}

	private void updateLayoutAction() {
		// Example: with the preference true the action is checked and shows the hierarchical icon;
		// with false it is unchecked and shows the flat icon.
		boolean hierarchical = FDTUIPlugin.getDefault().getPreferenceStore().getBoolean(
				UIPreferenceConstants.FLASHEXPLORER_SHOW_HIERARCHICAL_LAYOUT);
		layoutAction.setChecked(hierarchical);
		layoutAction.setImageDescriptor(hierarchical ? FDTPluginImages.HIERARCHICAL_LAYOUT : FDTPluginImages.FLAT_LAYOUT);
	}

	private void hookListeners() {
		// Keeps the refactoring group, Properties and Refresh acting on, and enabled for, the
		// current selection.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				refactorActionGroup.setContext(new ActionContext(selection));
				refactorActionGroup.updateActionBars();
				propertyAction.selectionChanged(selection);
				refreshAction.selectionChanged(selection);
			}
		});
		// JFace reports an open on a double click too, so a double click on a file opens it while
		// the handler below toggles containers.
		viewer.addOpenListener(new IOpenListener() {
			public void open(OpenEvent event) {
				handleOpen((IStructuredSelection) event.getSelection());
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				// Containers and virtual nodes open and close on a double click.
				if (element != null && !(element instanceof IFile) && viewer.isExpandable(element)) {
					// Toggles: an expanded element collapses and a collapsed one expands.
					viewer.setExpandedState(element, !viewer.getExpandedState(element));
				}
			}
		});
		viewer.getControl().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				// The context is set from the viewer's current selection before each key, so the
				// group handles the key for what is selected now.
				refactorActionGroup.setContext(new ActionContext(viewer.getSelection()));
				refactorActionGroup.handleKeyPressed(event);
			}
		});
	}

	private void fillActionBars() {
		IActionBars actionBars = getViewSite().getActionBars();
		// The group needs a context before it fills the bars, so it is given the selection as it
		// is when the view is created.
		refactorActionGroup.setContext(new ActionContext(viewer.getSelection()));
		refactorActionGroup.fillActionBars(actionBars);
		filterActionGroup.fillActionBars(actionBars);
		// Global handlers route the workbench Properties and Refresh commands to these actions
		// while this view is active.
		actionBars.setGlobalActionHandler(ActionFactory.PROPERTIES.getId(), propertyAction);
		actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

		IToolBarManager toolBar = actionBars.getToolBarManager();
		toolBar.add(collapseAllAction);
		toolBar.add(toggleLinkingAction);

		IMenuManager menu = actionBars.getMenuManager();
		menu.add(layoutAction);
		actionBars.updateActionBars();
	}

	private void hookContextMenu() {
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied before each showing, and fillContextMenu rebuilds it for the
		// selection of that moment.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registered, so that object contributions of other plug-ins appear in "additions".
		getSite().registerContextMenu(menuManager, viewer);
	}

	private void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

		MenuManager newMenu = new MenuManager("Ne&w");
		newMenu.add(new NewWizardMenu(getSite().getWorkbenchWindow()));
		menu.add(newMenu);
		menu.add(new Separator());

		// Expand and quick explore need a selected element, so they are left out for an empty
		// selection.
		if (!selection.isEmpty()) {
			menu.add(expandTreeNodesAction);
			menu.add(quickExploreAction);
			menu.add(new Separator());
		}

		refactorActionGroup.setContext(new ActionContext(selection));
		refactorActionGroup.fillContextMenu(menu);

		// The additions slot is where contributions of the registered menu are placed, between the
		// refactoring entries and Refresh.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new Separator());
		// Each action is told the selection before it is added, so its enablement matches the menu
		// being shown.
		refreshAction.selectionChanged(selection);
		menu.add(refreshAction);
		menu.add(new Separator());
		propertyAction.selectionChanged(selection);
		menu.add(propertyAction);
	}

	/**
	 * Files open in their editor; model elements of libraries open their source. Anything else is
	 * left to the double click handler.
	 */
	private void handleOpen(IStructuredSelection selection) {
		IWorkbenchPage page = getSite().getPage();
		for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			if (element instanceof IFile) {
				try {
					// The last argument activates the opened editor.
					IDE.openEditor(page, (IFile) element, true);
				} catch (PartInitException e) {
					FDTUIPlugin.log(e);
				}
			} else if (element instanceof IFEElement) {
				IFEElement feElement = (IFEElement) element;
				ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(feElement.getProject());
				// A project without a model opens nothing for the element.
				if (projectModel != null) {
					feElement.getElement().performActionOnSource(UIActions.OPEN_EDITOR, projectModel.getBuildContext());
				}
			}
		}
	}

	private void editorActivated(IEditorPart editor) {
		// Returns when linking is off, when there is no editor or while the viewer is missing or
		// disposed; inputs that are not workspace files are ignored below.
		if (!linkingEnabled || editor == null || viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		IEditorInput input = editor.getEditorInput();
		if (input instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) input).getFile();
			IStructuredSelection current = (IStructuredSelection) viewer.getSelection();
			// Skips a file that is already the only selection, so reactivating the same editor
			// does not reveal and scroll again.
			if (current.size() != 1 || !file.equals(current.getFirstElement())) {
				viewer.setSelection(new StructuredSelection(file), true);
			}
		}
	}

	/**
	 * Collects what the workspace change touches: containers whose members changed are refreshed,
	 * resources whose markers or content changed get new labels, together with their ancestors,
	 * since folders and projects show the problems below them.
	 */
	private void handleResourceChange(IResourceDelta delta) {
		// A POST_CHANGE event can carry no delta; there is then nothing to do.
		if (delta == null) {
			return;
		}
		// Linked sets drop duplicates found by the visit and keep the order in which resources
		// were met.
		final Set<IResource> toRefresh = new LinkedHashSet<IResource>();
		final Set<IResource> toUpdate = new LinkedHashSet<IResource>();
		try {
			delta.accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta child) {
					IResource resource = child.getResource();
					int kind = child.getKind();
					int flags = child.getFlags();
					// Added or removed: returning false skips the children, since the refresh
					// covers them. Example: adding /P/src/a/B.as refreshes project P, while adding
					// project P refreshes its parent, the workspace root, which refresh turns into
					// a full tree refresh.
					if (kind == IResourceDelta.ADDED || kind == IResourceDelta.REMOVED) {
						// In the flat layout a new file can add a package to its source folder,
						// so the whole project is refreshed; a project itself is shown by the root.
						toRefresh.add(resource instanceof IProject ? resource.getParent()
								: resource.getProject() != null ? resource.getProject() : resource);
						return false;
					}
					// Opening or closing a project, or changing its description, refreshes only
					// that project.
					if (resource instanceof IProject
							&& (flags & (IResourceDelta.OPEN | IResourceDelta.DESCRIPTION)) != 0) {
						toRefresh.add(resource);
						return false;
					}
					// Markers or content: the resource and each ancestor below the root are
					// relabelled. Example: a marker on /P/src/a/B.as updates B.as, a, src and P.
					if ((flags & (IResourceDelta.MARKERS | IResourceDelta.CONTENT)) != 0) {
						for (IResource r = resource; r != null && !(r instanceof IWorkspaceRoot); r = r.getParent()) {
							toUpdate.add(r);
						}
					}
					// Visiting goes on into the children, which may carry changes of their own.
					return true;
				}
			});
		} catch (CoreException e) {
			// A failed visit is logged, and whatever was collected before it is still applied.
			FDTUIPlugin.log(e);
		}
		// Nothing is posted when the delta touched nothing the view shows.
		if (toRefresh.isEmpty() && toUpdate.isEmpty()) {
			return;
		}
		runInUI(new Runnable() {
			public void run() {
				// The view can be disposed between the posting and the run.
				if (viewer == null || viewer.getControl().isDisposed()) {
					return;
				}
				for (IResource resource : toRefresh) {
					refresh(resource);
				}
				// A null property list relabels the elements completely.
				viewer.update(toUpdate.toArray(), null);
			}
		}, false);
	}

	private void refresh(IResource resource) {
		if (viewer == null || viewer.getControl().isDisposed()) {
			return;
		}
		// A null resource or the root needs the whole tree refreshed.
		if (resource == null || resource instanceof IWorkspaceRoot) {
			viewer.refresh();
			return;
		}
		viewer.refresh(resource);
		// The content provider names the virtual nodes that show this resource, and each of them
		// is refreshed too.
		for (Object node : contentProvider.getNodesToRefreshOn(resource)) {
			viewer.refresh(node);
		}
	}

	private void refreshViewer() {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
	}

	/**
	 * Runs on the display thread: directly when already there, otherwise posted, or waited for when
	 * sync is set.
	 */
	private static void runInUI(Runnable runnable, boolean sync) {
		// Without a running workbench or with a disposed display the runnable is dropped without
		// running.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display == null || display.isDisposed()) {
			return;
		}
		// On the display thread the runnable runs at once whatever sync says, so it is done before
		// runInUI returns.
		if (Display.getCurrent() == display) {
			runnable.run();
		} else if (sync) {
			display.syncExec(runnable);
		} else {
			display.asyncExec(runnable);
		}
	}

	/**
	 * Refreshes the resource, and the virtual nodes that show it, in every open explorer. Callable
	 * from any thread; the refresh happens later on the display thread.
	 */
	public static void refreshResource(final IResource resource) {
		// Unlike runInUI this always posts, even on the display thread, so the refresh never runs
		// before this method returns.
		if (explorers.isEmpty()) {
			return;
		}
		Display display = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : null;
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			public void run() {
				// The copy-on-write list iterates a snapshot, so explorers opened or closed while
				// it runs do not disturb the loop; refresh checks for a disposed control.
				for (FlashExplorer explorer : explorers) {
					explorer.refresh(resource);
				}
			}
		});
	}

	/**
	 * Like refreshResource, but returns only after the project was refreshed.
	 */
	public static void refreshResourceSync(final IProject project) {
		// The caller blocks until every explorer has refreshed the project.
		runInUI(new Runnable() {
			public void run() {
				for (FlashExplorer explorer : explorers) {
					explorer.refresh(project);
				}
			}
		}, true);
	}

	/**
	 * Refreshes the whole tree of every open explorer.
	 */
	public static void refreshAll() {
		// Refreshes the whole tree of every explorer, posted to the display thread.
		runInUI(new Runnable() {
			public void run() {
				for (FlashExplorer explorer : explorers) {
					explorer.refreshViewer();
				}
			}
		}, false);
	}

	/**
	 * The explorer of the active page. If the page does not show one yet, it is opened there.
	 * Null without an active page. Must be called on the display thread.
	 */
	public static FlashExplorer getActiveFlashExplorer() {
		// Without an active window or page this falls back to the explorer created last, or null
		// when none is open.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page == null) {
			return explorers.isEmpty() ? null : explorers.get(explorers.size() - 1);
		}
		IWorkbenchPart part = page.findView(VIEW_ID);
		if (part instanceof FlashExplorer) {
			return (FlashExplorer) part;
		}
		try {
			// VIEW_CREATE creates the view without activating it; it may stay hidden behind other
			// views.
			part = page.showView(VIEW_ID, null, IWorkbenchPage.VIEW_CREATE);
		} catch (PartInitException e) {
			// On failure part stays what findView returned, which is not an explorer, so null is
			// returned.
			FDTUIPlugin.log(e);
		}
		return part instanceof FlashExplorer ? (FlashExplorer) part : null;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public ResourcePatternFilter getPatternFilter() {
		return patternFilter;
	}

	/**
	 * Hides the resources matching the patterns and shows the tree again.
	 */
	public void setFilterPatterns(String[] patterns) {
		// The refresh runs at once on the caller's thread, and it is skipped while the viewer is
		// missing or disposed.
		patternFilter.setPatterns(patterns);
		refreshViewer();
	}

	/**
	 * The selected files, with the files below selected folders and projects, each once.
	 */
	public List<IFile> getSelectedFiles() {
		// A file selected directly and also lying inside a selected folder is kept once, at its
		// first position.
		Set<IFile> files = new LinkedHashSet<IFile>();
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		for (Iterator<?> iterator = selection.iterator(); iterator.hasNext();) {
			Object element = iterator.next();
			if (element instanceof IFile) {
				files.add((IFile) element);
			} else if (element instanceof IContainer) {
				collectFiles((IContainer) element, files);
			}
		}
		return new ArrayList<IFile>(files);
	}

	private void collectFiles(IContainer container, Set<IFile> files) {
		// Closed projects and missing folders add nothing.
		if (!container.isAccessible()) {
			return;
		}
		try {
			// Walks depth first; a container whose members fail is logged and skipped while its
			// siblings are still walked.
			for (IResource member : container.members()) {
				if (member instanceof IFile) {
					files.add((IFile) member);
				} else if (member instanceof IContainer) {
					collectFiles((IContainer) member, files);
				}
			}
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
		}
	}

	public boolean isLinkingEnabled() {
		return linkingEnabled;
	}

	public void setLinkingEnabled(boolean enabled) {
		// Turning linking on syncs to the active editor at once; turning it off leaves the tree as
		// it is.
		linkingEnabled = enabled;
		if (enabled) {
			editorActivated(getSite().getPage().getActiveEditor());
		}
	}

	/**
	 * Selects the project and opens it one level.
	 */
	public void expandProject(IProject project) {
		if (viewer == null || viewer.getControl().isDisposed() || project == null) {
			return;
		}
		// Refreshed first, so the children of a project created just now exist before the expand.
		viewer.refresh(project);
		viewer.expandToLevel(project, 1);
		viewer.setSelection(new StructuredSelection(project), true);
	}

	public void selectReveal(ISelection selection) {
		if (viewer != null && selection != null) {
			viewer.setSelection(selection, true);
		}
	}

	/**
	 * Shows the resources of the context: those of its selection, or else the resource of its
	 * input.
	 */
	public boolean show(ShowInContext context) {
		List<Object> toSelect = new ArrayList<Object>();
		ISelection selection = context.getSelection();
		if (selection instanceof IStructuredSelection) {
			for (Iterator<?> iterator = ((IStructuredSelection) selection).iterator(); iterator.hasNext();) {
				Object element = iterator.next();
				// Resources, explorer elements and virtual nodes are tree elements already;
				// anything else is adapted to a resource or dropped.
				if (element instanceof IResource || element instanceof IFEElement || element instanceof VirtualNode) {
					toSelect.add(element);
				} else if (element instanceof IAdaptable) {
					IResource resource = ((IAdaptable) element).getAdapter(IResource.class);
					if (resource != null) {
						toSelect.add(resource);
					}
				}
			}
		}
		// The context's input is used only when the selection gave nothing.
		if (toSelect.isEmpty() && context.getInput() instanceof IAdaptable) {
			IResource resource = ((IAdaptable) context.getInput()).getAdapter(IResource.class);
			if (resource != null) {
				toSelect.add(resource);
			}
		}
		// False tells the caller that nothing could be shown.
		if (toSelect.isEmpty()) {
			return false;
		}
		selectReveal(new StructuredSelection(toSelect));
		return true;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// The view is its own show-in and selection target.
		if (adapter == IShowInTarget.class || adapter == ISetSelectionTarget.class) {
			return adapter.cast(this);
		}
		return super.getAdapter(adapter);
	}

	private void restoreState(IMemento memento) {
		String[] patterns = null;
		if (memento != null) {
			Boolean linking = memento.getBoolean(TAG_LINKING_ENABLED);
			// A memento without the linking key leaves linking off.
			linkingEnabled = linking != null && linking.booleanValue();
			IMemento filters = memento.getChild(TAG_FILTERS);
			if (filters != null) {
				IMemento[] children = filters.getChildren(TAG_FILTER);
				// A present but empty filters child gives an empty array, so nothing is hidden and
				// the defaults are not used.
				patterns = new String[children.length];
				for (int i = 0; i < children.length; i++) {
					patterns[i] = children[i].getString(TAG_PATTERN);
				}
			}
		}
		// The defaults are used when there is no memento or no filters child.
		if (patterns == null) {
			List<String> defaults = FiltersContentProvider.getDefaultFilters();
			patterns = defaults.toArray(new String[defaults.size()]);
		}
		patternFilter.setPatterns(patterns);
	}

	@Override
	public void saveState(IMemento memento) {
		// The filters child is always written, even with no patterns, so an empty list restores as
		// empty rather than as the defaults.
		memento.putBoolean(TAG_LINKING_ENABLED, linkingEnabled);
		IMemento filters = memento.createChild(TAG_FILTERS);
		for (String pattern : patternFilter.getPatterns()) {
			filters.createChild(TAG_FILTER).putString(TAG_PATTERN, pattern);
		}
	}

	@Override
	public void setFocus() {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.getControl().setFocus();
		}
	}

	@Override
	public void dispose() {
		// Removed first, so static refreshes posted from now on no longer reach this explorer; the
		// listeners added in createPartControl are removed in turn.
		explorers.remove(this);
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
		FDTUIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(preferenceListener);
		getSite().getPage().removePartListener(partListener);
		// The groups are null when dispose comes without a finished createPartControl.
		if (refactorActionGroup != null) {
			refactorActionGroup.dispose();
		}
		if (filterActionGroup != null) {
			filterActionGroup.dispose();
		}
		super.dispose();
	}

	/**
	 * Virtual folders first, then folders, then files, each by label. Model elements keep the order
	 * of their model.
	 */
	private static class ExplorerComparator extends ViewerComparator {

		@Override
		public int category(Object element) {
			if (element instanceof VirtualNode) {
				return 0;
			}
			if (element instanceof IContainer) {
				return 1;
			}
			if (element instanceof IFile) {
				return 2;
			}
			// Everything else, such as model elements inside libraries, shares the last category.
			return 3;
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			int cat1 = category(e1);
			int cat2 = category(e2);
			if (cat1 != cat2) {
				// Categories span 0 to 3, so the difference cannot overflow. Example: a virtual
				// node against a file gives 0 - 2 = -2, so the virtual node comes first.
				return cat1 - cat2;
			}
			if (cat1 == 3) {
				// Equal elements keep the order the content provider gave, because the viewer's
				// sort of objects is stable.
				return 0;
			}
			// Within one of the first three categories the default comparison orders by label.
			return super.compare(viewer, e1, e2);
		}
	}
}

/*
 * Shows one memory snapshot from ModelRegistry as an Eclipse view: a tree of merged allocation
 * samples on the left, and on the right an allocation-trace table above a back-reference tree.
 * createPartControl builds the widgets, takes the snapshot id from the view's secondary id and,
 * when the registry holds that snapshot, installs the model's filters and fills the tree through
 * setData and updateTree. Selecting a single object in the tree feeds both detail viewers, and
 * selecting a back reference switches the allocation table to that referrer. Column widths live in
 * a static map shared by every instance, updated through updateColumn and saved on dispose.
 */
package com.mitator.fdt.ui.profiler.views;

import com.mitator.fdt.core.profiler.model.IMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.Referencee;
import com.mitator.fdt.core.profiler.model.sample.ISample;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;
import com.mitator.fdt.core.profiler.model.statistic.FilterIterator;
import com.mitator.fdt.core.profiler.model.statistic.IProfilerFilter;
import com.mitator.fdt.core.profiler.model.statistic.MemorySnapshotTableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.profiler.ProfilerUIPlugin;
import com.mitator.fdt.ui.profiler.viewer.IViewerUserConfigurationPreference;
import com.mitator.fdt.ui.profiler.viewer.IndexedControlListener;
import com.mitator.fdt.ui.profiler.viewer.TreeModelViewer;
import com.mitator.fdt.ui.profiler.views.filter.IFilterListener;
import com.mitator.fdt.ui.profiler.views.handler.FilterHandler;
import com.mitator.fdt.ui.profiler.views.provider.BackReferenceContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.BackReferenceLabelProvider;
import com.mitator.fdt.ui.profiler.views.provider.MemorySnapshotTreeContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.MemorySnapshotTreeLabelProvider;
import com.mitator.fdt.ui.profiler.views.provider.ObjectAllocationContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.ObjectAllocationLabelProvider;
import com.mitator.fdt.ui.profiler.views.provider.TreeTableModelLabelProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;

public class MemorySnapshotView extends ViewPart implements
		IFilterListener<MergedNewObjectSample>, IDoubleClickListener,
		IFdtProfilerView {

	/**
	 * The viewer ids double as prefixes of column ids of the form "<viewerId>_<index>", and
	 * updateColumn splits on "_", so these names must stay free of underscores.
	 */
	private static final String HEADER_TREE = "MemorySnapshotViewObjectsTree";
	private static final String BACKREFERENCES_TREE = "MemorySnapshotViewBackReferencesTree";
	private static final String ALLOCATION_TABLE = "MemorySnapshotViewAllocationTable";
	/**
	 * Static, so a width changed in one snapshot view is reused by every other instance created
	 * later in the same session; keys are column ids such as
	 * "MemorySnapshotViewBackReferencesTree_3".
	 */
	private static Map<String, Integer> columnsWidthMap = new HashMap<String, Integer>();
	
	private TreeModelViewer<MergedNewObjectSample> headerTree;
	private String id;
	private TableViewer allocationViewer;
	private TreeViewer backRefViewer;
	private MemorySnapshotTableModel tableModel;
	private FilterIterator<MergedNewObjectSample> filterIterator;
	private FilterHandler<MergedNewObjectSample> filterHandler;
	private MemorySnapshotTreeContentProvider bodyContentProvider;
	private TreeTableModelLabelProvider<MergedNewObjectSample> bodyLabelProvider;
	
	/**
	 * Source of saved column orders; dispose reassigns it before saving the width map.
	 */
	private IViewerUserConfigurationPreference viewerPreference = ProfilerUIPlugin
			.getDefault();

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		SashForm sampleSash = new SashForm(parent, SWT.HORIZONTAL);
		sampleSash.setSashWidth(3);
		String secondaryId = getViewSite().getSecondaryId();
		if (secondaryId != null) {
			// The secondary id is expected to start with this prefix: the first that many
			// characters are dropped without checking them, so
			// "com.mitator.fdt.ui.profiler.views.memorySnapshot3" yields the id "3". A
			// shorter secondary id throws StringIndexOutOfBoundsException.
			id = secondaryId.substring("com.mitator.fdt.ui.profiler.views.memorySnapshot"
					.length());
			// Must run before the filter setup further down, because it creates filterIterator,
			// filterHandler and the table model that setData fills.
			createInstancesTree(sampleSash);
			SashForm detailSash = new SashForm(sampleSash, SWT.VERTICAL);
			detailSash.setSize(600, 300);
			Composite allocComp = new Composite(detailSash, SWT.NONE);
			allocComp.setLayout(new FormLayout());
			Label allocLabel = new Label(allocComp, SWT.LEFT);
			allocLabel.setText("Allocation Trace");
			createAllocationViewer(allocComp);
			SashForm backRefSash = new SashForm(detailSash, SWT.HORIZONTAL);
			backRefSash.setSize(600, 300);
			Composite backComp = new Composite(backRefSash, SWT.NONE);
			backComp.setLayout(new FormLayout());
			Label backLabel = new Label(backComp, SWT.LEFT);
			backLabel.setText("Back References");
			createBackReferenceViewer(backComp);
			// The instance tree gets 11 parts of the width and the detail area 8; within the
			// detail area the allocation table gets a quarter of the height and the back
			// references the rest.
			sampleSash.setWeights(new int[] { 11, 8 });
			detailSash.setWeights(new int[] { 1, 3 });

			// Without a registered snapshot the widgets are built but the tree gets no input and
			// the back-reference providers are never installed.
			if (ModelRegistry.getInstance().hasMemorySnapshot(id)) {
				IMemorySnapshot snapshot = ModelRegistry.getInstance()
						.getMemorySnapshot(id);
				filterIterator.setFilters(filterHandler.setModel(snapshot
						.getModel()));
				setData();
			}

		}
	}

	private void createInstancesTree(Composite parent) {

		// One table model is shared by the content provider, the label provider and the viewer, so
		// filling it in updateTree is enough to change what all three show.
		filterIterator = new FilterIterator<MergedNewObjectSample>();
		tableModel = new MemorySnapshotTableModel();
		bodyContentProvider = new MemorySnapshotTreeContentProvider(tableModel);
		bodyLabelProvider = new MemorySnapshotTreeLabelProvider(tableModel);
		headerTree = new TreeModelViewer<MergedNewObjectSample>(tableModel,
				bodyContentProvider, bodyLabelProvider, ProfilerUIPlugin
						.getDefault(), ProfilerUIPlugin.getDefault(), this);
		// Default widths for the four tree columns, adjusted against the shared width map before
		// the tree is created.
		int[] bounds = new int[] { 250, 150, 60, 100 };
		ProfilerUIPlugin.correctBounds(bounds, columnsWidthMap);		
		int[] styles = new int[] { SWT.LEFT, SWT.LEFT, SWT.RIGHT, SWT.RIGHT | SWT.MULTI };
		headerTree.createTable(HEADER_TREE,
				parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
						| SWT.FULL_SELECTION | SWT.BORDER, styles,
				bounds);
		filterHandler = new FilterHandler<MergedNewObjectSample>(this, this);
		filterHandler.createButtons(30);
		// Detail viewers follow the tree selection; double clicks are handled by doubleClick
		// below.
		headerTree.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				handleTreeSelection(event);
			}
		});
		headerTree.addDoubleCLickListener(this);
	}

	/**
	 * An empty selection clears both detail viewers; a merged row also clears them, because only a
	 * single NewObjectSample has its own allocation trace and back references.
	 */
	private void handleTreeSelection(SelectionChangedEvent event) {
		if (event.getSelection().isEmpty()) {
			allocationViewer.setInput(null);
			backRefViewer.setInput(null);
		}
		if (event.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection sel = (IStructuredSelection) event
					.getSelection();
			Object element = sel.getFirstElement();
			if (element instanceof MergedNewObjectSample) {
				allocationViewer.setInput(null);
				backRefViewer.setInput(null);
			} else if (element instanceof NewObjectSample) {
				allocationViewer.setInput(element);
				((BackReferenceLabelProvider) backRefViewer
						.getLabelProvider())
						.setRootId(((NewObjectSample) element).getId());
				backRefViewer.setInput(new Referencee(
						(NewObjectSample) element, 0, ""));
				((BackReferenceContentProvider) backRefViewer
						.getContentProvider())
						.setRootId(((NewObjectSample) element).getId());
			}
		}
	}

	private void createAllocationViewer(Composite parent) {
		allocationViewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.MULTI);
		FormData data = new FormData();
		// The 15-pixel top offset leaves room for the "Allocation Trace" label placed at the top
		// of the same composite.
		data.top = new FormAttachment(0, 15);
		data.right = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		Table table = allocationViewer.getTable();
		table.setLayoutData(data);
		createAllocationTableColumns(allocationViewer);
		allocationViewer.setContentProvider(new ObjectAllocationContentProvider());
		allocationViewer.setLabelProvider(new ObjectAllocationLabelProvider());
		// A saved order that does not match the three columns makes SWT throw
		// IllegalArgumentException; the view then logs it and overwrites the preference with the
		// table's current order, so the bad value is not retried.
		int[] order = viewerPreference.getColumnOrder(ALLOCATION_TABLE);
		if (order.length > 0) {
			try {
				table.setColumnOrder(order);
			} catch (IllegalArgumentException e) {
				FDTUIPlugin.log(IStatus.INFO, "Column order "
						+ Arrays.toString(order) + " could not be set.");
				viewerPreference.setColumnOrder(ALLOCATION_TABLE, table
						.getColumnOrder());
			}
		}
	}

	/**
	 * Width precedence for each column: the shared in-memory map first, then the plugin's stored
	 * integer under the column id, then the default bound. For example,
	 * "MemorySnapshotViewAllocationTable_2" is the right-aligned Line column, falling back to 70
	 * when neither source holds a value.
	 */
	private void createAllocationTableColumns(TableViewer viewer) {

		String[] titles = { "Method", "File", "Line" };
		int[] bounds = { 350, 200, 70 };
		ProfilerUIPlugin.correctBounds(bounds, columnsWidthMap);
		for (int i = 0; i < titles.length; i++) {
			int bit = SWT.LEFT;
			if (i == 2) {
				bit = SWT.RIGHT;
			}
			TableViewerColumn column = new TableViewerColumn(viewer, bit);
			column.getColumn().setText(titles[i]);
			column.getColumn().setToolTipText(titles[i]);
			String columnId = ALLOCATION_TABLE + "_" + i;
			int width = columnsWidthMap.containsKey(columnId)?columnsWidthMap.get(columnId):
				ProfilerUIPlugin.getDefault().getInt(columnId, bounds[i]);
			column.getColumn().setWidth(width);
			column.getColumn().setResizable(true);
			column.getColumn().setMoveable(true);
			// Each column gets a listener carrying the viewer id, its own column id, the plugin
			// and this view.
			ControlListener controlListener = new IndexedControlListener(
					ALLOCATION_TABLE, columnId, ProfilerUIPlugin.getDefault(),
					this);
			column.getColumn().addControlListener(controlListener);
		}
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	private void createBackReferenceViewer(Composite parent) {
		backRefViewer = new TreeViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.MULTI);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 15);
		data.right = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		Tree tree = backRefViewer.getTree();
		tree.setLayoutData(data);
		createBackreferencesTableColumns(backRefViewer);
		// Rows of the back-reference tree are either the sample itself or Referencee wrappers; any
		// other element type would fail the cast, so the content provider must only yield these
		// two.
		backRefViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection sel = (IStructuredSelection) event
							.getSelection();
					if (!sel.isEmpty()) {
						Object firstElement = sel.getFirstElement();
						if (firstElement instanceof NewObjectSample) {
							allocationViewer.setInput(firstElement);
						} else {
							Referencee r = (Referencee) firstElement;
							allocationViewer.setInput(r.getNos());
						}
					}
				}
			}
		});
		// Same recovery as for the allocation table: an unusable saved order is logged and
		// replaced by the tree's current order.
		int[] order = viewerPreference.getColumnOrder(BACKREFERENCES_TREE);
		if (order.length > 0) {
			try {
				tree.setColumnOrder(order);
			} catch (IllegalArgumentException e) {
				FDTUIPlugin.log(IStatus.INFO, "Column order "
						+ Arrays.toString(order) + " could not be set.");
				viewerPreference.setColumnOrder(BACKREFERENCES_TREE, tree
						.getColumnOrder());
			}
		}
	}

	private void createBackreferencesTableColumns(TreeViewer viewer) {
		// Four columns, the ID column at index 3 being right-aligned; ids run from
		// "MemorySnapshotViewBackReferencesTree_0" to "_3".
		String[] titles = { "Class", "Package", "Member", "ID" };
		int[] bounds = { 250, 200, 300, 70 };
		ProfilerUIPlugin.correctBounds(bounds, columnsWidthMap);
		for (int i = 0; i < titles.length; i++) {
			int bit = SWT.LEFT;
			if (i == 3) {
				bit = SWT.RIGHT;
			}
			TreeViewerColumn column = new TreeViewerColumn(viewer, bit);
			column.getColumn().setText(titles[i]);
			column.getColumn().setToolTipText(titles[i]);
			String columnId = BACKREFERENCES_TREE + "_" + i;
			int width = columnsWidthMap.containsKey(columnId)?columnsWidthMap.get(columnId):
				ProfilerUIPlugin.getDefault().getInt(columnId, bounds[i]);
			column.getColumn().setWidth(width);
			column.getColumn().setResizable(true);
			column.getColumn().setMoveable(true);
			ControlListener controlListener = new IndexedControlListener(
					BACKREFERENCES_TREE, columnId, ProfilerUIPlugin
							.getDefault(), this);
			column.getColumn().addControlListener(controlListener);
		}
		Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
	}

	@Override
	public void setFocus() {
	}

	/**
	 * The back-reference providers are installed only here, after the first fill, so they exist
	 * only once a snapshot has been found.
	 */
	private void setData() {
		updateTree();
		backRefViewer.setContentProvider(new BackReferenceContentProvider());
		backRefViewer.setLabelProvider(new BackReferenceLabelProvider());
	}

	/**
	 * Looks the snapshot up again on every call, so each call rebuilds the rows from the
	 * registry's merged samples passed through the current filters. setIterator must precede fill,
	 * because fill consumes filterIterator.
	 */
	private void updateTree() {
		IMemorySnapshot snapshot = ModelRegistry.getInstance()
				.getMemorySnapshot(id);
		filterIterator.setIterator(Arrays.asList(snapshot.getMergedSamples()).iterator());
		bodyContentProvider.setSnapshot(snapshot);
		tableModel.fill(filterIterator);
		headerTree.setInput(tableModel.getElements());
		headerTree.refresh();
	}
	
	/**
	 * Filter callback: the new filters replace the old ones and the whole tree is refilled from
	 * the snapshot.
	 */
	public void refresh(List<IProfilerFilter<MergedNewObjectSample>> filters) {
		filterIterator.setFilters(filters);
		updateTree();
	}

	/**
	 * Returns null when the registry no longer holds this view's snapshot id.
	 */
	@Override
	public IProfilingSessionModel getModel() {
		if (ModelRegistry.getInstance().hasMemorySnapshot(id)) {
			return ModelRegistry.getInstance().getMemorySnapshot(id)
					.getModel();
		}
		return null;
	}

	/**
	 * A sample row is opened directly; any other TableRow except the shared header is resolved by
	 * its index into the snapshot's merged-sample array. For the header row or any other element,
	 * mnos stays null and is still passed to openFileInEditor.
	 */
	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection sel = (IStructuredSelection) event.getSelection();
		Object firstElement = sel.getFirstElement();
		IMemorySnapshot snapshot = ModelRegistry.getInstance()
				.getMemorySnapshot(id);
		ISample mnos = null;
		if (firstElement instanceof ISample) {
			mnos = (ISample) firstElement;
		} else if (firstElement instanceof TableRow && firstElement != TableModel.header) {
			mnos = snapshot.getMergedSamples()[((TableRow) firstElement).index];
		}
		ProfilerUIPlugin.openFileInEditor(
				snapshot.getModel().getProjectModel(), mnos);
	}

	/**
	 * Writes the shared width map to the plugin's preferences, so widths changed in any instance
	 * outlive the session.
	 */
	@Override
	public void dispose() {		
		if (headerTree != null) {
			headerTree.dispose();
		}
		viewerPreference = ProfilerUIPlugin.getDefault();
		viewerPreference.saveIntegers(columnsWidthMap);
		super.dispose();
	}

	/**
	 * For "MemorySnapshotViewAllocationTable_2" the split gives viewer id
	 * "MemorySnapshotViewAllocationTable" and index 2, so the Line column is resized. An unknown
	 * prefix resizes nothing but is still recorded in the shared map; an id without "_" makes
	 * parts[1] throw.
	 */
	public void updateColumn(String columnId, Integer newWidth) {
		String[] parts = columnId.split("_");
		String viewerId = parts[0];
		int index = Integer.parseInt(parts[1]);
		if (viewerId.equals(HEADER_TREE)) {
			headerTree.updateColumn(index, newWidth); 
		} else if (viewerId.equals(ALLOCATION_TABLE)) {
			allocationViewer.getTable().getColumn(index).setWidth(newWidth);
		} else if (viewerId.equals(BACKREFERENCES_TREE)) {
			backRefViewer.getTree().getColumn(index).setWidth(newWidth);
		}
		columnsWidthMap.put(columnId, newWidth);
	}

	/**
	 * Applies an order to the viewer matching the id and ignores unknown ids; nothing is stored
	 * here, unlike widths in updateColumn.
	 */
	public void updateColumnOrder(String viewerId, int[] order) {
		if (viewerId.equals(HEADER_TREE)) {
			headerTree.updateColumnOrder(order);			
		} else if (viewerId.equals(ALLOCATION_TABLE)) {
			allocationViewer.getTable().setColumnOrder(order);
		} else if (viewerId.equals(BACKREFERENCES_TREE)) {
			backRefViewer.getTree().setColumnOrder(order);
		}
	}
}

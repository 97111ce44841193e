/*
 * Shows two memory snapshots compared side by side. The snapshot is found in ModelRegistry under
 * an id cut from the view's secondary id. On the left, two trees list merged samples: one for
 * additional objects and one for missing objects. On the right, an allocation-trace table sits
 * above a back-reference tree, and both are fed by the selection in either left tree or in the
 * back-reference tree. Filters from FilterHandler go into one FilterIterator, which updateTrees
 * points at each tree's samples in turn. Column widths sit in a static map shared by every
 * instance and saved on dispose, while width and order changes come back through updateColumn and
 * updateColumnOrder.
 */
package com.mitator.fdt.ui.profiler.views;

import com.mitator.fdt.core.profiler.model.IComparedMemorySnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.Referencee;
import com.mitator.fdt.core.profiler.model.sample.ISample;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;
import com.mitator.fdt.core.profiler.model.statistic.ComparedSnapshotAdditionalTableModel;
import com.mitator.fdt.core.profiler.model.statistic.FilterIterator;
import com.mitator.fdt.core.profiler.model.statistic.IProfilerFilter;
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
import com.mitator.fdt.ui.profiler.views.provider.ComparedSnapshotTreeContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.ComparedSnapshotTreeLabelProvider;
import com.mitator.fdt.ui.profiler.views.provider.ObjectAllocationContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.ObjectAllocationLabelProvider;
import com.mitator.fdt.ui.profiler.views.provider.TreeTableModelContentProvider;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;

/**
 * Besides building the view, refresh takes a new filter list for the merged samples, and
 * updateColumn and updateColumnOrder route column changes to the matching viewer by its id.
 */
public class ComparedMemorySnapshotView extends ViewPart implements
		IFilterListener<MergedNewObjectSample>, IFdtProfilerView {

	/**
	 * Each viewer id is both the preference key for its column order and the prefix of its column
	 * ids, written as "<viewer id>_<index>". updateColumn splits on "_", so none of these ids may
	 * contain an underscore.
	 */
	private static final String ADDITIONAL_TREE = "ComparedMemorySnapshotAdditionalObjectsTree";
	private static final String MISSING_TREE = "ComparedMemorySnapshotMissingObjectsTree";
	private static final String BACKREFERENCES_TREE = "ComparedMemorySnapshotBackreferencesTree";
	private static final String ALLOCATION_TABLE = "ComparedMemorySnapshotViewAllocationTable";

	/**
	 * Maps a column id to its width, filled by updateColumn. It is static, so every open instance
	 * reads and writes the same widths. It is consulted before the preference store and saved with
	 * saveIntegers on dispose.
	 */
	private static Map<String, Integer> columnsWidthMap = new HashMap<String, Integer>();

	private TreeModelViewer<MergedNewObjectSample> additionalTreeViewer;
	private TreeModelViewer<MergedNewObjectSample> missingTreeViewer;

	/**
	 * The suffix of the secondary id left after the fixed prefix, used as the key for every
	 * ModelRegistry lookup.
	 */
	private String id;

	/**
	 * These three colors come from initStyles and are released in dispose, because SWT colors hold
	 * system resources.
	 */
	private Color instanceColor;
	private Color memoryColor;
	private Color descriptionColor;

	private TableViewer allocationViewer;
	private TreeViewer backRefViewer;
	private FilterIterator<MergedNewObjectSample> filterIterator;
	private FilterHandler<MergedNewObjectSample> filterHandler;

	private TableModel<MergedNewObjectSample> additionalTableModel;
	private TableModel<MergedNewObjectSample> missingTableModel;

	private ComparedSnapshotTreeContentProvider additionalBodyContentProvider;
	private TreeTableModelLabelProvider<MergedNewObjectSample> additionalBodyLabelProvider;

	private ComparedSnapshotTreeContentProvider missingBodyContentProvider;
	private TreeTableModelLabelProvider<MergedNewObjectSample> missingBodyLabelProvider;

	/**
	 * Source of saved column orders for the allocation table and the back-reference tree.
	 */
	private IViewerUserConfigurationPreference viewerPreference = ProfilerUIPlugin.getDefault();

	@Override
	public void dispose() {
		// The colors are always created in createPartControl, but the two trees exist only when a
		// secondary id was present, so only the trees get null checks.
		descriptionColor.dispose();
		instanceColor.dispose();
		memoryColor.dispose();
		if (additionalTreeViewer != null)
			additionalTreeViewer.dispose();
		if (missingTreeViewer != null) {
			missingTreeViewer.dispose();
		}
		// Widths are written to the preference store before the part is disposed.
		ProfilerUIPlugin.getDefault().saveIntegers(columnsWidthMap);
		super.dispose();
	}

	public void createPartControl(Composite parent) {
		initStyles();
		parent.setLayout(new FillLayout());
		SashForm sashMain = new SashForm(parent, SWT.HORIZONTAL);

		// With no secondary id, only this empty sash is built and every viewer field stays null.
		sashMain.setSashWidth(3);
		String secondaryId = this.getViewSite().getSecondaryId();
		if (secondaryId != null) {
			// Only the prefix's length is used, so the secondary id must begin with that prefix.
			// For example, the prefix followed by "7" gives the id "7".
			id = secondaryId.substring("com.mitator.fdt.ui.profiler.views.comparedMemorySnapshot"
					.length());

			SashForm sashLeft = new SashForm(sashMain, SWT.VERTICAL);

			filterHandler = new FilterHandler<MergedNewObjectSample>(this, this);
			filterHandler.createButtons(30);

			Composite addComp = new Composite(sashLeft, SWT.NONE);
			addComp.setLayout(new FormLayout());
			Label addLabel = new Label(addComp, SWT.LEFT);
			addLabel.setText("Additional Objects");

			// The raw cast lets the same concrete model be held as
			// TableModel<MergedNewObjectSample>. The generic type is not checked at compile time.
			additionalTableModel = (TableModel) new ComparedSnapshotAdditionalTableModel();

			additionalBodyContentProvider = new ComparedSnapshotTreeContentProvider(
					additionalTableModel, IComparedMemorySnapshot.Type.ADDITIONAL);
			additionalBodyLabelProvider = new ComparedSnapshotTreeLabelProvider(
					additionalTableModel);

			additionalTreeViewer = configureTree(ADDITIONAL_TREE, additionalTableModel,
					additionalBodyContentProvider, additionalBodyLabelProvider,
					addComp);
			// A double-click opens the source for the selected element. A sample is used directly,
			// and a non-header TableRow is turned into a sample through its index into the
			// ADDITIONAL merged samples.
			additionalTreeViewer.addDoubleCLickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					IStructuredSelection sel = (IStructuredSelection) event
							.getSelection();
					Object firstElement = sel.getFirstElement();

					// The snapshot is looked up at click time, so the current registry entry for
					// id is used.
					IComparedMemorySnapshot snapshot = ModelRegistry.getInstance()
							.getComparedMemorySnapshot(id);
					ISample mnos = null;
					if (firstElement instanceof ISample) {
						mnos = (ISample) firstElement;

					} else {
						if (firstElement instanceof TableRow
								&& firstElement != TableModel.header) {
							mnos = snapshot.getMergedSamples(IComparedMemorySnapshot.Type.ADDITIONAL)[((TableRow) firstElement).index];
						}
					}
					ProfilerUIPlugin.openFileInEditor(snapshot.getModel().getProjectModel(), mnos);
				}
			});

			SashForm bottomLeft = new SashForm(sashLeft, SWT.HORIZONTAL);

			Composite misComp = new Composite(bottomLeft, SWT.NONE);
			misComp.setLayout(new FormLayout());
			Label misLabel = new Label(misComp, SWT.LEFT);
			misLabel.setText("Missing Objects");

			missingTableModel = (TableModel) new ComparedSnapshotAdditionalTableModel();
			missingBodyContentProvider = new ComparedSnapshotTreeContentProvider(
					missingTableModel, IComparedMemorySnapshot.Type.MISSING);
			missingBodyLabelProvider = new ComparedSnapshotTreeLabelProvider(
					missingTableModel);

			missingTreeViewer = configureTree(MISSING_TREE, missingTableModel,
					missingBodyContentProvider, missingBodyLabelProvider, misComp);

			// Same as the additional tree, but row indexes go into the MISSING merged samples.
			missingTreeViewer.addDoubleCLickListener(new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					IStructuredSelection sel = (IStructuredSelection) event
							.getSelection();
					Object firstElement = sel.getFirstElement();

					IComparedMemorySnapshot snapshot = ModelRegistry.getInstance()
							.getComparedMemorySnapshot(id);
					ISample mnos = null;
					if (firstElement instanceof ISample) {
						mnos = (ISample) firstElement;

					} else {
						if (firstElement instanceof TableRow
								&& firstElement != TableModel.header) {
							mnos = snapshot.getMergedSamples(IComparedMemorySnapshot.Type.MISSING)[((TableRow) firstElement).index];
						}
					}
					ProfilerUIPlugin.openFileInEditor(snapshot.getModel().getProjectModel(), mnos);
				}
			});

			// Shared by both trees; refilled with each tree's samples before
			// its table model is filled.
			filterIterator = new FilterIterator<MergedNewObjectSample>();

			SashForm sashRight = new SashForm(sashMain, SWT.VERTICAL);

			Composite allocComp = new Composite(sashRight, SWT.NONE);
			allocComp.setLayout(new FormLayout());
			Label allocLabel = new Label(allocComp, SWT.LEFT);
			allocLabel.setText("Allocation Trace");
			createAllocationViewer(allocComp);

			SashForm bottomRight = new SashForm(sashRight, SWT.HORIZONTAL);

			Composite backComp = new Composite(bottomRight, SWT.NONE);
			backComp.setLayout(new FormLayout());
			Label backLabel = new Label(backComp, SWT.LEFT);
			backLabel.setText("Back References");
			createBackReferenceViewer(backComp);

			// The left column gets 3/5 of the width and the right column 2/5.
			sashMain.setWeights(new int[] { 3, 2 });

			// The allocation table gets a quarter of the right column's height and the
			// back-reference tree three quarters.
			sashRight.setWeights(new int[] { 1, 3 });

			// Data is loaded only if the snapshot is already registered. The filters returned by
			// setModel must be in the iterator before setData, because setData fills both table
			// models through it.
			if (ModelRegistry.getInstance().hasComparedMemorySnapshot(id)) {
				IComparedMemorySnapshot snapshot = ModelRegistry.getInstance()
						.getComparedMemorySnapshot(id);
				filterIterator.setFilters(filterHandler.setModel(snapshot.getModel()));
				setData();
			}
		}
	}

	/**
	 * Builds a four-column TreeModelViewer over the given model and providers. Its selection is
	 * sent to handleTreeSelection, and the tree is placed to fill the composite below its label.
	 */
	private TreeModelViewer<MergedNewObjectSample> configureTree(String treeId,
			TableModel<MergedNewObjectSample> tableModel,
			TreeTableModelContentProvider<MergedNewObjectSample> bodyContentProvider,
			TreeTableModelLabelProvider<MergedNewObjectSample> bodyLabelProvider,
			Composite parent) {

		// Default widths are passed to correctBounds together with the stored widths before use.
		final int[] bounds = { 120, 200, 100, 100 };
		ProfilerUIPlugin.correctBounds(bounds, columnsWidthMap);

		// The first two columns are left-aligned and the last two right-aligned.
		final int[] styles = { SWT.LEFT, SWT.LEFT, SWT.RIGHT | SWT.MULTI, SWT.RIGHT | SWT.MULTI };

		TreeModelViewer<MergedNewObjectSample> treeViewer = new TreeModelViewer<MergedNewObjectSample>(
				tableModel, bodyContentProvider, bodyLabelProvider, ProfilerUIPlugin.getDefault(), ProfilerUIPlugin.getDefault(), this);

		// The trailing "_" matches the "<viewer id>_<index>" column id format that updateColumn
		// splits.
		treeViewer.createTable(treeId+"_", parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION, styles, bounds);

		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				handleTreeSelection(event);
			}
		});


		FormData addTreeData = new FormData();
		// The 15-pixel top offset leaves room for the label, which has no layout data and so sits
		// at the top-left of the same FormLayout composite.
		addTreeData.top = new FormAttachment(0, 15);
		addTreeData.right = new FormAttachment(100, 0);
		addTreeData.left = new FormAttachment(0, 0);
		addTreeData.bottom = new FormAttachment(100, 0);
		treeViewer.getComposite().setLayoutData(addTreeData);

		return treeViewer;
	}

	/**
	 * An empty selection, or a MergedNewObjectSample, clears both right-hand viewers. A
	 * NewObjectSample fills the allocation table and roots the back-reference tree at it. Any
	 * other element, such as a TableRow, leaves them unchanged. The provider casts rely on setData
	 * having installed the back-reference providers.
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
			} else {
				if (element instanceof NewObjectSample) {
					allocationViewer.setInput(element);
					((BackReferenceLabelProvider) backRefViewer
							.getLabelProvider())
							.setRootId(((NewObjectSample) element).getId());
					// The sample is wrapped as Referencee(sample, 0, "") to serve as the tree's
					// root input. The label provider learns the root id before setInput and the
					// content provider after it.
					backRefViewer.setInput(new Referencee(
							(NewObjectSample) element, 0, ""));
					((BackReferenceContentProvider) backRefViewer
							.getContentProvider())
							.setRootId(((NewObjectSample) element).getId());
				}
			}
		}
	}

	/**
	 * Builds the allocation table, its columns and providers, then restores the saved column
	 * order.
	 */
	private void createAllocationViewer(Composite parent) {
		allocationViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 15);
		data.right = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		Table table = allocationViewer.getTable();
		table.setLayoutData(data);

		createAllocationTableColumns(allocationViewer);
		allocationViewer.setContentProvider(new ObjectAllocationContentProvider());
		allocationViewer.setLabelProvider(new ObjectAllocationLabelProvider());

		int[] order = viewerPreference.getColumnOrder(ComparedMemorySnapshotView.ALLOCATION_TABLE);
		// An empty array means no order was stored.
		if (order.length > 0) {
			try {
				table.setColumnOrder(order);
			} catch (IllegalArgumentException e) {
				FDTUIPlugin.log(IStatus.INFO, "Column order " + Arrays.toString(order)
						+ " could not be set.");
				viewerPreference.setColumnOrder(ComparedMemorySnapshotView.ALLOCATION_TABLE, table.getColumnOrder());
			}
		}
	}

	/**
	 * Three columns, Method, File and Line, with Line right-aligned. Each column can be resized
	 * and moved, and carries an IndexedControlListener built with its viewer id and column id.
	 */
	private void createAllocationTableColumns(TableViewer viewer) {
		final String[] titles = { "Method", "File", "Line" };
		final int[] bounds = { 350, 200, 70 };
		ProfilerUIPlugin.correctBounds(bounds, columnsWidthMap);
		for (int i = 0; i < titles.length; i++) {
			final int bit = (i == 2) ? SWT.RIGHT : SWT.LEFT;
			final TableViewerColumn column = new TableViewerColumn(viewer, bit);

			column.getColumn().setText(titles[i]);
			column.getColumn().setToolTipText(titles[i]);
			String columnId = ALLOCATION_TABLE + "_" + i;
			// A width in the shared map takes precedence. Otherwise the preference store is read,
			// falling back to the corrected default.
			int width = columnsWidthMap.containsKey(columnId) ? columnsWidthMap.get(columnId) : ProfilerUIPlugin.getDefault().getInt(columnId, bounds[i]);
			column.getColumn().setWidth(width);
			column.getColumn().setResizable(true);
			column.getColumn().setMoveable(true);
			ControlListener controlListener = new IndexedControlListener(ALLOCATION_TABLE, columnId, ProfilerUIPlugin.getDefault(), this);
			column.getColumn().addControlListener(controlListener);
		}

		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	/**
	 * Builds the back-reference tree. Selecting a row there shows that object's allocation trace,
	 * then the saved column order is restored as for the allocation table.
	 */
	private void createBackReferenceViewer(Composite parent) {
		backRefViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 15);
		data.right = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		Tree tree = backRefViewer.getTree();
		tree.setLayoutData(data);

		createBackReferencesViewer(backRefViewer);

		backRefViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					public void selectionChanged(SelectionChangedEvent event) {
						if (event.getSelection() instanceof IStructuredSelection) {
							IStructuredSelection sel = (IStructuredSelection) event
									.getSelection();
							if (!sel.isEmpty()) {
								Object firstElement = sel.getFirstElement();
								if (firstElement instanceof NewObjectSample) {
									allocationViewer.setInput(firstElement);
								} else {
									// Any selected element other than a NewObjectSample is treated
									// as a Referencee, and its getNos() result goes to the
									// allocation table.
									Referencee r = (Referencee) firstElement;
									allocationViewer.setInput(r.getNos());
								}
							}
						}
					}
				});

		int[] order = viewerPreference.getColumnOrder(ComparedMemorySnapshotView.BACKREFERENCES_TREE);
		if (order.length > 0) {
			try {
				tree.setColumnOrder(order);
			} catch (IllegalArgumentException e) {
				FDTUIPlugin.log(IStatus.INFO, "Column order " + Arrays.toString(order)
						+ " could not be set.");
				viewerPreference.setColumnOrder(ComparedMemorySnapshotView.BACKREFERENCES_TREE, tree.getColumnOrder());
			}
		}
	}

	/**
	 * Four columns, Class, Package, Member and ID, with only ID right-aligned. Widths follow the
	 * same map-then-preference lookup as the allocation table.
	 */
	private void createBackReferencesViewer(TreeViewer viewer) {
		final String[] titles = { "Class", "Package", "Member", "ID" };
		final int[] bounds = { 250, 200, 300, 70 };
		ProfilerUIPlugin.correctBounds(bounds, columnsWidthMap);

		for (int i = 0; i < titles.length; i++) {
			final int bit = (i == 3) ? SWT.RIGHT : SWT.LEFT;
			final TreeViewerColumn column = new TreeViewerColumn(viewer, bit);

			column.getColumn().setText(titles[i]);
			column.getColumn().setToolTipText(titles[i]);
			String columnId = BACKREFERENCES_TREE + "_" + i;
			int width = columnsWidthMap.containsKey(columnId) ? columnsWidthMap.get(columnId) : ProfilerUIPlugin.getDefault().getInt(columnId, bounds[i]);
			column.getColumn().setWidth(width);
			column.getColumn().setResizable(true);
			column.getColumn().setMoveable(true);
			ControlListener controlListener = new IndexedControlListener(BACKREFERENCES_TREE, columnId, ProfilerUIPlugin.getDefault(), this);
			column.getColumn().addControlListener(controlListener);
		}

		Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
	}

	private void initStyles() {
		instanceColor = new Color(Display.getDefault(), 2, 68, 92);
		memoryColor = new Color(Display.getDefault(), 71, 0, 0);
		descriptionColor = new Color(Display.getDefault(), 26, 26, 26);
	}

	/**
	 * The back-reference providers are installed only here, after both trees are filled.
	 */
	private void setData() {
		updateTrees();

		backRefViewer.setContentProvider(new BackReferenceContentProvider());
		backRefViewer.setLabelProvider(new BackReferenceLabelProvider());
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Replaces the filters on the shared iterator and rebuilds both trees with them.
	 */
	public void refresh(
			List<IProfilerFilter<MergedNewObjectSample>> filters) {
		filterIterator.setFilters(filters);
		updateTrees();
	}

	/**
	 * Points the shared iterator at one tree's samples, hands the snapshot to that tree's content
	 * provider, and fills its model. Only then does it set the model's elements as input, because
	 * the input is read from the filled model. The additional tree must be filled before the
	 * iterator is repointed at the missing samples.
	 */
	private void updateTrees() {
		IComparedMemorySnapshot snapshot = ModelRegistry.getInstance()
				.getComparedMemorySnapshot(id);
		filterIterator.setIterator(Arrays.asList(
				snapshot.getMergedSamples(IComparedMemorySnapshot.Type.ADDITIONAL)).iterator());
		additionalBodyContentProvider.setSnapshot(snapshot);
		additionalTableModel.fill(filterIterator);
		additionalTreeViewer.setInput(additionalTableModel.getElements());
		additionalTreeViewer.refresh();

		filterIterator.setIterator(Arrays.asList(
				snapshot.getMergedSamples(IComparedMemorySnapshot.Type.MISSING)).iterator());
		missingBodyContentProvider.setSnapshot(snapshot);
		missingTableModel.fill(filterIterator);
		missingTreeViewer.setInput(missingTableModel.getElements());
		missingTreeViewer.refresh();
	}

	/**
	 * Returns null when no snapshot is registered under id.
	 */
	public IProfilingSessionModel getModel() {
		if (ModelRegistry.getInstance()
				.hasComparedMemorySnapshot(id))
			return ModelRegistry.getInstance()
					.getComparedMemorySnapshot(id).getModel();
		else
			return null;
	}

	@Override
	public void updateColumn(String columnId, Integer newWidth) {
		// For example, "ComparedMemorySnapshotMissingObjectsTree_3" gives viewer MISSING_TREE and
		// column index 3.
		String[] parts = columnId.split("_");
		String viewerId = parts[0];
		int index = Integer.parseInt(parts[1]);
		if (viewerId.equals(ADDITIONAL_TREE)) {
			additionalTreeViewer.updateColumn(index, newWidth);
		} else if (viewerId.equals(MISSING_TREE)) {
			missingTreeViewer.updateColumn(index, newWidth);
		} else if (viewerId.equals(ALLOCATION_TABLE)) {
			allocationViewer.getTable().getColumn(index).setWidth(newWidth);
		} else if (viewerId.equals(BACKREFERENCES_TREE)) {
			backRefViewer.getTree().getColumn(index).setWidth(newWidth);
		}
		// The width is recorded even when the viewer id matches none of the four.
		columnsWidthMap.put(columnId, newWidth);
	}

	@Override
	public void updateColumnOrder(String viewerId, int[] order) {
		if (viewerId.equals(ADDITIONAL_TREE)) {
			additionalTreeViewer.updateColumnOrder(order);
		} else if (viewerId.equals(MISSING_TREE)) {
			missingTreeViewer.updateColumnOrder(order);
		} else if (viewerId.equals(ALLOCATION_TABLE)) {
			allocationViewer.getTable().setColumnOrder(order);
		} else if (viewerId.equals(BACKREFERENCES_TREE)) {
			backRefViewer.getTree().setColumnOrder(order);
		}
	}
}

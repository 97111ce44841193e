/*
 * Shows a profiler performance snapshot as a main table of merged CPU samples, with two side
 * tables listing the callers and callees of the selected sample. createPartControl builds the sash
 * layout and derives the snapshot id from the secondary view id. If the registry holds that
 * snapshot, it installs the snapshot's filters and fills the table. Filter changes come back
 * through refresh, which passes a fresh iterator over the snapshot's merged samples through the
 * filters into the table model. Selecting a main row feeds that sample to both side tables, and
 * double-clicking a side row selects its sample in the main table. Column widths live in a static
 * map shared by all instances, are forwarded to other open snapshot views, and are saved to plugin
 * preferences on dispose.
 */
package com.mitator.fdt.ui.profiler.views;

import com.mitator.fdt.core.profiler.model.IPerformanceSnapshot;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.ProfilingSessionEvent;
import com.mitator.fdt.core.profiler.model.sample.ISample;
import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;
import com.mitator.fdt.core.profiler.model.statistic.FilterIterator;
import com.mitator.fdt.core.profiler.model.statistic.IProfilerFilter;
import com.mitator.fdt.core.profiler.model.statistic.PerformanceSnapshotTableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.profiler.ProfilerUIPlugin;
import com.mitator.fdt.ui.profiler.viewer.IViewerUserConfigurationPreference;
import com.mitator.fdt.ui.profiler.viewer.IndexedControlListener;
import com.mitator.fdt.ui.profiler.viewer.TableModelViewer;
import com.mitator.fdt.ui.profiler.views.filter.IFilterListener;
import com.mitator.fdt.ui.profiler.views.handler.FilterHandler;
import com.mitator.fdt.ui.profiler.views.provider.CallMethodContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.CallMethodLabelProvider;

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
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class PerformanceSnapshotView extends ViewPart implements
		IFilterListener<MergedCPUSample>, IDoubleClickListener,
		IFdtProfilerView {

	
	/**
	 * Ids of the three tables; they prefix the per-column keys "<table id>_<index>" and are
	 * matched in updateColumn and updateColumnOrder to route a change to the right table.
	 */
	private static final String SAMPLES_TABLE = "PerformanceSnapshotViewSamplesTable";
	private static final String CALLING_TABLE = "PerformanceSnapshotCallingTree";
	private static final String CALLED_TABLE = "PerformanceSnapshotViewCalledTable";
	private String id;
	
	/**
	 * Static, so a width set in one snapshot view is seen by every instance; keys are the column
	 * ids built in createTable, and the whole map is written to plugin preferences in dispose.
	 */
	private static Map<String, Integer> columnsWidthMap = new HashMap<String, Integer>();
	
	private TableModelViewer<MergedCPUSample> methodTable;
	private TableViewer callingTable;
	private TableViewer calledTable;
	private FilterHandler<MergedCPUSample> filterHandler;
	private PerformanceSnapshotTableModel tableModel;
	private FilterIterator<MergedCPUSample> filterIterator;
	private IViewerUserConfigurationPreference viewerPreference;

	public PerformanceSnapshotView() {
		this.viewerPreference = ProfilerUIPlugin.getDefault();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// Without a secondary id no controls are built at all and id stays null.
		String secondaryId = getViewSite().getSecondaryId();
		if (secondaryId != null) {
			// The snapshot key is whatever follows the first characters of the secondary id, as
			// many as that prefix string has; e.g. the prefix followed by "3" gives id "3".
			this.id = secondaryId.substring("com.mitator.fdt.ui.profiler.views.performanceSnapshot"
					.length());

			SashForm mainSash = new SashForm(parent, SWT.NONE);

			// Must run before the registry check below, because it creates filterIterator,
			// tableModel and filterHandler, which that check uses.
			createMainTable(mainSash);

			SashForm rightSash = new SashForm(mainSash, SWT.VERTICAL);
			callingTable = createTable(rightSash,
					"Calling methods",
					CallMethodContentProvider.Type.CALLERS, "PerformanceSnapshotCallingTree");
			
			SashForm rightBottom = new SashForm(rightSash, SWT.HORIZONTAL);
			calledTable = createTable(rightBottom,
					"Called methods",
					CallMethodContentProvider.Type.CALLEES, CALLED_TABLE);
			// The main table gets three quarters of the width, and the caller/callee column gets
			// one quarter.
			mainSash.setWeights(new int[] {3,1});
			// If the snapshot is not registered, the view is built but left empty.
			if (ModelRegistry.getInstance().hasPerformanceSnapshot(this.id)) {
				IPerformanceSnapshot snapshot = ModelRegistry.getInstance().getPerformanceSnapshot(this.id);
				// setModel returns the filter list for this snapshot's model, which the iterator
				// applies when the table is filled.
				filterIterator.setFilters(this.filterHandler.setModel(snapshot.getModel()));
				setData();
			}
		}
	}

	/**
	 * Builds one caller or callee table: a title label above a four-column table whose rows come
	 * from a CallMethodContentProvider of the given type, with widths and column order restored
	 * from preferences.
	 */
	private TableViewer createTable(SashForm parent, String title,
			CallMethodContentProvider.Type type,String columnRef) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());
		Label addLabel = new Label(composite, SWT.LEFT);
		addLabel.setText(title);

		TableViewer viewer = new TableViewer(composite, SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI);

		FormData formData = new FormData();
		// Leaves 15 pixels at the top for the title label; the table fills the rest.
		formData.top = new FormAttachment(0, 15);
		formData.right = new FormAttachment(100, 0);
		formData.left = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(100, 0);

		Table table = viewer.getTable();
		table.setLayoutData(formData);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		String[] titles = { "Method", "Package", "Cumulative Time",
				"Selftime" };
		int[] bounds = { 180, 80, 70, 70 };
		ProfilerUIPlugin.correctBounds(bounds, columnsWidthMap);

		// First and second column contain text,
		// third and fourth contain numbers
		for (int i = 0; i < titles.length; i++) {
			int align = SWT.RIGHT;
			boolean variable = true;
			switch (i) {
			case 0:
			case 1:
				align = SWT.LEFT;
				break;
			}
			TableViewerColumn column = new TableViewerColumn(viewer, align);
			TableColumn tableColumn = column.getColumn();
			tableColumn.setText(titles[i]);
			tableColumn.setToolTipText(titles[i]);

			String columnId = columnRef + "_" + i;

			// A width in the shared map wins, then the stored preference under columnId, then the
			// default; e.g. "PerformanceSnapshotViewCalledTable_2" with nothing stored gets 70.
			int width = columnsWidthMap.containsKey(columnId) ? columnsWidthMap.get(columnId) :
				ProfilerUIPlugin.getDefault().getInt(columnId, bounds[i]);
			tableColumn.setWidth(width);
			tableColumn.setResizable(variable);
			tableColumn.setMoveable(true);

			// Each column gets a listener that carries its table id, its column id, the plugin and
			// this view.
			ControlListener controlListener = new IndexedControlListener(columnRef, columnId, ProfilerUIPlugin.getDefault(), this);
			tableColumn.addControlListener(controlListener);
		}
		// An empty stored order means no order is stored, and the default order is kept.
		int[] order = viewerPreference.getColumnOrder(columnRef);
		if(order.length > 0) {
			try { 
				table.setColumnOrder(order);
			} catch(IllegalArgumentException e) {
				FDTUIPlugin.log(IStatus.INFO, "Column order "+Arrays.toString(order)+" could not be set.");
				viewerPreference.setColumnOrder(columnRef,table.getColumnOrder());
			}
		}
		
		viewer.setContentProvider(new CallMethodContentProvider(type));
		viewer.setLabelProvider(new CallMethodLabelProvider());
		// Double-clicking a caller or callee jumps to that same sample in the main method table.
		viewer.addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event
						.getSelection();
				MergedCPUSample first = (MergedCPUSample) selection.getFirstElement();
				select(first);
			}
		});

		return viewer;
	}

	/**
	 * Called if an element in one of the callback views is double clicked. The
	 * given sample is selected in the method view.
	 */
	protected void select(MergedCPUSample toBeSelectedSample) {
		// Looks the sample up among the current rows of the main table's model and selects that
		// row.
		int i = methodTable.tableModel.getIndexOf(toBeSelectedSample);
		methodTable.setSelection(i);
	}

	/**
	 * Sets an iterator over the snapshot's merged samples and then refills the table; updateTable
	 * sets a new one again, so the table is always built from a fresh iterator.
	 */
	private void setData() {
		IPerformanceSnapshot snapshot = ModelRegistry.getInstance()
				.getPerformanceSnapshot(this.id);
		this.filterIterator.setIterator(snapshot.getMergedSamples().iterator());
		updateTable();
	}

	/**
	 * Rebuilds the main table: a new iterator over the merged samples goes through the current
	 * filters, fill reads it into the table model, and the model's elements become the viewer
	 * input. A new iterator is taken on each call because an iterator can be walked only once.
	 */
	private void updateTable() {
		IPerformanceSnapshot snapshot = ModelRegistry.getInstance()
				.getPerformanceSnapshot(this.id);
		this.filterIterator.setIterator(snapshot.getMergedSamples().iterator());
		this.tableModel.fill(this.filterIterator);
		this.methodTable.setInput(this.tableModel.getElements());
		this.methodTable.refresh();
	}

	/**
	 * Creates the filter iterator and table model first, since the viewer is built on the model
	 * and updateTable needs both.
	 */
	private void createMainTable(Composite parent) {
		this.filterIterator = new FilterIterator();
		this.tableModel = new PerformanceSnapshotTableModel();
		int[] bounds = { 100, 270, 130, 150, 150, 70, 70, 70 };
		ProfilerUIPlugin.correctBounds(bounds, columnsWidthMap);
		// One alignment per column, matching bounds index by index.
		int[] styles = { SWT.LEFT, SWT.LEFT, SWT.LEFT, 16386, 16386,
				SWT.RIGHT, SWT.RIGHT, SWT.RIGHT };
		this.methodTable = new TableModelViewer<MergedCPUSample>(tableModel,ProfilerUIPlugin.getDefault(),ProfilerUIPlugin.getDefault(),this);
		methodTable.createTable(SAMPLES_TABLE,parent, SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.MULTI, styles, bounds);
		
		
		this.filterHandler = new FilterHandler<MergedCPUSample>(this, this);
		this.filterHandler
				.createButtons(31);
        
		this.methodTable.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				handleSelection(event);
			}
		});
		this.methodTable.addDoubleCLickListener(this);
	}

	/**
	 * Clears both side tables on an empty selection. Otherwise the first selected row, unless it
	 * is the shared header row, is mapped by its index into the snapshot's merged samples and
	 * given to both side tables.
	 */
	protected void handleSelection(SelectionChangedEvent event) {
		if (event.getSelection().isEmpty()) {
			this.callingTable.setInput(null);
			this.calledTable.setInput(null);
		}
		if (event.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) event
					.getSelection();
			Object element = selection.getFirstElement();
			// TableModel.header is a single shared row compared by identity, and no sample stands
			// behind it.
			if (element instanceof TableRow && element != TableModel.header) {
				IPerformanceSnapshot snapshot = ModelRegistry.getInstance().getPerformanceSnapshot(this.id);
				
				MergedCPUSample input = snapshot.getMergedSamples().get(
						((TableRow) element).index);
				this.callingTable.setInput(input);
				this.calledTable.setInput(input);
			}
		}

	}

	public void setFocus() {
	}

	@Override
	public void dispose() {
		// methodTable is null when there was no secondary id, because createPartControl then
		// builds nothing.
		if (methodTable != null) {
			methodTable.dispose();
		}
		// Saves the whole shared map, including widths set in other open snapshot views.
		ProfilerUIPlugin.getDefault().saveIntegers(columnsWidthMap);
		super.dispose();
	}

	public void sessionUpdate(int sessionIndex, ProfilingSessionEvent event) {
		// do nothing
	}

	/**
	 * IFilterListener callback: installs the new filter list and rebuilds the main table.
	 */
	public void refresh(List<IProfilerFilter<MergedCPUSample>> filters) {
		this.filterIterator.setFilters(filters);
		updateTable();
	}

	/**
	 * Returns null while the registry has no snapshot under this view's id.
	 */
	public IProfilingSessionModel getModel() {
		if (ModelRegistry.getInstance().hasPerformanceSnapshot(this.id)) {
			return ModelRegistry.getInstance().getPerformanceSnapshot(this.id).getModel();
		}
		return null;
	}

	
	/**
	 * Opens the double-clicked sample's source. A sample element is used directly, and a data row
	 * is mapped by its index into the merged samples. Anything else, such as the header row,
	 * leaves sample null for openFileInEditor.
	 */
	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object firstElement = selection.getFirstElement();
		
		IPerformanceSnapshot snapshot = ModelRegistry.getInstance()
		.getPerformanceSnapshot(this.id);
		
		ISample sample = null;
		if (firstElement instanceof ISample) {
			sample = (ISample) firstElement;
		} else if (firstElement instanceof TableRow
				&& firstElement != TableModel.header) {
			sample = snapshot.getMergedSamples().get(
					((TableRow) firstElement).index);
		}
		ProfilerUIPlugin.openFileInEditor(snapshot.getModel().getProjectModel(), sample);

	}

	/**
	 * Passes a width change to every open part whose primary view id is the snapshot view id;
	 * getPart(false) returns null for views not yet restored, which are skipped.
	 */
	public void updateViews(String columnId,Integer newWidth) {
		System.out.println(this.getViewSite().getId());
		IViewReference[] viewReferences = this.getViewSite().getPage().getViewReferences();
		for(int i=0;i<viewReferences.length;i++) {
			IViewReference viewReference = viewReferences[i];
			String id =viewReference.getId();
			if(id.equals("com.mitator.fdt.ui.profiler.views.performanceSnapshot")) {
				IWorkbenchPart part = viewReference.getPart(false);
				if(part != null) {
					(((PerformanceSnapshotView)part)).updateColumn(columnId,newWidth);
				}
			}
		}
	}

	public void updateColumn(String columnId, Integer newWidth) {
		// Column ids have the form "<table id>_<index>"; e.g. "PerformanceSnapshotCallingTree_3"
		// sets the fourth column of the calling table. The table ids contain no underscore, so
		// parts[1] is the index.
		String[] parts = columnId.split("_");
		String viewerId = parts[0];
		int index = Integer.parseInt(parts[1]);
		if(viewerId.equals(SAMPLES_TABLE)) {
			methodTable.updateColumn(index,newWidth);
		} else if(viewerId.equals(CALLING_TABLE)) {
			callingTable.getTable().getColumn(index).setWidth(newWidth);
		} else if(viewerId.equals(CALLED_TABLE)) {
			calledTable.getTable().getColumn(index).setWidth(newWidth);
		}
		// Recorded in the shared map even when the table id matches none of the three, so later
		// createTable calls and dispose pick it up.
		columnsWidthMap.put(columnId, newWidth);
	}

	/**
	 * Applies a new column order to the table with the matching id; any other id is ignored.
	 */
	public void updateColumnOrder(String viewerId, int[] order) {
		if(viewerId.equals(SAMPLES_TABLE)) {
			methodTable.updateColumnOrder(order);
		} else if(viewerId.equals(CALLING_TABLE)) {
			callingTable.getTable().setColumnOrder(order);
		} else if(viewerId.equals(CALLED_TABLE)) {
			calledTable.getTable().setColumnOrder(order);
		}
	}

}

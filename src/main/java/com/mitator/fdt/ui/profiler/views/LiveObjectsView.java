/*
 * Shows a table of merged new-object samples for the current profiling session, passed through a
 * FilterIterator built from the view's filter handler. Once its controls exist the view registers
 * with ModelRegistry, and setProfilingSessionModel moves the live-memory subscription to the given
 * model. Live-memory events, throttled to one per 100 ms, and filter changes both end in
 * updateTable. On the display thread, updateTable refills the LiveObjectsTableModel from the
 * model's merged samples and refreshes the viewer.
 */
package com.mitator.fdt.ui.profiler.views;

import com.mitator.fdt.core.profiler.model.ILiveMemoryListener;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModelListener;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.ProfilingSessionEvent;
import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.statistic.FilterIterator;
import com.mitator.fdt.core.profiler.model.statistic.IProfilerFilter;
import com.mitator.fdt.core.profiler.model.statistic.LiveObjectsTableModel;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.profiler.ProfilerUIPlugin;
import com.mitator.fdt.ui.profiler.viewer.TableModelViewer;
import com.mitator.fdt.ui.profiler.views.filter.IFilterListener;
import com.mitator.fdt.ui.profiler.views.handler.FilterHandler;

import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class LiveObjectsView extends ViewPart implements
		IProfilingSessionModelListener, ILiveMemoryListener,
		IFilterListener<MergedNewObjectSample>, IFdtProfilerView {

	private TableModelViewer<MergedNewObjectSample> headerTable;

	private IProfilingSessionModel model;

	/**
	 * Wall-clock milliseconds of the last live-memory event that triggered a refill. A filter
	 * refresh also sets it, so events within 100 ms of a refresh are skipped.
	 */
	private long lastMemoryUpdate;

	protected long lastBarUpdate;

	private LiveObjectsTableModel tableModel;
	private FilterIterator<MergedNewObjectSample> filterIterator;
	private FilterHandler<MergedNewObjectSample> filterHandler;

	@Override
	public void dispose() {
		ModelRegistry.getInstance().removeProfilingSessionModelListener(this);
		if (model != null) {
			model.removeLiveMemoryListener(this);
		}
		headerTable.dispose();
		super.dispose();
	}

	public void createPartControl(Composite parent) {
		// Every field used by callbacks is set before becomeModelListener runs last, because
		// registering can lead to setProfilingSessionModel and the table runnables, which
		// dereference them.
		filterIterator = new FilterIterator<MergedNewObjectSample>();
		tableModel = new LiveObjectsTableModel();
		headerTable = new TableModelViewer<MergedNewObjectSample>(tableModel,
				ProfilerUIPlugin.getDefault(), ProfilerUIPlugin.getDefault(),
				this);
		int[] styles = new int[] { SWT.LEFT, SWT.LEFT, SWT.RIGHT, SWT.RIGHT,
				16386, 16386 };
		int[] bounds = new int[] { 160, 300, 120, 120, 100, 100 };
		headerTable.createTable("LiveObjectsView", parent, SWT.FULL_SELECTION
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI, styles, bounds);
		lastMemoryUpdate = 0;
		filterHandler = new FilterHandler<MergedNewObjectSample>(this, this);
		filterHandler.createButtons(30);
		becomeModelListener();
	}

	private void becomeModelListener() {
		ModelRegistry.getInstance().addProfilingSessionModelListener(this);
	}

	public void setFocus() {
		headerTable.setFocus();
	}

	/**
	 * The argument must be non-null, since it is dereferenced at once. Detaching from the previous
	 * model first keeps this view listening to one model at a time.
	 */
	public void setProfilingSessionModel(IProfilingSessionModel model) {
		if (this.model != null) {
			this.model.removeLiveMemoryListener(this);
		}
		this.model = model;
		this.model.addLiveMemoryListener(this);
		if (model.isMemoryProfilingEnabled()) {
			// showView and setTableInput touch workbench and widget state, so they are posted to
			// the display thread rather than run on the caller's thread.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					try {
						getViewSite().getPage().showView(
								"com.mitator.fdt.ui.profiler.views.liveObjects");
					} catch (PartInitException e) {
						FDTUIPlugin.log(e);
					}
					setTableInput();
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	protected void setTableInput() {
		// The filters returned for the new model are installed before the viewer gets its input,
		// so the first fill already applies them.
		filterIterator.setFilters(filterHandler.setModel(model));
		headerTable.setInput(tableModel.getElements());
	}

	public void liveMemoryChange(long current, long peak) {
		long now = new Date().getTime();
		// For example, with lastMemoryUpdate at 1000, an event at 1080 is dropped, and one at 1101
		// refills the table and moves the stamp to 1101.
		if (now - lastMemoryUpdate > 100) {
			lastMemoryUpdate = now;
			updateTable();
		}
	}

	private void updateTable() {
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				// The posted runnable runs later, by which time the view may be disposed or have
				// no model.
				if (!headerTable.isDisposed() && model != null) {
					// A new iterator over the merged samples is needed on every run, because the
					// previous one was consumed by the last fill.
					filterIterator.setIterator(model.getMergedSamples()
							.iterator());
					tableModel.fill(filterIterator);
					headerTable.refresh();
				}

			}
		});
	}

	public void sessionUpdate(int sessionIndex, ProfilingSessionEvent event) {
	}

	public void refresh(
			List<IProfilerFilter<MergedNewObjectSample>> filterList) {
		// Stamping the time here makes a live-memory event arriving within the next 100 ms skip
		// its own refill, which would repeat this one.
		long now = new Date().getTime();
		lastMemoryUpdate = now;
		filterIterator.setFilters(filterList);
		updateTable();
	}

	public IProfilingSessionModel getModel() {
		return model;
	}

	public void updateColumn(String columnId, Integer newWidth) {
		// not implemented
	}

	public void updateColumnOrder(String viewerId, int[] order) {
		headerTable.updateColumnOrder(order);
	}
}

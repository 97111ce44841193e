/*
 * Attached to one tree or table column. When the column is moved, it reads the parent control's
 * full column order and passes it to the view updater, together with the viewer id and the owning
 * view.
 */
package com.mitator.fdt.ui.profiler.viewer;

import com.mitator.fdt.ui.profiler.views.IFdtProfilerView;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerViewUpdater;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TreeColumn;

public class IndexedControlListener implements ControlListener {

	private final String columnId;
	private IFdtProfilerViewUpdater viewUpdater;
	private IFdtProfilerView parentView;
	private String viewerId;

	public IndexedControlListener(String viewerId, String columnId, IFdtProfilerViewUpdater viewUpdater, IFdtProfilerView parentView) {
		this.viewerId = viewerId;
		this.columnId = columnId;
		this.viewUpdater = viewUpdater;
		this.parentView = parentView;
	}

	public void controlResized(ControlEvent e) {
		Integer integer;
		if (e.widget instanceof TreeColumn) {
			TreeColumn column = (TreeColumn) e.widget;
			integer = column.getWidth();
		} else {
			TableColumn column = (TableColumn) e.widget;
			integer = column.getWidth();
		}
	}

	public void controlMoved(ControlEvent e) {
		int[] columnOrder;
		// The widget type decides which parent supplies the order; a widget that is neither kind
		// fails the cast in the else branch.
		if (e.widget instanceof TreeColumn) {
			TreeColumn column = (TreeColumn) e.widget;
			columnOrder = column.getParent().getColumnOrder();
		} else {
			TableColumn column = (TableColumn) e.widget;
			columnOrder = column.getParent().getColumnOrder();
		}
		//tell view, that settings has changesd, view has to store
		//settings
		viewUpdater.updateViews(viewerId, columnOrder, parentView);
	}
}

/*
 * Shows a TableModel's rows in an SWT table through JFace, supplying the table-specific pieces the
 * abstract column viewer asks for: the viewer, its columns, the content and label providers, and
 * the sort indicator. configureBody gives the label provider this viewer as its column width
 * source, registers it to paint cells, and restores the user's stored column order by viewer id.
 * The public table field is assigned only in configureBody, so the width and order methods depend
 * on it having run first.
 */
package com.mitator.fdt.ui.profiler.viewer;

import com.mitator.fdt.core.profiler.model.statistic.IColumnModel;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerView;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerViewUpdater;
import com.mitator.fdt.ui.profiler.views.provider.TableModelContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.TableModelLabelProvider;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TableModelViewer<E> extends AbstractColumnModelViewer<E> {

  /** The swt tabel of a table viewer */
  public Table table;
  
  public TableModelViewer(TableModel<E> statistics, IViewerUserConfigurationPreference viewerPreference,
  		IFdtProfilerViewUpdater viewUpdater, IFdtProfilerView parentView) {
    super(statistics, viewerPreference, viewUpdater, parentView);
  }

  protected void createBodyColumn(String columnName, int width, final int column,
      int style, int swtStyle, boolean resizable, SelectionListener selectionListener,
			ControlListener controlListener) {
    // Each new column goes after the existing ones, so its index is its creation order; being
    // moveable lets the user drag it, which changes only the display order.
    TableColumn bodyColumn = new TableViewerColumn((TableViewer)body, swtStyle).getColumn();
    bodyColumn.setText(columnName);
    bodyColumn.setToolTipText(columnName);
    bodyColumn.setResizable(resizable);
    bodyColumn.setWidth(width);
    bodyColumn.setMoveable(true);
    bodyColumn.addSelectionListener(selectionListener);
    bodyColumn.addControlListener(controlListener);
  }

  protected void configureBody(IColumnModel.BarKind[] draw, String viewerId) {
    // The provider reads cell values from the same tableModel that feeds the content provider.
    final TableModelLabelProvider<E> labelProvider = new TableModelLabelProvider<E>(tableModel);
    // The provider asks this viewer for column widths through getColumnWidth, which reads the
    // table field assigned a few lines below.
    labelProvider.setColumnWidthProvider(this);
    labelProvider.setHeaderFont(getHeaderFont());
    labelProvider.setDraw(draw);
    body.setLabelProvider(labelProvider);
    TableViewer bodyTable = ((TableViewer)body);
    table = bodyTable.getTable();
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    int[] columnOrder = viewerPreference.getColumnOrder(viewerId);
    // An empty stored order keeps the creation order.
    if (columnOrder.length > 0) {
    	try {
    		table.setColumnOrder(columnOrder);			
		} catch (IllegalArgumentException e) {
			FDTUIPlugin.log(IStatus.INFO, "Column order " + Arrays.toString(columnOrder) + " could not be set.");
			// The table's current order is written back, so the rejected value is replaced in the
			// preferences rather than retried on the next start.
			viewerPreference.setColumnOrder(viewerId, table.getColumnOrder());
		}
    }      
    //add the label provider as paint listener
    ((TableViewer)body).getTable().addListener(SWT.PaintItem, labelProvider);
  }

  protected ColumnViewer initializeBodyColumnViewer(Composite parent, int style) {
  	//now create the body column viewer
		return new TableViewer(parent, style);
	}

	protected IStructuredContentProvider getBodyContentProvider() {
		//return the appropriate content provider
		return new TableModelContentProvider<E>(tableModel);
	}

	protected void setSortColumn(final int column, final int dir) {
    Table table = ((TableViewer)body).getTable();
    // column is the creation index, matching getColumn, not the position the user has dragged it
    // to.
    table.setSortColumn(table.getColumn(column));
    // dir 1 shows SWT.DOWN, and -1 shows SWT.UP.
    table.setSortDirection(dir == 1 ? SWT.DOWN : SWT.UP);
  }
  
  public void addSelectionChangedListener(ISelectionChangedListener listener) {
    body.addSelectionChangedListener(listener);
  }
  
  /**
   * column is the creation index, not the display position after reordering; table stays null
   * until createTable has run.
   */
  public int getColumnWidth(int column) {
    return table.getColumn(column).getWidth();
  }

	public void updateColumn(int column, Integer newWidth) {
		// newWidth is unboxed here, so a null width throws NullPointerException.
		table.getColumn(column).setWidth(newWidth);
	}

	/**
	 * order must be a permutation of all column indices, or SWT throws IllegalArgumentException.
	 */
	public void updateColumnOrder(int[] order) {
		table.setColumnOrder(order);
	}

}

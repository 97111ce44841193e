/*
 * Shows a table model as a tree with columns by filling in the hooks its base viewer calls while
 * building the table. The base class creates the TreeViewer through initializeBodyColumnViewer,
 * adds each column through createBodyColumn, and then calls configureBody once. The tree field is
 * only set in configureBody, so getColumnWidth, updateColumn and updateColumnOrder depend on it
 * having run. The label provider both supplies cell content and paints items, and it is given this
 * viewer as its column width provider.
 */
package com.mitator.fdt.ui.profiler.viewer;

import com.mitator.fdt.core.profiler.model.statistic.IColumnModel;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerView;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerViewUpdater;
import com.mitator.fdt.ui.profiler.views.provider.TreeTableModelContentProvider;
import com.mitator.fdt.ui.profiler.views.provider.TreeTableModelLabelProvider;

import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class TreeModelViewer<E> extends AbstractColumnModelViewer<E> {

	/** The swt tree of a tree viewer */
  private Tree tree;

  /** Bbody content provider */
  private TreeTableModelContentProvider<E> bodyContentProvider;
	/** Body label provider */
  private TreeTableModelLabelProvider<E> bodyLabelProvider;

  public TreeModelViewer(TableModel<E> statistics, TreeTableModelContentProvider<E> bodyContentProvider,
      TreeTableModelLabelProvider<E> bodyLabelProvider, IViewerUserConfigurationPreference viewerPreference,
      IFdtProfilerViewUpdater viewUpdater, IFdtProfilerView parentView) {
    super(statistics, viewerPreference, viewUpdater, parentView);
    this.bodyContentProvider = bodyContentProvider;
    this.bodyLabelProvider = bodyLabelProvider;
  }

  protected void createBodyColumn(String columnName, int width, final int column,
      int style, int swtStyle, boolean resizable, SelectionListener selectionListener,
			ControlListener controlListener) {
    // swtStyle holds only the alignment bits the base class kept from the column style. The
    // selection listener sorts by this column, and the control listener reports moves.
    TreeColumn bodyColumn = new TreeColumn(((TreeViewer)body).getTree(), swtStyle);
    bodyColumn.setText(columnName);
    bodyColumn.setResizable(resizable);
    bodyColumn.setWidth(width);
    bodyColumn.setMoveable(true);
    bodyColumn.setToolTipText(columnName);
    bodyColumn.addSelectionListener(selectionListener);
    bodyColumn.addControlListener(controlListener);
  }

  protected void configureBody(IColumnModel.BarKind[] drawTechnique, String viewerId) {
    bodyLabelProvider.setDraw(drawTechnique);
    bodyLabelProvider.setHeaderFont(getHeaderFont());
    bodyLabelProvider.setColumnWidthProvider(this);
    body.setLabelProvider(bodyLabelProvider);
    Tree bodyTree = ((TreeViewer)body).getTree();
    tree = bodyTree;
    tree.setHeaderVisible(true);
    tree.setLinesVisible(true);
    int[] columnOrder = viewerPreference.getColumnOrder(viewerId);
    // An empty saved order leaves the columns in creation order.
    if (columnOrder.length > 0) {
    	try {
    	  tree.setColumnOrder(columnOrder);      
    	} catch (IllegalArgumentException e) {
    		FDTUIPlugin.log(IStatus.INFO, "Column order " + Arrays.toString(columnOrder) + " could not be set.");
    		viewerPreference.setColumnOrder(viewerId, tree.getColumnOrder());
			}
    }      

    //add the label provider as paint listener
    tree.addListener(SWT.PaintItem, bodyLabelProvider);
  }

  protected ColumnViewer initializeBodyColumnViewer(Composite parent, int style) {
		//now create the body column viewer
		return new TreeViewer(parent, style);
	}

  protected void setSortColumn(final int column, final int dir) {
    Tree tree = ((TreeViewer)body).getTree();
    tree.setSortColumn(tree.getColumn(column));
    // Direction 1 shows a down arrow; any other value, such as -1 after a second click on the same
    // column, shows an up arrow.
    tree.setSortDirection(dir == 1 ? SWT.DOWN : SWT.UP);
  }
  
  public void addSelectionChangedListener(ISelectionChangedListener listener) {
    body.addSelectionChangedListener(listener);
  }
  
  protected IStructuredContentProvider getBodyContentProvider() {
  	return bodyContentProvider;
  }
  
  public int getColumnWidth(int column) {
    return tree.getColumn(column).getWidth();
  }

  public void updateColumn(int column, Integer newWidth) {
  	tree.getColumn(column).setWidth(newWidth);
  }

	/**
	 * The array must list each column index exactly once, as in configureBody; otherwise SWT
	 * throws IllegalArgumentException.
	 */
	public void updateColumnOrder(int[] order) {
		tree.setColumnOrder(order);
	}
}

package com.mitator.fdt.ui.profiler.viewer;

import com.mitator.fdt.core.profiler.model.statistic.IColumnModel;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerView;
import com.mitator.fdt.ui.profiler.views.IFdtProfilerViewUpdater;
import com.mitator.fdt.ui.profiler.views.provider.IColumnInfoProvider;
import com.mitator.fdt.ui.profiler.views.sorter.ReversableViewerSorter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractColumnModelViewer<E> implements IColumnInfoProvider {
	/** The model used */
  public final TableModel<E> tableModel;
  /**
   *  The body column viewer, can be a table or a tree, just an abstract
   *  column viewer 
   */
  protected ColumnViewer body;
  protected int lastSortColumn = 0;
  protected final IViewerUserConfigurationPreference viewerPreference;
  /** Composite that holds the column viewer */
  private Composite comp;
  /** A map holding the preferred witdh for each column */
  private Map<String, Integer> columnsWidthMap;
	private final IFdtProfilerViewUpdater viewUpdater;
	private final IFdtProfilerView parentView;
  
  public AbstractColumnModelViewer(TableModel<E> tableModel, IViewerUserConfigurationPreference viewerPreference,
  		IFdtProfilerViewUpdater viewUpdater, IFdtProfilerView parentView) {
    //remember reference to model
    this.tableModel = tableModel;
    this.viewerPreference = viewerPreference;
    this.viewUpdater = viewUpdater;
    this.parentView = parentView;
  }

  /** Create a column viewer that can be used to display a table model */
  public void createTable(String id, Composite parent, int style, int[] styles, int[] bounds) {
    //create a composite, that holds the column viewer
    comp = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing=0;
    layout.numColumns = 1;
    layout.verticalSpacing=0;
    layout.marginHeight=0;
    layout.marginWidth=0;
    comp.setLayout(layout);

    //create the body column viewer
    body = initializeBodyColumnViewer(comp, style);      
        
    //configure viewer
    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = GridData.FILL;
    gd.grabExcessVerticalSpace = false;
    gd.verticalAlignment = GridData.FILL;

    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.grabExcessVerticalSpace = true;
    gd.horizontalAlignment = GridData.FILL;
    gd.verticalAlignment = GridData.FILL;
    body.getControl().setLayoutData(gd);
    
    //init viewer
    body.setContentProvider(getBodyContentProvider());

    // Columns are created last because configureBody and the sorter need body and its content
    // provider in place.
    createTableColumns(id, styles, bounds);
  }
  
  /**
   * Each call returns a new bold Font built from the body's first FontData; the caller owns it and
   * must dispose it.
   */
  protected Font getHeaderFont() {
    FontData fd = body.getControl().getFont().getFontData()[0];
    fd.setStyle(SWT.BOLD);
    Font boldFont = new Font(getComposite().getDisplay(), fd);

    return boldFont;
  }

  public Composite getComposite() {
    return comp;
  }
  
  /**
   * The body content provider is responsible to provide
   * input elements for the body.
   * 
   * @return body content provider
   */
  protected abstract IStructuredContentProvider getBodyContentProvider();

  /**
   * Initialze the body column viewer that render body column viewer
   * @param parent
   * @param style
   */
  protected abstract ColumnViewer initializeBodyColumnViewer(Composite parent, int style);
  
  private void createTableColumns(String viewerId, int[] styles,
      int[] bounds) {
    columnsWidthMap = new HashMap<String, Integer>();
    // bounds decides the column count, so styles and the model must cover at least as many
    // columns.
    IColumnModel.BarKind[] drawTechnique = new IColumnModel.BarKind[bounds.length];
    //create all columns
    for (int i = 0; i < bounds.length; i++) {
      final int column = i;
      // This is the preference key for the column's width; a viewerId of "v" gives "v_0", "v_1"
      // and so on.
      final String columnId = viewerId + "_" + column;
      //create the column
      int style = styles[i];
      // keep only the alignment bits of the style
      int swtStyle = (style&0x24000);
      // Style bit 8 makes the column fixed-width, and bit 2 turns on the model's bar drawing for
      // it.
      boolean resizable = (style&8) == 0;
      IColumnModel.BarKind barKind = tableModel.getColumnBarKind(i);
      drawTechnique[i] = (style&2) > 0 ? barKind : IColumnModel.BarKind.NONE;
      // Each column has its own listener and its own dir, so the direction is remembered per
      // column. Because lastSortColumn starts at 0, the first click on column 0 flips dir to -1 at
      // once, while any other column first sorts with 1.
      SelectionListener selectionListener = new SelectionListener() {
        private int dir = 1;

        public void widgetSelected(SelectionEvent e) {
          if (lastSortColumn == column) {
            dir = -dir;
          }
          lastSortColumn = column;
          setSortColumn(column, dir);
          tableModel.sortBy(column, dir);
          refresh();
        }

        public void widgetDefaultSelected(SelectionEvent e) {
          // nothing
        }
      };
      ControlListener controlListener = new IndexedControlListener(viewerId, columnId, viewUpdater, parentView);
      // This needs a non-null viewerPreference, and a stored width takes precedence over
      // bounds[i].
      int width = viewerPreference.getInt(
          columnId, bounds[i]);

      createBodyColumn(tableModel.getColumnName(i), width, i, style, swtStyle,
					resizable, selectionListener, controlListener);
    }
    
    //configure body
    configureBody(drawTechnique, viewerId);
    
    //assign the default sorter
    body.setSorter(new ReversableViewerSorter<E>(tableModel));
    
  }

  protected abstract void setSortColumn(int column, int dir);

  /**
   * Configure the body table columns.
   */
  protected abstract void configureBody(IColumnModel.BarKind[] drawTechnique, String viewerId);

	protected abstract void createBodyColumn(String columnName, int width, int column, int style, int swtStyle,
			boolean resizable, SelectionListener selectionListener, ControlListener controlListener);
	
	public void setInput(Object object) {
    body.setInput(object);
  }

  public void refresh() {
    body.refresh();
  }

  public void setFocus() {
    body.getControl().setFocus();
  }

  public boolean isDisposed() {
    return comp.isDisposed();
  }

  public void addDoubleCLickListener(IDoubleClickListener listener) {
    body.addDoubleClickListener(listener);
  }

  /**
   * i indexes tableModel.getElements(), so an index out of range throws, and the element must be a
   * TableRow.
   */
  public void setSelection(int i) {
    //get element to select
    TableRow tr = (TableRow)tableModel.getElements()[i];
    //select element
    body.setSelection(new StructuredSelection(tr));
  }
  
  /**
   * columnsWidthMap stays null until createTable has run.
   */
  public void dispose() {
      if (viewerPreference != null) {
          viewerPreference.saveIntegers(columnsWidthMap);
      }
  }

  public abstract void updateColumn(int column, Integer newWidth);
}

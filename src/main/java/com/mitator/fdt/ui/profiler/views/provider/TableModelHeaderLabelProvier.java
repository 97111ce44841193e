/*
 * Labels a table's summary cells with each column's sum as text and, as an SWT listener, draws a
 * bar outline in cells whose column is marked for bars. setDraw must supply a bar kind for every
 * column index before painting events arrive.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.statistic.IColumnModel;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TableModelHeaderLabelProvier<E> extends ProfilerLabelProvider  implements Listener {

	/**
	 * System colors belong to the display, so these are never disposed here.
	 */
	private Color lowColor = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
	private Color highColor = Display.getCurrent().getSystemColor(SWT.COLOR_RED);

	private final TableModel<E> tableModel;
	private IColumnModel.BarKind[] drawTechnique;


	public TableModelHeaderLabelProvier(TableModel<E> tableModel) {
		this.tableModel = tableModel;
	}

	public String getColumnText(Object element, int columnIndex) {
	    return tableModel.getColumnSumString(columnIndex);
    }
	
	public void setDraw(IColumnModel.BarKind[] drawTechnique)
	{
		this.drawTechnique = drawTechnique;		
	}
	

	public void handleEvent(Event event)
	{		
		if(drawTechnique[event.index] != IColumnModel.BarKind.NONE)
		{
			Object data = event.item.getData();
			if(data instanceof TableRow && data!=TableModel.header)
			{				
				// The outline width in pixels is the column sum: a sum of 25 draws a 25-pixel red
				// outline, sums from 1 to 10 draw blue, and zero draws nothing.
				long itemValue = tableModel.getColumnSum(event.index);
				if(itemValue>0)
				{
					GC gc = event.gc;
					if(itemValue>10)
					{
						gc.setForeground(highColor);
						gc.setBackground(highColor);
					}
					else
					{
						gc.setForeground(lowColor);
						gc.setBackground(lowColor);						
					}
					gc.drawRectangle(event.x-3,event.y+1,(int)itemValue,event.height-3);
					gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				}		
			}
		}		
	}

}

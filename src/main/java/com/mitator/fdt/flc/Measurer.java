/*
 * Sets grid layout data that fills and grabs space in both directions and carries width and height
 * hints. Static helpers apply it to a plain control or to a table viewer's control. An instance
 * can also store a minimum size and copy it onto a viewer's existing GridData.
 */
package com.mitator.fdt.flc;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public class Measurer
{

	private Point fMinSize;

	private Viewer fViewer;

	public static void measuring(Control c, int w, int h)
	{
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		// A span of 1 matches the GridData default; the five-argument overload below sets both
		// spans explicitly.
		gd.horizontalSpan = 1;
		gd.widthHint = w;
		gd.heightHint = h;
		c.setLayoutData(gd);
	}

	public static void measuringTableView(TableViewer tv, int w, int h, int hS, int vS)
	{
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		gd.horizontalSpan = hS;
		gd.verticalSpan = vS;
		gd.widthHint = w;
		gd.heightHint = h;
		tv.getControl().setLayoutData(gd);
	}

	/**
	 * The size is stored even when no viewer is set; it is pushed onto layout data only when a
	 * viewer is present.
	 */
	public void setMinimumSize(int width, int height)
	{
		fMinSize = new Point(width, height);
		if (fViewer != null)
		{
			applyMinimumSize();
		}
	}

	private void applyMinimumSize()
	{
		if (fMinSize != null)
		{
			// Casts the control's existing layout data, so the control must already carry a
			// GridData, for example one set by measuring().
			GridData gd = (GridData) fViewer.getControl().getLayoutData();
			gd.widthHint = fMinSize.x;
			gd.heightHint = fMinSize.y;
		}
	}

	public static void measuring(Control c, int w, int h, int hS, int vS)
	{
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		gd.horizontalSpan = hS;
		gd.verticalSpan = vS;
		gd.widthHint = w;
		gd.heightHint = h;
		c.setLayoutData(gd);
	}

}

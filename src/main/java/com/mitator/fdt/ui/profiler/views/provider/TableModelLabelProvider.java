/*
 * Renders rows of a TableModel in a JFace table. Column text comes from the model unless the
 * column's BarKind, set through setDraw, asks for a bar; in that case handleEvent, acting as an
 * SWT Listener whose events carry a GC, paints the bar into the cell. The header row is identified
 * by the shared TableModel.header object, shows column sums, and takes the font given to
 * setHeaderFont. Four tinted colours are created at construction and released in dispose. setDraw
 * must be called before any text or paint request, and setColumnWidthProvider before a TRIPEL
 * column is painted.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.statistic.IColumnModel;
import com.mitator.fdt.core.profiler.model.statistic.IColumnModel.BarKind;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;

import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * LabelProvider for tableModels
 */
public class TableModelLabelProvider<E> extends ProfilerLabelProvider implements ITableLabelProvider, ITableColorProvider, Listener, IFontProvider {

	protected final TableModel<E> tableModel;
	/**
	 * Holds one entry per column index; getColumnText and handleEvent index it directly, so it
	 * must cover every column shown.
	 */
	private BarKind[] drawTechnique;

	/**
	 * These are created when the provider is constructed, which needs a current Display
	 * (Display.getCurrent() is null off the UI thread). The provider owns all four colours and
	 * disposes them in dispose().
	 */
	private Color lowColor = light(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
	private Color highColor = light(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
	/**
	 * Paler variants, used for the outer bar of DOUBLE columns.
	 */
	private Color lowColorLight = lightTwice(lowColor);
	private Color highColorLight = lightTwice(highColor);

	private Font headerFont;
	private IColumnInfoProvider columnInfoProvider;

	public TableModelLabelProvider(TableModel<E> tableModel) {
		this.tableModel = tableModel;
	}

	public void setHeaderFont(Font headerFont) {
		this.headerFont = headerFont;
	}

	private Color light(Color color) {
		// Returns a new Color that the caller must dispose; each channel is moved halfway toward
		// white.
		return new Color(Display.getDefault(), intense(color.getRed()), intense(color.getGreen()), intense(color.getBlue()));
	}

	private Color lightTwice(Color color) {
		Color intermediate = light(color);
		Color result = light(intermediate);
		// The intermediate colour is only a step in the calculation, so it is released at once.
		intermediate.dispose();
		return result;
	}

	private int intense(int value) {
		// Halves the distance to 255: 0 gives 128, 128 gives 255 - 127/2 = 192, and 255 stays 255.
		return 255 - (255 - value) / 2;
	}

	public void setDraw(BarKind[] drawTechnique) {
		this.drawTechnique = drawTechnique;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Bar columns return no text, so only the painted bar shows in the cell.
		if (drawTechnique[columnIndex] != BarKind.NONE) {
			return null;
		}
		if (element == TableModel.header) {
			return tableModel.getColumnSumString(columnIndex);
		}
		// Any element other than the header is cast to TableRow, and its row index is passed to
		// the model.
		return tableModel.getValue(((TableRow) element).row, columnIndex);
	}

	public void handleEvent(Event event) {
		// Chooses the painter by the column's BarKind; NONE columns get text only.
		switch (drawTechnique[event.index]) {
		case STANDARD:
			drawSingleBar(event);
			break;
		case DOUBLE:
			drawDoubleBar(event);
			break;
		case TRIPEL:
			drawTripelBar(event);
			break;
		default:
			// we have no bar for this column
			break;
		}
	}

	private void drawDoubleBar(Event event) {
		Object data = event.item.getData();
		if (data instanceof TableRow && data != TableModel.header) {
			int row = ((TableRow) data).row;
			long itemValue = tableModel.getLongValue(row, event.index);
			if (itemValue > 0) {
				GC gc = event.gc;
				Color color, lightColor;
				// Values above 10 use the red tints, and values from 1 to 10 use the blue tints.
				if (itemValue > 10) {
					color = highColor;
					lightColor = highColorLight;
				} else {
					color = lowColor;
					lightColor = lowColorLight;
				}
				gc.setForeground(lightColor);
				gc.setBackground(lightColor);
				// Bar width is the raw value in pixels: a value of 25 draws a 25-pixel pale bar,
				// starting 3 pixels left of the cell's x.
				gc.fillRectangle(event.x - 3, event.y + 1, (int) itemValue, event.height - 3);
				gc.setForeground(color);
				gc.setBackground(color);
				long subItemValue = tableModel.getColumn(event.index).getSubColumnModel().getLongValue(row);
				// The sub-column value is painted over it from the same origin in the stronger
				// colour, so it shows as the inner part when it is smaller.
				gc.fillRectangle(event.x - 3, event.y + 1, (int) subItemValue, event.height - 3);
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}
		} else if (data == TableModel.header) {
			long itemValue = tableModel.getColumnSum(event.index);
			if (itemValue > 0) {
				GC gc = event.gc;
				gc.setForeground(highColor);
				gc.setBackground(highColor);
				// The header gets only an outline, whose width is the column sum minus 2 pixels.
				gc.drawRectangle(event.x, event.y + 1, (int) itemValue - 2, event.height - 3);
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}
		}
	}

	private void drawSingleBar(Event event) {
		Object data = event.item.getData();
		if (data instanceof TableRow && data != TableModel.header) {
			int row = ((TableRow) data).row;
			// Same layout as the DOUBLE bar, but with a single fill and no sub-column.
			long itemValue = tableModel.getLongValue(row, event.index);
			if (itemValue > 0) {
				GC gc = event.gc;
				if (itemValue > 10) {
					gc.setForeground(highColor);
					gc.setBackground(highColor);
				} else {
					gc.setForeground(lowColor);
					gc.setBackground(lowColor);
				}
				gc.fillRectangle(event.x - 3, event.y + 1, (int) itemValue, event.height - 3);
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}
		} else if (data == TableModel.header) {
			long itemValue = tableModel.getColumnSum(event.index);
			if (itemValue > 0) {
				GC gc = event.gc;
				gc.setForeground(highColor);
				gc.setBackground(highColor);
				gc.drawRectangle(event.x, event.y + 1, (int) itemValue - 2, event.height - 3);
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}
		}
	}

	private void drawTripelBar(Event event) {
		int itemValue = 0;

		Object data = event.item.getData();
		String value;
		IColumnModel<E> column;
		String percentage;
		if (data instanceof TableRow && data != TableModel.header) {
			int row = ((TableRow) data).row;
			column = tableModel.getColumn(event.index);
			// TRIPEL bars are sized by the sub-column value, which the width calculation below
			// reads on a 0 to 10000 scale. The header draws no bar (itemValue 0) but still shows
			// both sums.
			itemValue = (int) column.getSubColumnModel().getLongValue(row);
			value = column.getValue(row);
			percentage = column.getSubColumnModel().getValue(row);
		} else if (data == TableModel.header) {
			column = tableModel.getColumn(event.index);
			itemValue = 0;
			value = column.getSumString();
			percentage = column.getSubColumnModel().getSumString();
		} else {
			return;
		}

		int width = columnInfoProvider.getColumnWidth(event.index);
		int maxBarWidth = width - 4;
		// Multiplies before dividing so that small values keep their width: a width of 104 gives
		// maxBarWidth 100, and an itemValue of 2500 then gives 100 * 2500 / 10000 = 25 pixels.
		int barWidth = maxBarWidth * itemValue / 10000;
		GC gc = event.gc;

		// Saved so that the text below is drawn in the GC's original colours.
		Color oldFore = gc.getForeground();
		Color oldBack = gc.getBackground();

		// Values above 1000 on the 10000 scale are drawn in red, otherwise in blue.
		if (itemValue > 1000) {
			gc.setForeground(highColor);
			gc.setBackground(highColor);
		} else {
			gc.setForeground(lowColor);
			gc.setBackground(lowColor);
		}

		itemValue++;
		int x = event.x;
		int y = event.y;
		int height = event.height;
		int percentageWidth = 50;

		gc.fillRectangle(x + 2, y + 1, barWidth, height - 2);

		gc.setForeground(lowColor);
		gc.setBackground(highColor);
		gc.setForeground(oldFore);
		gc.setBackground(oldBack);

		Point stringExtent = gc.stringExtent(value);
		// The main value is right-aligned to end 50 pixels before the cell's right edge (less 4).
		// This leaves a 50-pixel slot for the percentage text, which is right-aligned to the edge.
		gc.drawText(value, x + width - stringExtent.x - 4 - percentageWidth, y, true);
		stringExtent = gc.stringExtent(percentage);
		gc.drawText(percentage, x + width - 4 - stringExtent.x, y, true);
	}

	public Color getBackground(Object element, int columnIndex) {
		return null;
	}

	public Color getForeground(Object element, int columnIndex) {
		return null;
	}

	public Font getFont(Object element) {
		// The header row uses the font from setHeaderFont; null leaves the viewer's default font.
		if (element == TableModel.header) {
			return headerFont;
		} else {
			return null;
		}
	}

	public void setColumnWidthProvider(IColumnInfoProvider columnInfoProvider) {
		this.columnInfoProvider = columnInfoProvider;
	}

	@Override
	public void dispose() {
		// Releases the four colours created in the field initialisers.
		lowColor.dispose();
		highColor.dispose();
		lowColorLight.dispose();
		highColorLight.dispose();
		super.dispose();
	}

}

/*
 * Stand-in for Nebula's TableCombo widget (org.eclipse.nebula.widgets.tablecombo), which is only
 * published on the Nebula p2 site, not on Maven Central. Not the original code: a small combo
 * written for the members this project calls. It shows the selected row (image and first column
 * text) and drops down a table of all rows.
 */
package org.eclipse.nebula.widgets.tablecombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TypedListener;

public class TableCombo extends Composite {

	/**
	 * Rows shown at most before the drop-down scrolls.
	 */
	private static final int VISIBLE_ROWS = 10;

	private final CLabel label;

	private final Button arrow;

	private final Shell popup;

	private final Table table;

	public TableCombo(Composite parent, int style) {
		// Only SWT.BORDER of the given style reaches the composite, and no other style bit is read
		// anywhere in this stub, so SWT.READ_ONLY or SWT.FLAT change nothing here. Nebula's
		// TableCombo does honour them: its text field is editable unless SWT.READ_ONLY is given.
		// This stub shows the selection in a CLabel that can never be typed into.
		super(parent, style & SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);

		label = new CLabel(this, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		arrow = new Button(this, SWT.ARROW | SWT.DOWN);
		arrow.setLayoutData(new GridData(SWT.END, SWT.FILL, false, true));

		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		table = new Table(popup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);
		table.setData(TableCombo.class.getName(), this);

		Listener toggle = new Listener() {
			public void handleEvent(Event event) {
				setDropped(!popup.isVisible());
			}
		};
		arrow.addListener(SWT.Selection, toggle);
		label.addListener(SWT.MouseDown, toggle);

		table.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateText();
				notifySelection(event);
			}
		});
		Listener close = new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.Traverse
						&& event.detail != SWT.TRAVERSE_ESCAPE && event.detail != SWT.TRAVERSE_RETURN) {
					return;
				}
				setDropped(false);
			}
		};
		table.addListener(SWT.MouseUp, close);
		table.addListener(SWT.DefaultSelection, close);
		table.addListener(SWT.Traverse, close);
		popup.addListener(SWT.Deactivate, close);

		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (!popup.isDisposed()) {
					popup.dispose();
				}
			}
		});
	}

	/**
	 * The combo that owns a table, or null.
	 */
	public static TableCombo getTableCombo(Table table) {
		Object owner = table.getData(TableCombo.class.getName());
		return owner instanceof TableCombo ? (TableCombo) owner : null;
	}

	public Table getTable() {
		return table;
	}

	/**
	 * Replaces the table's columns by columns of the given widths.
	 */
	public void defineColumns(int[] widths) {
		for (TableColumn column : table.getColumns()) {
			column.dispose();
		}
		for (int width : widths) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setWidth(width);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	/**
	 * Shows the selected row's image and first column text.
	 */
	public void updateText() {
		if (isDisposed()) {
			return;
		}
		int index = table.getSelectionIndex();
		if (index < 0) {
			label.setText("");
			label.setImage(null);
		} else {
			TableItem item = table.getItem(index);
			label.setText(item.getText(0));
			label.setImage(item.getImage(0));
		}
	}

	private void notifySelection(Event tableEvent) {
		Event event = new Event();
		event.item = tableEvent.item;
		event.time = tableEvent.time;
		event.stateMask = tableEvent.stateMask;
		notifyListeners(SWT.Selection, event);
	}

	private void setDropped(boolean drop) {
		if (popup.isDisposed() || drop == popup.isVisible()) {
			return;
		}
		if (!drop) {
			popup.setVisible(false);
			if (!isDisposed()) {
				arrow.setFocus();
			}
			return;
		}
		int columnsWidth = 0;
		for (TableColumn column : table.getColumns()) {
			columnsWidth += column.getWidth();
		}
		Rectangle bounds = getBounds();
		Point location = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		int rows = Math.max(1, Math.min(VISIBLE_ROWS, table.getItemCount()));
		int height = rows * table.getItemHeight() + 2 * table.getBorderWidth();
		int width = Math.max(bounds.width, columnsWidth + 2 * table.getBorderWidth());
		popup.setBounds(location.x, location.y, width, height);
		popup.setVisible(true);
		table.setFocus();
		if (table.getSelectionIndex() >= 0) {
			table.showSelection();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		arrow.setEnabled(enabled);
	}
}

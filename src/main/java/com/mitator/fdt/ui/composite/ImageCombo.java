/*
 * Builds the combo from a CLabel that shows the selected item and an arrow button, plus a separate
 * borderless shell holding a Table as the drop-down list. Clicking the arrow or the label toggles
 * the list. Picking in the list updates the label and sends a Selection event from the combo
 * itself. A mouse-up, default selection, Escape, Return or the popup losing activation closes the
 * list. The table is the only record of items and selection.
 */
package com.mitator.fdt.ui.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A read-only combo whose items have an image as well as a text. The selected item is shown with
 * its image; the arrow drops down a list of all items. Selecting an item in the list sends a
 * selection event; select(int) does not.
 */
public class ImageCombo extends Composite {

	/**
	 * Items shown at most before the list scrolls.
	 */
	private static final int VISIBLE_ITEMS = 10;

	private final CLabel label;

	private final Button arrow;

	private final Shell popup;

	private final Table list;

	public ImageCombo(Composite parent, int style) {
		// Only the BORDER bit of the style reaches the composite; all other bits are dropped.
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

		// The popup belongs to the combo's shell rather than to the combo, so the dispose listener
		// below must dispose it explicitly.
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		list = new Table(popup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);

		Listener toggle = new Listener() {
			public void handleEvent(Event event) {
				if (isEnabled()) {
					setDropped(!popup.isVisible());
				}
			}
		};
		arrow.addListener(SWT.Selection, toggle);
		label.addListener(SWT.MouseDown, toggle);

		list.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				showSelection();
				// A new event is sent so listeners get it from the combo, carrying the picked item
				// and its time.
				Event selection = new Event();
				selection.item = event.item;
				selection.time = event.time;
				notifyListeners(SWT.Selection, selection);
			}
		});
		Listener close = new Listener() {
			public void handleEvent(Event event) {
				// Any traversal other than Escape or Return, such as Tab, leaves the list open.
				if (event.type == SWT.Traverse
						&& event.detail != SWT.TRAVERSE_ESCAPE && event.detail != SWT.TRAVERSE_RETURN) {
					return;
				}
				// When the popup loses activation because the arrow or label was clicked, closing
				// is skipped. The toggle listener of that click then closes the popup instead of
				// reopening it.
				if (event.type == SWT.Deactivate && (getDisplay().getCursorControl() == arrow
						|| getDisplay().getCursorControl() == label)) {
					return;
				}
				setDropped(false);
			}
		};
		list.addListener(SWT.MouseUp, close);
		list.addListener(SWT.DefaultSelection, close);
		list.addListener(SWT.Traverse, close);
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
	 * Appends an item. The image stays owned by the caller.
	 */
	public void add(String text, Image image) {
		checkWidget();
		TableItem item = new TableItem(list, SWT.NONE);
		item.setText(text == null ? "" : text);
		item.setImage(image);
	}

	public void removeAll() {
		checkWidget();
		list.removeAll();
		// Refreshes the label so it stops showing an item that no longer exists.
		showSelection();
	}

	/**
	 * Selects the item at the index; an index out of range clears the selection.
	 */
	public void select(int index) {
		checkWidget();
		if (index >= 0 && index < list.getItemCount()) {
			list.setSelection(index);
		} else {
			list.deselectAll();
		}
		showSelection();
	}

	/**
	 * The index of the selected item, or -1.
	 */
	public int getSelectionIndex() {
		checkWidget();
		return list.getSelectionIndex();
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		// One wrapper is registered for both event types, so widgetSelected and
		// widgetDefaultSelected reach the same listener.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		arrow.setEnabled(enabled);
	}

	private void showSelection() {
		int index = list.getSelectionIndex();
		if (index < 0) {
			label.setText("");
			label.setImage(null);
		} else {
			TableItem item = list.getItem(index);
			label.setText(item.getText());
			label.setImage(item.getImage());
		}
	}

	private void setDropped(boolean drop) {
		// Nothing to do once the popup is gone or already in the requested state.
		if (popup.isDisposed() || drop == popup.isVisible()) {
			return;
		}
		if (!drop) {
			popup.setVisible(false);
			// Focus returns to the arrow after closing, but only while the combo still exists.
			if (!isDisposed()) {
				arrow.setFocus();
			}
			return;
		}
		Rectangle bounds = getBounds();
		// The combo's bounds are relative to its parent, so the parent converts the point just
		// below the combo into display coordinates.
		Point location = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		// Shows between one and VISIBLE_ITEMS rows: 25 items give 10 rows, and an empty list still
		// gets 1. The width is at least the combo's own.
		int rows = Math.max(1, Math.min(VISIBLE_ITEMS, list.getItemCount()));
		int height = rows * list.getItemHeight() + 2 * list.getBorderWidth();
		int width = Math.max(bounds.width, list.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		popup.setBounds(location.x, location.y, width, height);
		popup.setVisible(true);
		list.setFocus();
		// Scrolls so the current item is visible when the list opens.
		if (list.getSelectionIndex() >= 0) {
			list.showSelection();
		}
	}
}

/*
 * Lays out the build class path order page: a multi-select table with Up, Down and a "Use as
 * Runtime Shared Code" check box beside it. The widgets are public and all start disabled, so the
 * owning code fills the table, wires the listeners and enables the controls; this class only
 * builds them. showGUI opens the composite alone in its own shell.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the build class path order and the exported entries, with buttons to
 * move entries up and down.
 */
public class FlashBuildPropertyOrderComposite extends Composite {
	/**
	 * Exposed so the owner can set content, input and selection listeners.
	 */
	public TableViewer source_list;
	private Composite composite1;
	private Composite composite2;
	private Label label1;
	public Button up_btn;
	public Button down_btn;
	public Button fUseAsShared;

	/**
	 * Opens the composite alone in a new shell on the default display and blocks in the event loop
	 * until that shell is closed.
	 */
	public static void showGUI() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		FlashBuildPropertyOrderComposite inst = new FlashBuildPropertyOrderComposite(
				shell, SWT.NULL);
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.layout();
		// A zero preset size means none was set, so both are packed to their preferred sizes;
		// otherwise the shell is grown by its trim to fit the preset size exactly.
		if (size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		shell.open();
		// Standard SWT loop: dispatch pending events and sleep when none are queued.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public FlashBuildPropertyOrderComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		// Any exception while building the widgets is printed and swallowed, leaving a partly
		// built composite.
		try {
			setLayout(new GridLayout());
			setSize(394, 265);

			label1 = new Label(this, SWT.NULL);
			GridData label1LData = new GridData();
			label1LData.heightHint = 13;
			label1LData.grabExcessHorizontalSpace = true;
			label1LData.horizontalAlignment = GridData.FILL;
			label1.setLayoutData(label1LData);
			label1.setText("Build class path order and exported entires:");

			composite1 = new Composite(this, SWT.NULL);
			GridLayout composite1Layout = new GridLayout();
			composite1Layout.numColumns = 2;
			composite1Layout.marginWidth = 0;
			composite1Layout.marginHeight = 0;
			GridData composite1LData = new GridData();
			composite1LData.grabExcessHorizontalSpace = true;
			composite1LData.grabExcessVerticalSpace = true;
			composite1LData.horizontalAlignment = GridData.FILL;
			composite1LData.verticalAlignment = GridData.FILL;
			composite1.setLayoutData(composite1LData);
			composite1.setLayout(composite1Layout);

			GridData list1LData = new GridData();
			list1LData.grabExcessHorizontalSpace = true;
			list1LData.grabExcessVerticalSpace = true;
			list1LData.horizontalAlignment = GridData.FILL;
			list1LData.verticalAlignment = GridData.FILL;
			// Size hints give the table a large preferred area; the grab flags let it fill
			// whatever space the parent provides.
			list1LData.heightHint = 450;
			list1LData.widthHint = 350;
			source_list = new TableViewer(composite1, SWT.H_SCROLL
					| SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);
			source_list.getControl().setLayoutData(list1LData);
			// Second column of composite1; it holds the buttons top-aligned beside the table.
			composite2 = new Composite(composite1, SWT.NULL);
			GridLayout composite2Layout = new GridLayout();
			composite2Layout.marginHeight = 0;
			GridData composite2LData = new GridData();
			composite2LData.grabExcessVerticalSpace = true;
			composite2LData.verticalAlignment = GridData.BEGINNING;
			composite2.setLayoutData(composite2LData);
			composite2.setLayout(composite2Layout);

			up_btn = new Button(composite2, SWT.PUSH | SWT.CENTER);
			GridData button1LData1 = new GridData();
			button1LData1.grabExcessHorizontalSpace = true;
			button1LData1.grabExcessVerticalSpace = true;
			button1LData1.horizontalAlignment = GridData.FILL;
			up_btn.setLayoutData(button1LData1);
			up_btn.setText("Up");
			// Up and Down start disabled until the owner enables them for a selection.
			up_btn.setEnabled(false);

			down_btn = new Button(composite2, SWT.PUSH | SWT.CENTER);
			down_btn.setText("Down");
			GridData button2LData = new GridData();
			button2LData.horizontalAlignment = GridData.FILL;
			button2LData.grabExcessHorizontalSpace = true;
			button2LData.grabExcessVerticalSpace = true;
			down_btn.setLayoutData(button2LData);
			down_btn.setEnabled(false);

			// Check box state belongs to the owner; it starts disabled like the buttons.
			fUseAsShared = new Button(composite2, SWT.CHECK | SWT.LEFT);
			fUseAsShared.setText("Use as Runtime Shared Code");
			GridData button1LData2 = new GridData();
			button1LData2.horizontalAlignment = GridData.FILL;
			button1LData2.grabExcessHorizontalSpace = true;
			fUseAsShared.setLayoutData(button1LData2);
			fUseAsShared.setEnabled(false);

			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

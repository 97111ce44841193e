/*
 * Shows a modal SWT dialog that edits a core library entry's file system path and, when built with
 * showType set, its type chosen from the core plugin's library detectors. The caller hands in the
 * entry with setInput and then calls open, which builds the widgets, copies the current path and
 * type into them and blocks in an SWT event loop until the shell is disposed. Every change to the
 * path field or type combo is written straight into the entry and rerun through update, which
 * enables OK only when the path is non-empty and exists on disk. Cancel, or closing the window,
 * clears the entry's path and name before getLib hands it back.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ICoreLibraryDetector;
import com.mitator.fdt.core.resources.ICoreLibraryEntry;
import com.mitator.fdt.ui.util.SWTUtil;

import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FastCoreLibraryDialog extends Dialog {

	public Label fMessageLabel;
	public Button fBrowseBtn;
	public Text fLocationTxt;
	private Composite composite5;
	private Label label2;
	public Button fOK_btn;
	private Composite composite7;
	private Composite composite6;
	public Combo fTypeList;
	public Button fCancelBtn;
	private Composite composite2;
	private Shell dialogShell;
	private Composite composite1;

	/**
	 * Entry being edited in place; it must be supplied through setInput before open, and its state
	 * once open returns is the dialog's result.
	 */
	private ICoreLibraryEntry fInputLib;

	/**
	 * When false the Type row is never built and fTypeList stays null.
	 */
	private final boolean isAS3Dialog;
	private Composite composite8;
	private Label label3;
	

	public FastCoreLibraryDialog(boolean showType, Shell parent, int style) {
		super(parent, style);
		this.isAS3Dialog = showType;
	}

	/**
	 * Returns only after the shell is disposed; exceptions raised while building or running are
	 * printed and swallowed.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			// A close from the window trim is treated like Cancel and clears path and name;
			// disposing the shell from the buttons does not send this event.
			dialogShell.addShellListener(new ShellAdapter() {
				public void shellClosed(ShellEvent evt) {
					fInputLib.setPath(null);
					fInputLib.setName(null);
				}
			});
			dialogShell.setText("Core Library");
			GridLayout dialogShellLayout = new GridLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShellLayout.numColumns = 2;
			dialogShell.layout();
			dialogShell.pack();
			
			// The fixed size overrides the packed one, with the taller height for the variant that
			// adds the Type row.
			int height = isAS3Dialog?222:190;
			
			dialogShell.setSize(429, height);
			{
				composite1 = new Composite(dialogShell, SWT.NULL);
				GridLayout composite1Layout = new GridLayout();
				composite1Layout.marginHeight = 0;
				composite1Layout.marginWidth = 0;
				GridData composite1LData = new GridData();
				composite1LData.grabExcessHorizontalSpace = true;
				composite1LData.horizontalAlignment = GridData.FILL;
				composite1LData.grabExcessVerticalSpace = true;
				composite1LData.verticalAlignment = GridData.FILL;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);
				
				if (isAS3Dialog) {
					Label headLabel = new Label(composite1, SWT.NONE);
					headLabel.setText("Choose Flash CS3 or Flex 2 SDK directory.");
				} else {
					Label headLabel = new Label(composite1, SWT.NONE);
					headLabel.setText("Choose core library directory.");
				}
				 
				
				fMessageLabel = new Label(composite1, SWT.NONE);
				fMessageLabel.setText("");
				
				{
					composite2 = new Composite(composite1, SWT.NULL);
					GridLayout composite2Layout = new GridLayout();
					composite2Layout.numColumns = 2;
					composite2Layout.horizontalSpacing = 0;
					composite2Layout.marginHeight = 0;
					composite2Layout.marginWidth = 0;
					composite2Layout.verticalSpacing = 0;
					GridData composite2LData = new GridData();
					composite2LData.grabExcessHorizontalSpace = true;
					composite2LData.horizontalAlignment = GridData.FILL;
					composite2.setLayoutData(composite2LData);
					composite2.setLayout(composite2Layout);

					
					if (isAS3Dialog) {
						label3 = new Label(composite2, SWT.NONE);
						label3.setText("Type:");
						{
							composite8 = new Composite(composite2, SWT.NULL);
							GridLayout composite3Layout = new GridLayout();
							composite3Layout.makeColumnsEqualWidth = true;
							composite3Layout.numColumns = 2;
							GridData composite3LData = new GridData();
							composite3LData.grabExcessHorizontalSpace = true;
							composite3LData.horizontalAlignment = GridData.FILL;
							composite8.setLayoutData(composite3LData);
							composite8.setLayout(composite3Layout);
							{
								fTypeList = new Combo(composite8, SWT.READ_ONLY);
								GridData text1LData = new GridData();
								text1LData.grabExcessHorizontalSpace = true;
								text1LData.horizontalAlignment = GridData.FILL;
								text1LData.horizontalSpan = 2;
								fTypeList.setLayoutData(text1LData);
								// Each detector contributes its name as one item; the selected
								// name is what gets stored as the entry's type.
								List<ICoreLibraryDetector> detectors = FDTCorePlugin.getDefault().getCoreLibraryDetectors();
								for(ICoreLibraryDetector d : detectors) {
									fTypeList.add(d.getName());
								}
								// SWT ignores index 0 when no detector is registered, leaving the
								// combo text empty.
								fTypeList.select(0);
								fTypeList.addSelectionListener(new SelectionListener() {
									public void widgetDefaultSelected(SelectionEvent e) {
									}
									public void widgetSelected(SelectionEvent e) {
										typeSelectionChanged(e);
									}
								});
							}
						}
					}
					
					
					label2 = new Label(composite2, SWT.NONE);
					label2.setText("Path:");
					{
						composite5 = new Composite(composite2, SWT.NULL);
						GridLayout composite5Layout = new GridLayout();
						composite5Layout.numColumns = 2;
						composite5.setLayout(composite5Layout);
						{
							GridData composite5LData = new GridData();
							composite5LData.horizontalAlignment = GridData.FILL;
							composite5LData.grabExcessHorizontalSpace = true;
							composite5.setLayoutData(composite5LData);
						}
						{
							fLocationTxt = new Text(composite5, SWT.BORDER);
							GridData locationTxtLData = new GridData();
							locationTxtLData.horizontalAlignment = GridData.FILL;
							locationTxtLData.grabExcessHorizontalSpace = true;
							fLocationTxt.setLayoutData(locationTxtLData);
							fLocationTxt.addModifyListener(new ModifyListener() {
								public void modifyText(ModifyEvent evt) {
									fLocationTxtModifyText(evt);
								}
							});
						}
						{
							fBrowseBtn = new Button(composite5, SWT.PUSH
									| SWT.CENTER);
							fBrowseBtn.setText(" Browse... ");
							fBrowseBtn
									.addSelectionListener(new SelectionAdapter() {
										public void widgetSelected(
												SelectionEvent evt) {
											fBrowseBtnWidgetSelected(evt);
										}
									});
						}
						

					}
				}
				{
					composite6 = new Composite(composite1, SWT.NULL);
					GridLayout composite6Layout = new GridLayout();
					composite6Layout.marginWidth = 0;
					composite6Layout.marginHeight = 0;
					composite6Layout.numColumns = 2;
					composite6Layout.horizontalSpacing = 0;
					composite6Layout.verticalSpacing = 0;
					composite6.setLayout(composite6Layout);
					{
						GridData composite6LData = new GridData();
						composite6LData.horizontalAlignment = GridData.FILL;
						composite6LData.grabExcessHorizontalSpace = true;
						composite6.setLayoutData(composite6LData);
					}
					{
						composite7 = new Composite(composite6, SWT.NULL);
						GridLayout composite7Layout = new GridLayout();
						composite7Layout.numColumns = 2;
						composite7Layout.makeColumnsEqualWidth = true;
						composite7.setLayout(composite7Layout);
						{
							GridData composite7LData = new GridData();
							composite7LData.horizontalAlignment = GridData.END;
							composite7LData.grabExcessHorizontalSpace = true;
							composite7.setLayoutData(composite7LData);
						}
						{
							fOK_btn = new Button(composite7, SWT.PUSH
									| SWT.CENTER);
							GridData button2LData = new GridData();
							button2LData.horizontalAlignment = GridData.FILL;
							fOK_btn.setLayoutData(button2LData);
							fOK_btn.setText("OK");
							fOK_btn.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent evt) {
									fOK_btnWidgetSelected(evt);
								}
							});
						}
						{
							fCancelBtn = new Button(composite7, SWT.PUSH
									| SWT.CENTER);
							GridData button3LData = new GridData();
							button3LData.horizontalAlignment = GridData.FILL;
							fCancelBtn.setLayoutData(button3LData);
							fCancelBtn.setText("   Cancel    ");
							fCancelBtn
									.addSelectionListener(new SelectionAdapter() {
										public void widgetSelected(
												SelectionEvent evt) {
											fCancelBtnWidgetSelected(evt);
										}
									});
						}
						
					}
					
				}
				
			}
			
			
			// Filled in after all widgets exist, since setText fires fLocationTxtModifyText, which
			// calls update and needs the message label and OK button.
			if (fInputLib.getPath() != null) {
				fLocationTxt.setText(fInputLib.getPath().toString());
			}
			
			if (fTypeList != null) {
				if (fInputLib.getType() == null) {
					fTypeList.select(0);
				} else {
					// A read-only combo only accepts text matching an item, so an unknown stored
					// type keeps the first item; setType below then writes the combo's actual text
					// back into the entry.
					fTypeList.setText(fInputLib.getType().toString());				
				}
				fInputLib.setType(fTypeList.getText());
			}
			
			// Needed because an entry without a path fires no modify listener, and OK would
			// otherwise start enabled.
			update();
			SWTUtil.centerShell(parent, dialogShell);
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Dispatches events until OK, Cancel or the window close disposes the shell.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two rules checked in order, path present and then path existing; there is no name rule since
	 * this dialog has no name field. For example, typing a directory that is not there shows the
	 * must-exist message and keeps OK disabled until the text names an existing file or directory.
	 */
	private void update() {
		if (fInputLib.getPath() == null || fInputLib.getPath().toString().length() == 0) {
			fMessageLabel.setText("You must choose a path.");
			setValid(false);
			return;
		}
		// The existence check is made at each edit only, so a location removed after the last edit
		// is not caught before OK.
		if (!fInputLib.getPath().toFile().exists()) {
			fMessageLabel.setText("The choosen path must exist.");
			setValid(false);
			return;
		}			
		fMessageLabel.setText("");
		setValid(true);
		return;
	}

	/**
	 * Validity is expressed only through the OK button's enabled state.
	 */
	private void setValid(boolean b) {
		fOK_btn.setEnabled(b);
	}

	/**
	 * Must precede open; the same object is mutated by the dialog and returned by getLib.
	 */
	public void setInput(ICoreLibraryEntry lib) {
		this.fInputLib = lib;
	}

	public ICoreLibraryEntry getLib() {
		return fInputLib;
	}
	

	/**
	 * Opens the platform directory chooser over the outer shell; a null result means it was
	 * cancelled and nothing changes.
	 */
	private void fBrowseBtnWidgetSelected(SelectionEvent evt) {
		DirectoryDialog dialog = new DirectoryDialog(getParent());
		String path = dialog.open();
		if (path != null) {
			// Only the text field is set here; its modify listener stores the path into the entry,
			// and the update below repeats the validation.
			fLocationTxt.setText(path);
			update();
		}
	}

	/**
	 * Clears path and name so the returned entry carries a null path, which an OK press never
	 * leaves because update enables OK only for a non-empty path.
	 */
	private void fCancelBtnWidgetSelected(SelectionEvent evt) {
		fInputLib.setPath(null);
		fInputLib.setName(null);
		dialogShell.dispose();
	}

	/**
	 * The entry already holds the last edited values, and OK is enabled only while update accepts
	 * them.
	 */
	private void fOK_btnWidgetSelected(SelectionEvent evt) {
		dialogShell.dispose();
	}

	/**
	 * Each edit stores a Path built from the raw text; clearing the field stores an empty path
	 * that update rejects through its length check.
	 */
	private void fLocationTxtModifyText(ModifyEvent evt) {
		fInputLib.setPath(new Path(fLocationTxt.getText()));
		update();
	}
	
	/**
	 * Stores the selected detector name as the entry's type; update checks only the path but is
	 * called to refresh the message and OK state.
	 */
	protected void typeSelectionChanged(SelectionEvent e) {
		fInputLib.setType(fTypeList.getText());
		update();
	}

}

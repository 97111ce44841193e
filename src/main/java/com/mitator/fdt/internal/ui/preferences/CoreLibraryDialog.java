/*
 * Shows a modal SWT dialog that edits a core library entry in place. The entry holds a name, a
 * path given as the name of a workspace path variable, and, when the dialog is built with showType
 * set, a type chosen from the core plugin's library detectors. The caller passes the entry through
 * setInput and then calls open, which builds the widgets, copies the entry's current values into
 * them and blocks in an event loop until the shell is disposed. Each edit writes straight back
 * into the entry and reruns update, which shows the first failing rule in the message label and
 * enables OK only when every rule passes. Cancel, or closing the window, resets the entry's path
 * and name to null before the caller reads it back through getLib.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.ICoreLibraryDetector;
import com.mitator.fdt.core.resources.ICoreLibraryEntry;
import com.mitator.fdt.internal.ui.dialogs.PathVariableMultiSelectionDialog;
import com.mitator.fdt.ui.util.SWTUtil;

import java.util.List;

import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("deprecation")
public class CoreLibraryDialog extends Dialog {

	public Label fMessageLabel;
	public Button fBrowseBtn;
	public Text fLocationTxt;
	private Composite composite5;
	private Label label2;
	public Button fOK_btn;
	private Composite composite7;
	private Composite composite6;
	public Text fNameTxt;
	public Combo fTypeList;
	private Composite composite3;
	private Label label1;
	public Button fCancelBtn;
	private Composite composite2;
	private Shell dialogShell;
	private Composite composite1;

	/**
	 * Entry being edited; every listener writes into it directly, so it must be set through
	 * setInput before open, and its state after open returns is the dialog's result.
	 */
	private ICoreLibraryEntry fInputLib;
	
	/**
	 * Handed unchanged to the path variable selection dialog opened by Browse.
	 */
	private CoreLibraryPathVariableGroup coreLibraryPVG;
	
	/**
	 * Set from the showType constructor argument; when false the Type row is never built and
	 * fTypeList stays null.
	 */
	private final boolean isAS3Dialog;
	private Composite composite8;
	private Label label3;
	

	public CoreLibraryDialog(boolean showType, Shell parent, int style, CoreLibraryPathVariableGroup coreLibraryPVG) {
		super(parent, style);
		this.isAS3Dialog = showType;
		this.coreLibraryPVG = coreLibraryPVG;
	}

	/**
	 * Returns only after the shell is disposed by OK, Cancel or the window's close control; any
	 * exception thrown while building or running the dialog is printed and swallowed, so open
	 * itself never throws.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			dialogShell.setText("Core Library");
			// Closing through the window trim counts as a cancel: path and name are cleared just
			// as the Cancel handler does, while disposing the shell from the buttons does not send
			// this close event.
			dialogShell.addShellListener(new ShellAdapter() {
				public void shellClosed(ShellEvent e) {
					fInputLib.setPath(null);
					fInputLib.setName(null);
				}
			});
			GridLayout dialogShellLayout = new GridLayout();
			dialogShell.setLayout(dialogShellLayout);
			dialogShellLayout.numColumns = 2;
			dialogShell.layout();
			dialogShell.pack();
			
			// The packed size is overridden by a fixed one; the variant that adds the Type row
			// gets the taller height.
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
					headLabel.setText("Choose Flash CS3 or Flex 3 SDK directory.");
				} else {
					Label headLabel = new Label(composite1, SWT.NONE);
					headLabel.setText("Choose core library directory.");
				}
				 
				
				// Starts empty and is filled by update with the first failing validation message.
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
								// One combo item per registered detector, in the order the plugin
								// returns them; the item text is the detector name, which is also
								// what gets stored as the entry's type.
								List<ICoreLibraryDetector> detectors = FDTCorePlugin.getDefault().getCoreLibraryDetectors();
								for(ICoreLibraryDetector d : detectors) {
									fTypeList.add(d.getName());
								}
								// On an empty list SWT ignores the out-of-range index, so the
								// combo text stays empty.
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
					
					
					label1 = new Label(composite2, SWT.NONE);
					label1.setText("Name:");
					{
						composite3 = new Composite(composite2, SWT.NULL);
						GridLayout composite3Layout = new GridLayout();
						composite3Layout.makeColumnsEqualWidth = true;
						composite3Layout.numColumns = 2;
						GridData composite3LData = new GridData();
						composite3LData.grabExcessHorizontalSpace = true;
						composite3LData.horizontalAlignment = GridData.FILL;
						composite3.setLayoutData(composite3LData);
						composite3.setLayout(composite3Layout);
						{
							fNameTxt = new Text(composite3, SWT.BORDER);
							GridData text1LData = new GridData();
							text1LData.grabExcessHorizontalSpace = true;
							text1LData.horizontalAlignment = GridData.FILL;
							text1LData.horizontalSpan = 2;
							fNameTxt.setLayoutData(text1LData);
							fNameTxt
									.addModifyListener(new ModifyListener() {
										public void modifyText(ModifyEvent evt) {
											fName_txtModifyText(evt);
										}
									});
						}
					}
					
					
					label2 = new Label(composite2, SWT.NONE);
					label2.setText("Path Variable:");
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
			
			
			// Values are copied in only after every widget exists, because setText fires the
			// modify listeners, which write the value back into the entry and call update, which
			// in turn touches fMessageLabel and fOK_btn.
			if (fInputLib.getPath() != null) {
				fLocationTxt.setText(fInputLib.getPath().toString());
			}
			if (fInputLib.getName() != null) {
				fNameTxt.setText(fInputLib.getName());
			}
			
			// fTypeList is non-null only in the variant that built the Type row.
			if (fTypeList != null) {
				if (fInputLib.getType() == null) {
					fTypeList.select(0);
				} else {
					// On a read-only combo, setText selects a matching item and ignores text that
					// is not an item, so an unknown stored type leaves the first item selected;
					// the setType below then stores whatever the combo shows, replacing a type
					// name no detector offers with the first detector's name.
					fTypeList.setText(fInputLib.getType().toString());				
				}
				fInputLib.setType(fTypeList.getText());
			}
			
			// Validation runs once explicitly, because an entry with no name and no path fires no
			// modify listener and would otherwise open with OK enabled and no message.
			update();
			SWTUtil.centerShell(parent, dialogShell);
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Standard SWT modal loop: dispatches events until one of the handlers disposes the
			// shell, then control returns to the caller.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks name, then path, then that the path variable exists, stopping at the first failure so
	 * only one message shows at a time. For example, name "lib" with path text "SDK_HOME" that no
	 * workspace variable defines reaches the third check, shows its message and disables OK.
	 */
	private void update() {
		if ((fInputLib.getName() == null) || (fInputLib.getName().length() == 0)) {
			fMessageLabel.setText("You must choose a name for the library.");
			setValid(false);
			return;
		}
		if (fInputLib.getPath() == null || fInputLib.getPath().toString().length() == 0) {
			fMessageLabel.setText("You must choose a Path Variable.");
			setValid(false);
			return;
		}			
		IPathVariableManager pathVariableManager = FDTCorePlugin.getWorkspace().getPathVariableManager();
		// The path holds a variable name, not a file location; getValue returns null when the
		// workspace defines no variable of that name.
		if (pathVariableManager.getValue(fInputLib.getPath().toString()) == null) {
			fMessageLabel.setText("The choosen Path Variable must exist.");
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
	 * Must be called before open; the dialog keeps and mutates this same object rather than a
	 * copy.
	 */
	public void setInput(ICoreLibraryEntry lib) {
		this.fInputLib = lib;
	}

	public ICoreLibraryEntry getLib() {
		return fInputLib;
	}
	

	/**
	 * The selection dialog is built with SWT.MULTI, but only the first selected variable name is
	 * used; a cancelled dialog or a null or empty result leaves the entry unchanged.
	 */
	private void fBrowseBtnWidgetSelected(SelectionEvent evt) {
		PathVariableMultiSelectionDialog dialog = new PathVariableMultiSelectionDialog(dialogShell, SWT.MULTI, coreLibraryPVG);
		if (dialog.open() == Window.OK) {
			String[] selection = (String[])dialog.getResult();
			if (selection != null && selection.length > 0) {
				String path = selection[0];
				fInputLib.setPath(new Path(path));
				// Setting the text also fires fLocationTxtModifyText, which stores the same path
				// again and revalidates.
				fLocationTxt.setText(path);
				update();
			}
		}
	}

	/**
	 * Clearing path and name leaves the returned entry with a null path, which an OK press never
	 * leaves behind because update enables OK only for a non-empty path; the type is left as last
	 * set.
	 */
	private void fCancelBtnWidgetSelected(SelectionEvent evt) {
		fInputLib.setPath(null);
		fInputLib.setName(null);
		dialogShell.dispose();
	}

	/**
	 * Leaves the entry as the listeners last wrote it; OK can only be pressed while update reports
	 * every rule satisfied.
	 */
	private void fOK_btnWidgetSelected(SelectionEvent evt) {
		dialogShell.dispose();
	}

	/**
	 * Runs on every text change; the name is stored before validation, and update alone decides
	 * whether OK is allowed.
	 */
	private void fName_txtModifyText(ModifyEvent evt) {
		fInputLib.setName(fNameTxt.getText());
		update();
	}

	/**
	 * Every edit replaces the entry's path with a Path built from the raw text; clearing the field
	 * stores an empty path that update rejects through its length check.
	 */
	private void fLocationTxtModifyText(ModifyEvent evt) {
		fInputLib.setPath(new Path(fLocationTxt.getText()));
		update();
	}
	
	/**
	 * Stores the selected detector name as the entry's type; update has no type rule, but is
	 * called so the message and OK state are refreshed.
	 */
	protected void typeSelectionChanged(SelectionEvent e) {
		fInputLib.setType(fTypeList.getText());
		update();
	}

}

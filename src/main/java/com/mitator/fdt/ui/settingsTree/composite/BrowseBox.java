/*
 * Shows a variable as an editable text field followed by a "Browse..." button. The button opens a
 * native file dialog when the variable's type is SettingsTreeVariableFileBrowserType and a folder
 * dialog otherwise. The dialog starts at the current text or, when the field is empty, at the
 * variable's default value. A chosen path is made absolute and written into the field, and that
 * text change reaches sendChangeEvent through the modify listener, so typing and browsing report
 * changes the same way.
 */
package com.mitator.fdt.ui.settingsTree.composite;

import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.SettingsTreeVariableFileBrowserType;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class BrowseBox extends AbstractValueTreeBox<Text, String> implements
		ISettingsTreeBox {

	/**
	 * Name of the variable, read once at construction and handed out by getVarName.
	 */
	private String varName;

	public BrowseBox(final ISettingsTreeParentBox parent,
			final ISettingsTreeVariable variable) {
		super(parent, variable);
		createLabel(parent, variable);
		varName = variable.getName();
		control = new Text(parent.getControl(), SWT.BORDER);
		// The initial text is the default value formatted by the variable's own type, set before
		// the modify listener is attached.
		control.setText(variable.getType().toString(variable.getDefaultValue()));
		control.setToolTipText(variable.getDescription());
		control.addSelectionListener(getListener());

		Button btn = new Button(parent.getControl(), SWT.CENTER);
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		layoutData.widthHint = 80;
		btn.setLayoutData(layoutData);
		btn.setText("Browse...");
		// The variable's type alone decides which selection handler, file or folder, is attached
		// to the button.
		boolean fileBrowser = variable.getType() instanceof SettingsTreeVariableFileBrowserType;
		if (fileBrowser) {
			btn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					String newPath = null;
					// An empty field falls back to the default value's string as the dialog's
					// start location.
					if (control.getText() == null
							|| control.getText().equals("")) {
						newPath = fileBrowser(variable.getDefaultValue()
								.toString(),
								((SettingsTreeVariableFileBrowserType) variable
										.getType()).extensionFilter);
					} else {
						newPath = fileBrowser(control.getText(),
								((SettingsTreeVariableFileBrowserType) variable
										.getType()).extensionFilter);
					}
					// A cancelled dialog returns null, which leaves the field text as it was and
					// sends no change.
					if (newPath != null)
						control.setText(newPath);
				}
			});
		} else {
			btn.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					String newPath = null;
					if (control.getText() == null
							|| control.getText().equals("")) {
						newPath = dirBrowser(variable.getDefaultValue()
								.toString());
					} else {
						newPath = dirBrowser(control.getText());
					}

					if (newPath != null)
						control.setText(newPath);
				}
			});
		}

		// Attached only after the initial setText, so building the box does not report a change,
		// while later setValue calls and browse results do.
		control.addModifyListener(getModifyListener());
		controlReady(control, 1, true);
	}

	/**
	 * Returns null when the dialog is cancelled, otherwise the chosen folder converted to an
	 * absolute path in the platform's separator form.
	 */
	protected String dirBrowser(String oldPath) {
		String res = openFolderDialog("Select folder.", oldPath);
		if (res != null)
			res = new Path(res).makeAbsolute().toOSString();
		else
			return null;
		return res;
	}

	private String openFolderDialog(String title, String path) {
		// The dialog is parented to the active workbench window's shell, so a workbench window
		// must be active when the button is pressed.
		DirectoryDialog dialog = new DirectoryDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), SWT.SHEET);
		dialog.setMessage(title);
		dialog.setFilterPath(path);

		return dialog.open();
	}

	/**
	 * Same null-on-cancel and absolute-path conversion as dirBrowser, applied to the chosen file.
	 */
	protected String fileBrowser(String oldPath, String[] filter) {
		String res = openFileDialog("Select file.", oldPath, filter);
		if (res != null)
			res = new Path(res).makeAbsolute().toOSString();
		else
			return null;
		return res;
	}

	private String openFileDialog(String title, String path, String[] filter) {
		FileDialog dialog = new FileDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), SWT.SHEET);
		// A first entry of "string" means no extension filter is set. Otherwise each entry is
		// rewritten in place to "*.ext": "txt" becomes "*.txt", "file.xml" becomes "*.xml" and
		// ".java" becomes "*.java". Because the array is the type's own extensionFilter, the next
		// call sees "*.txt", takes the text after its first dot and again yields "*.txt", so
		// repeated calls leave the filters stable.
		if (!filter[0].trim().equals("string")) {
			for (int i = 0; i < filter.length; i++) {
				if (filter[i].contains(".")) {
					filter[i] = "*."
							+ filter[i].substring(filter[i].indexOf(".") + 1);
				} else {
					filter[i] = "*." + filter[i];
				}
			}
			dialog.setFilterExtensions(filter);
		}
		dialog.setFilterPath(path);

		return dialog.open();
	}

	private SelectionListener getListener() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				sendChangeEvent(element, control.getSelection());
			}
		};
	}

	private ModifyListener getModifyListener() {
		return new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Every edit, whether typed, set by a browse dialog or set through setValue,
				// reports the whole current text for this box's element.
				sendChangeEvent(element, control.getText());
			}
		};
	}

	@Override
	protected String getValue() {
		return control.getText();
	}

	@Override
	protected void setValue(String value) {
		control.setText(value);
	}

	public String getVarName() {
		return varName;
	}

}

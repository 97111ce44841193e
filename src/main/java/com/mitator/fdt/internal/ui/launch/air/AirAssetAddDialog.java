/*
 * A modal dialog that asks for one asset file and the name it is included as. Callers seed the
 * path and name with setPath and setName before open. createDialogArea copies those values into
 * the text fields, and modify listeners copy every edit back into myPath and myName. After the
 * dialog closes, getPath and getName return those fields rather than reading widgets.
 */
package com.mitator.fdt.internal.ui.launch.air;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AirAssetAddDialog extends Dialog {

	private AirAssetAddDialogComposite compo;

	private String proPath;
	/**
	 * Empty by default, so a fresh add dialog shows blank fields.
	 */
	protected String myPath = "";
	protected String myName = "";

	public AirAssetAddDialog(final Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		compo = new AirAssetAddDialogComposite(composite, SWT.NONE);
		// The seeded values are read only here, so setters called after the dialog opens do not
		// change the fields.
		compo.assetNameT.setText(myName);
		compo.assetPathT.setText(myPath);
		createEvents();
		return composite;
	}

	private void createEvents() {
		compo.browseB.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				onPathBrowse();
			}
		});

		compo.assetPathT.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				myPath = ((Text) e.widget).getText();
			}
		});

		compo.assetNameT.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				myName = ((Text) e.widget).getText();
			}
		});
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Add Asset");
	}

	/**
	 * Opens a file chooser in proPath when one is set. A chosen file fills the path field and sets
	 * the name to the file's own name; for example, logo.png becomes the name logo.png. These
	 * setText calls fire the modify listeners, which update myPath and myName.
	 */
	protected void onPathBrowse() {
		FileDialog dialog = new FileDialog(compo.getShell(), SWT.OPEN);
		if (proPath != null) {
			dialog.setFilterPath(proPath);
		}
		String result = dialog.open();
		if (result != null) {
			File f = new File(result);
			if (f.exists() || f.isFile()) {
				compo.assetPathT.setText(result);
				compo.assetNameT.setText(f.getName());
			}
		}
	}

	public void setProPath(final String proPath) {
		this.proPath = proPath;
	}

	public String getPath() {
		return myPath;
	}

	public String getName() {
		return myName;
	}

	public void setName(final String name) {
		this.myName = name;
	}

	public void setPath(final String path) {
		this.myPath = path;
	}

}

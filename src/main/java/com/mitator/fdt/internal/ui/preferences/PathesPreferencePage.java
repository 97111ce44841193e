/*
 * Shows three path settings in the core preference store: the Flash Professional executable, the
 * Flash Player executable and the ASO directory. createContents builds one group per setting, each
 * holding a field made by the inherited addTextField with its preference key and a Browse button.
 * Each button's handler opens a native file or directory dialog and copies the chosen path into
 * its text field. Cancelling a dialog leaves the field unchanged. The text fields are stored in
 * instance fields so the handlers can reach them after createContents returns.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.preferences.AbstractPreferencePage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("restriction")
public class PathesPreferencePage extends AbstractPreferencePage {

	private Text flashEXEPath;

	private Text flashPlayerEXEPath;

	private Text asoPath;

	public PathesPreferencePage() {
		// The core preference store is given to AbstractPreferencePage, which receives the keys
		// passed to addTextField below.
		super(FDTUIPlugin.getDefault().getCorePreferenceStore());
		setDescription("Flash Settings...");
	}

	protected Control createContents(Composite parent) {
		// Must run before the convert*DLUsToPixels calls, because dialog-unit conversion needs the
		// font metrics computed here.
		initializeDialogUnits(parent);

		Composite result = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Spacing is in dialog units, so it scales with the dialog font. For example, 7 vertical
		// DLUs becomes more pixels with a larger font.
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = 0;
		layout.verticalSpacing = convertVerticalDLUsToPixels(10);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		result.setLayout(layout);

		Group engine = new Group(result, SWT.NONE);
		engine.setText("Flash Professional");
		layout = new GridLayout();
		// Three columns let the Browse button sit at the end of the same row as what addTextField
		// adds.
		layout.numColumns = 3;
		engine.setLayout(layout);
		engine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The third argument is the preference key this field is tied to.
		flashEXEPath = addTextField(engine, "Path", "P_FLASH_IDE");
		Button button = new Button(engine, SWT.PUSH);
		button.setText("Browse");
		button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// The listener only forwards to a protected handler, so subclasses can override the browse
		// behaviour.
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleFlashBrowseButtonSelected();
			}
		});
		Group player = new Group(result, SWT.NONE);
		player.setText("Flash Player");
		layout = new GridLayout();
		layout.numColumns = 3;
		player.setLayout(layout);
		player.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		flashPlayerEXEPath = addTextField(player, "Path", "P_FLASH_PLAYER");
		button = new Button(player, SWT.PUSH);
		button.setText("Browse");
		button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handlePlayerBrowseButtonSelected();
			}
		});

		Group asoGroup = new Group(result, SWT.NONE);
		asoGroup.setText("Flash ASO Directory");
		layout = new GridLayout();
		layout.numColumns = 3;
		asoGroup.setLayout(layout);
		asoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		asoPath = addTextField(asoGroup, "Path", "P_ASO_PATH");
		button = new Button(asoGroup, SWT.PUSH);
		button.setText("Browse");
		button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				handleASOBrowseButtonSelected();
			}
		});

		// Applied after all children exist, so every label, text field and button gets the dialog
		// font.
		Dialog.applyDialogFont(result);
		return result;
	}

	protected void handleFlashBrowseButtonSelected() {
		// The field's shell is the page's shell, so the dialog is modal over the preferences
		// window.
		FileDialog dialog = new FileDialog(flashEXEPath.getShell(), SWT.OPEN);
		dialog.setText("Select Flash Application");

		String path = dialog.open();
		// open returns null when the user cancels, and the current text is then kept.
		if (path == null)
			return;

		flashEXEPath.setText(path);
	}

	protected void handlePlayerBrowseButtonSelected() {
		// Any of the page's text fields would give the same shell, so flashEXEPath is used here as
		// well.
		FileDialog dialog = new FileDialog(flashEXEPath.getShell(), SWT.OPEN);
		dialog.setText("Select Flashplayer");

		String path = dialog.open();
		if (path == null)
			return;

		flashPlayerEXEPath.setText(path);
	}

	protected void handleASOBrowseButtonSelected() {
		// DirectoryDialog selects folders rather than files, because this setting is a directory.
		DirectoryDialog dialog = new DirectoryDialog(flashEXEPath.getShell(),
				SWT.OPEN);
		dialog.setText("Select ASO Directory");

		String path = dialog.open();
		if (path == null)
			return;

		asoPath.setText(path);
	}
}

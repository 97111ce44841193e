/*
 * Warns that an SDK is missing, offers a link to installation help and a checkbox to stop the
 * warning, and after OK opens the SDK preference page. The constructor reads the disable flag from
 * the UI plugin's preference store once. open checks that flag and, when it is set, returns OK_ID
 * without showing anything. okPressed writes the checkbox state back to the same key, so it takes
 * effect for dialogs constructed afterwards.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class SDKMissingDialog extends TitleAreaDialog {
	/**
	 * Preference key for the boolean flag that suppresses the dialog; it reads as false when never
	 * stored.
	 */
	public static String DISABLE_SDK_MISSING_WARNING = "DISABLE_SDK_MISSING_WARNING";

	private boolean disableDialog;

	private IPreferenceStore corePreferenceStore;

	private Button checkBox;

	private final String title;

	private final String message;

	private static String imagePath = "icons/full/license.gif";

	public SDKMissingDialog(Shell parentShell, String title, String message) {
		super(parentShell);
		this.title = title;
		this.message = message;

		// imagePath is assigned only at its declaration, so this check always passes and the title
		// image is always set.
		if (imagePath != null) {
			setTitleImage(FDTPluginImages.get("icons/full/wizban/newsdk_wiz.png"));
		}
		setShellStyle(SWT.RESIZE | getShellStyle());

		corePreferenceStore = FDTUIPlugin.getDefault().getPreferenceStore();

		disableDialog = corePreferenceStore.getBoolean(DISABLE_SDK_MISSING_WARNING);
	}

	public boolean isHelpAvailable() {
		return false;
	}

	protected void okPressed() {
		// checkBox exists only after createDialogArea has run, which JFace does before the OK
		// button can be pressed.
		corePreferenceStore.setValue(DISABLE_SDK_MISSING_WARNING, checkBox.getSelection());
		super.okPressed();
	}

	protected Control createDialogArea(Composite parent) {
		Composite createDialogArea = (Composite) super.createDialogArea(parent);

		Composite composite = new Composite(createDialogArea, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		GridLayout layout = new GridLayout();

		layout.marginHeight = 250;


		layout.marginHeight = 10;
		layout.marginLeft = 10;
		layout.numColumns = 1;
		// The label, link, spacer and checkbox go straight into parent under this one-column
		// layout, not into the two-column composite created above.
		parent.setLayout(layout);

		Label lab = new Label(parent, SWT.NONE);
		lab.setText(message);


		Link link = new Link(parent, SWT.RIGHT);
		link.setText("<a>Learn more about downloading, installing and adding SDKs to FDT.</a>");
		link.setToolTipText("http://docs.example/sdk-install");
		// Opens the help page in the external browser; a browser failure or a bad URL is only
		// logged, and the dialog stays open.
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
							.openURL(new URL("http://docs.example/sdk-install"));
				} catch (PartInitException e1) {
					FDTUIPlugin.log(e1);
				} catch (MalformedURLException e2) {
					FDTUIPlugin.log(e2);
				}
			}
		});
		// Empty label that spaces the link from the checkbox.
		new Label(parent, SWT.NONE);
		checkBox = new Button(parent, SWT.CHECK);
		checkBox.setText("Disable this warning");
		checkBox.setSelection(corePreferenceStore.getBoolean(DISABLE_SDK_MISSING_WARNING));
		return createDialogArea;
	}

	protected Control createContents(Composite parent) {
		Control createContents = super.createContents(parent);
		setTitleAreaColor(new RGB(0, 0, 0));

		// The prefixed line break pushes the title text onto a second line of the title area.
		setTitle("\r\n " + title);
		getShell().setText("FDT");
		return createContents;
	}

	public int open() {

		if (!disableDialog) {
			final int st = super.open();
			// Any close other than Cancel, including OK, opens the SDK preference page, and the
			// dialog's own return code is still returned.
			if (st != IDialogConstants.CANCEL_ID) {
				PreferenceDialog createPreferenceDialogOn = PreferencesUtil
						.createPreferenceDialogOn(null, "com.mitator.fdt.ui.preferences.SDKPreferences", null, null);
				createPreferenceDialogOn.open();
			}
			return st;
		} else {
			return IDialogConstants.OK_ID;

		}
	}

}

/*
 * Decides at construction whether an update notice is due, and only then lets open() show a
 * dialog. The dialog holds the remote release notes, an opt-out checkbox and a button that starts
 * the p2 update. The constructor chains three checks with short-circuit &&: a plugin preference,
 * the configurable check interval, and a fetch of the update site's site.xml, so the network is
 * reached only once the interval has passed. isUpdateAvailable stores the check time and the newer
 * release label, and that label then becomes the title. Both buttons write the checkbox back to
 * FDT_UPDATE_CHECK, so createDialogArea must have run first to create checkBox.
 */
package com.mitator.fdt.internal.ui.update;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.equinox.internal.p2.ui.sdk.UpdateHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateDialog extends TitleAreaDialog {

	private static final String CHANGELOG_URL = "http://updates.example/latestReleaseNotes";

	private static final String UPDATE_URL = "http://updates.example/update/latest/";

	public static final String LAST_CHECK_FOR_UPDATES = "LastCheckForUpdates";

	public static final String FDT_UPDATE_CHECK = "FdtUpdateCheck";

	public static final String FDT_UPDATE_FREQUENCY = "FdtUpdateFrequency";

	/**
	 * Fixed in the constructor; when false, open() returns without creating any widgets.
	 */
	private boolean showDialog;

	private IPreferenceStore preferenceStore;

	private Button checkBox;

	private final String title;

	private static String imagePath = "icons/full/license.gif"; //$NON-NLS-1$

	private Calendar calendar;

	/**
	 * Full category label of the first newer release found, including any "FDT " prefix; stays
	 * null when no update is found.
	 */
	private String newVersion;

	private ImageDescriptor titleImageDescriptor;

	public UpdateDialog(Shell parentShell, String title) {
		super(parentShell);
		if (imagePath != null) {
			URL base = FDTUIPlugin.getDefault().getBundle().getEntry("/");

			ImageDescriptor imageDescriptor = null;
			try {
				// A bad URL is only logged; titleImageDescriptor then stays null and
				// createContents skips the title image.
				imageDescriptor = ImageDescriptor.createFromURL(new URL(base,
						"icons/full/wizban/update_wizz.png"));
				titleImageDescriptor = imageDescriptor;
			} catch (MalformedURLException e) {
				FDTUIPlugin.log(e);
			}
		}
		setShellStyle(SWT.RESIZE | getShellStyle());
		preferenceStore = FDTUIPlugin.getDefault().getPreferenceStore();

		IPreferenceStore preferences = FDTUIPlugin.getDefault()
				.getPreferenceStore();
		String key = "useFlashNature";
		// TODO: use from constants
		calendar = Calendar.getInstance();

		boolean b = preferences.getBoolean(key);
		// This default keeps update checks on until the user ticks the opt-out box.
		preferenceStore.setDefault(FDT_UPDATE_CHECK, true);
		// Order matters: isUpdateAvailable goes last because it rewrites LAST_CHECK_FOR_UPDATES
		// and fetches from the network, so it runs only when the preference is on, checks are
		// enabled and the interval has passed.
		showDialog = b
				&& preferenceStore.getBoolean(FDT_UPDATE_CHECK)
				&& itsTimeToShowPopupAgain() && isUpdateAvailable();
		if (showDialog) {
			this.title = newVersion + " is available!";
		} else {
			this.title = title;
		}
	}

	private boolean isUpdateAvailable() {
		// Stamped before the fetch, so a failed or empty check still postpones the next one by a
		// full interval.
		preferenceStore.setValue(LAST_CHECK_FOR_UPDATES, calendar
				.getTimeInMillis());
		String thisVersion = FDTCorePlugin.getDefault().getFullFDTVersion();
		// Both sides of the comparison drop the "FDT " prefix, so VersionTools compares bare
		// version strings.
		thisVersion = thisVersion.replace("FDT ", "");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			// the update site is remote, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			Document document;
			document = builder.parse(UPDATE_URL + "site.xml");

			NodeList categoryList = document.getElementsByTagName("category-def");
			// Returns at the first category-def whose label is newer than the running version, so
			// document order decides which release is reported, not the highest one.
			for (int i = 0; i < categoryList.getLength(); i++) {
				String nodeValue = categoryList.item(i).getAttributes()
						.getNamedItem("label").getNodeValue();
				if (VersionTools.lessThan(thisVersion, nodeValue.replace(
						"FDT ", ""))) {
					newVersion = nodeValue;
					return true;
				}
			}
			return false;
		} catch (ParserConfigurationException e) {
			FDTUIPlugin.log(e);
		} catch (SAXException e) {
			FDTUIPlugin.log(e);
		} catch (IOException e) {
			// Network failures only print a console message and fall through to false, which keeps
			// the dialog hidden.
			System.out.println("Update IO-Error - No Internet connection?");
		}
		return false;
	}

	private boolean itsTimeToShowPopupAgain() {
		// If no check was ever stored, the store's default of 0 is returned, so the difference
		// spans decades and the popup is due.
		Long longDate = preferenceStore.getLong(LAST_CHECK_FOR_UPDATES);
		int frequency = 7;
		try {
			// A missing or non-numeric frequency string keeps the 7-day default.
			frequency = Integer.parseInt(preferenceStore.getString(FDT_UPDATE_FREQUENCY));
		} catch (NumberFormatException e) {
			// keep the default frequency
		}
		long diff = calendar.getTimeInMillis() - longDate;
		// Whole days since the last check, truncated: 24 * 3600 * 1000 is 86,400,000 ms, so 6.9
		// days counts as 6 and stays below the default of 7.
		int days = (int) (diff / (24 * 3600 * 1000));
		if (frequency <= days)
			return true;
		return false;
	}

	public boolean isHelpAvailable() {
		return false;
	}

	protected void okPressed() {
		// The checkbox means "don't inform me", so its selection is inverted before it is stored
		// as the enable flag.
		preferenceStore
				.setValue(FDT_UPDATE_CHECK, !checkBox.getSelection());
		// super.okPressed closes this dialog first; the p2 update handler is then run with an
		// empty execution event.
		super.okPressed();
		UpdateHandler uh = new UpdateHandler();
		uh.execute(new ExecutionEvent());

	}

	protected void cancelPressed() {
		preferenceStore
				.setValue(FDT_UPDATE_CHECK, !checkBox.getSelection());
		super.cancelPressed();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Update now", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "No, thanks", false);
	}

	protected Control createDialogArea(Composite parent) {
		parent = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginLeft = 10;
		layout.numColumns = 1;

		parent.setLayout(layout);

		Browser browser = new Browser(parent, SWT.BORDER | SWT.RESIZE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Hints of 900 by 600 set the preferred browser size, and the FILL data lets it grow with
		// the resizable shell.
		layoutData.heightHint = 600;
		layoutData.widthHint = 900;
		browser.setLayoutData(layoutData);
		browser.setUrl(CHANGELOG_URL);

		Link configureUpdates = new Link(parent, SWT.NONE);
		configureUpdates.setText("<a>Configure Updates</a>");
		configureUpdates.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Opens the update preference page by its id, with no parent shell.
				PreferenceDialog updatesPreferenceDialog = PreferencesUtil
						.createPreferenceDialogOn(
								null,
								"com.mitator.fdt.ui.preferences.FdtUpdate", //$NON-NLS-1$
								null, null);
				updatesPreferenceDialog.open();
			}
		});

		checkBox = new Button(parent, SWT.CHECK);
		checkBox.setText("I don't want to be informed about future updates");
		// Shows the inverse of the stored enable flag, matching the inversion in okPressed and
		// cancelPressed.
		checkBox.setSelection(!preferenceStore.getBoolean(FDT_UPDATE_CHECK));

		return parent;
	}

	protected Control createContents(Composite parent) {
		Control createContents = super.createContents(parent);
		if (titleImageDescriptor != null) {
			// A new image is created for each opening and disposed with the shell, because SWT
			// images hold native resources.
			final Image titleImage = titleImageDescriptor.createImage();
			setTitleImage(titleImage);
			getShell().addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					titleImage.dispose();
				}
			});
		}
		setTitleAreaColor(new RGB(0, 0, 0));
		setTitle("\r\n " + title);
		getShell().setText("FDT");
		return createContents;
	}

	public int open() {
		if (showDialog) {
			return super.open();
		} else {
			// 0 equals Window.OK, so a suppressed dialog cannot be told apart from one the user
			// confirmed.
			return 0;
		}

	}
}

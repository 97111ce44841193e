/*
 * An editor that embeds an SWT Browser and talks to a web welcome page through URL fragments. The
 * page makes a request by navigating to "#/action/params", and parseLocation dispatches it.
 * setResult answers by reloading the base URL with "?q=<uuid>#/response/<result>". The base URL is
 * one of two remote pages, picked by the show-always preference, or a local FDTWelcomeServer that
 * the constructor starts when the remote page cannot be opened. A part listener sends activation
 * state, the show-on-startup flag and version names whenever this editor gains or loses focus.
 */
package com.mitator.fdt.ui.welcome.browser;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.welcome.FDTWelcomeUIPlugin;
import com.mitator.fdt.ui.welcome.WelcomeScreenStartup;
import com.mitator.fdt.ui.welcome.server.FDTWelcomeServer;
import com.mitator.fdt.ui.wizards.actions.OpenNewProjectWizadActionDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.EditorPart;

public class WelcomeScreenBrowser extends EditorPart {

	/**
	 * This page is used when the show-always preference is false; the next one is used when it is
	 * true.
	 */
	private static final String HTTP_WELCOMESCREEN_FDT_MAX = "http://welcome.vendor.example/html/1VUBI37D/index.php";
	private static final String HTTP_WELCOMESCREEN_FDT_FREE = "http://welcome.vendor.example/html/QF74IK3T/index.php";

	/**
	 * These are the action names the page puts right after "#/"; parseLocation maps each one to a
	 * handler.
	 */
	private static final String START_REASON_ACTION = "start_reason";
	private static final String URL_ACTION = "url";
	private static final String URL_LOADED = "url_loaded";
	private static final String URL_FAULT = "url_fault";

	/**
	 * This is the fragment action the editor uses for its own replies, so parseLocation ignores it
	 * instead of answering itself again.
	 */
	private static final String RESPONSE = "response";

	private static final String FDT_VERSION_NAME_ACTION = "fdtVersionName";
	/**
	 * These result prefixes end with "=" because the version name is appended directly after them.
	 */
	private static final String FDT_VERSION_NAME_RESULT = "fdtVersionName=";
	private static final String FDT_LONG_VERSION_NAME_RESULT = "fdtLongVersionName=";

	private static final String HELP_ACTION = "help";
	private static final String HELP_OPENED = "helpOpened=true";

	private static final String CREATE_NEW_FLASH_PROJECT_WIZARD = "openNewProjectWizard";
	private static final String CREATE_NEW_FLASH_PROJECT_WIZARD_OPENED = "createNewFlashProjectWizardOpened";

	private static final String PREFERENCES_ACTION = "preferences";
	private static final String PREFERENCES_OPENED = "preferencesOpened=true";

	private static final String TOGGLE_SHOW_WELCOME_SCREEN_ACTION = "toggleShowWelcomeScreen";
	private static final String TOGGLE_SHOW_WELCOME_SCREEN_TRUE = "showWelcomeScreen=true";
	private static final String TOGGLE_SHOW_WELCOME_SCREEN_FALSE = "showWelcomeScreen=false";

	private static final String UPDATE_INVOKED = "update_invoked";
	private static final String USER_INVOKED = "userInvoked=true";

	/**
	 * These tokens form the first segment of the state string, built when the editor is activated
	 * or sent when it is deactivated.
	 */
	protected static final String DEACTIVATED = "activated=false";
	protected static final String ACTIVATED = "activated=true";

	protected static final String OPEN_WHATS_NEW_PAGE = "openPage=whatsNewPage";

	private Composite displayArea;
	private Browser browser;
	private FDTWelcomeServer server;
	/**
	 * Holds the show-always preference, read once in the constructor; it both picks the remote
	 * page and adds the "/m" mark to the uuid.
	 */
	private boolean forceShow;
	/**
	 * Registered with the page in createPartControl and removed in dispose; the page calls it for
	 * every part, so each callback first checks that the part is this editor.
	 */
	private IPartListener partListener = new IPartListener() {

		public void partActivated(IWorkbenchPart part) {
			if (part == WelcomeScreenBrowser.this) {
				IPreferenceStore corePreferenceStore = FDTUIPlugin.getDefault()
						.getCorePreferenceStore();
				// forceShow counts as showing, so the page sees true even after the user toggled
				// the plain preference off.
				boolean showWelcomeScreenOnStartup = forceShow
						|| corePreferenceStore
								.getBoolean(WelcomeScreenStartup.SHOW_WELCOME_SCREEN_ON_STARTUP);
				boolean showWelcomeScreenAfterUpdate = FDTWelcomeUIPlugin.STARTUP_AFTER_UPDATE;

				// Example: after an update with show-on-startup true, the result is
				// "openPage=whatsNewPage/showWelcomeScreen=true/fdtVersionName=<name>/fdtLongVersionName=<long
				// name>".
				String result = "";
				// The static flag is not reset here, so every activation in a session after an
				// update asks for the what's-new page.
				if (showWelcomeScreenAfterUpdate) {
					result += OPEN_WHATS_NEW_PAGE;
				} else {
					result += ACTIVATED;
				}

				if (showWelcomeScreenOnStartup)
					result += "/" + TOGGLE_SHOW_WELCOME_SCREEN_TRUE;
				else
					result += "/" + TOGGLE_SHOW_WELCOME_SCREEN_FALSE;

				String fdtVersionName = FDTCorePlugin.getDefault()
						.getFDTVersionNameForWelcomeScreen();
				String fdtLongVersionName = FDTCorePlugin.getDefault()
						.getFDTLongVersionName();

				result += "/" + FDT_VERSION_NAME_RESULT + fdtVersionName;
				result += "/" + FDT_LONG_VERSION_NAME_RESULT
						+ fdtLongVersionName;
				setResult(result);
			}
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}

		public void partClosed(IWorkbenchPart part) {
		}

		public void partDeactivated(IWorkbenchPart part) {
			if (part == WelcomeScreenBrowser.this) {
				setResult(DEACTIVATED);
			}
		}

		public void partOpened(IWorkbenchPart part) {
		}
	};
	/**
	 * Identifies the user to the page in the query string of every reply.
	 */
	private String uuid;

	private static final String FDT_USER_UUID = "fdtUserUuid";

	public WelcomeScreenBrowser() {
		IPreferenceStore corePreferenceStore = FDTUIPlugin.getDefault()
				.getCorePreferenceStore();
		// The id is created once and kept in preferences, so the same value is sent across
		// sessions; an empty stored value causes a new random one to be generated.
		String savedUuid = corePreferenceStore.getString(FDT_USER_UUID);
		if (savedUuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			corePreferenceStore.setValue(FDT_USER_UUID, uuid);
		} else {
			uuid = savedUuid;
		}

		forceShow = corePreferenceStore
				.getBoolean(WelcomeScreenStartup.SHOW_WELCOME_SCREEN_ON_STARTUP_ALWAYS);
		if (forceShow) {
			uuid += "/m";
		}

		// fall back to the local welcome server when the online page can't be reached
		InputStream stream = null;
		try {
			// The probe only opens and closes a stream to the chosen page. A malformed URL or any
			// I/O failure starts the local server instead, and a non-null server then makes getUrl
			// return its address.
			URL check = new URL(forceShow ? HTTP_WELCOMESCREEN_FDT_FREE
					: HTTP_WELCOMESCREEN_FDT_MAX);
			stream = check.openStream();
		} catch (MalformedURLException e) {
			server = new FDTWelcomeServer();
			server.start();
		} catch (IOException e) {
			server = new FDTWelcomeServer();
			server.start();
		} finally {
			// The stream is opened only to test reachability, so it is closed right away and its
			// content is never read.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void createPartControl(Composite parent) {
		displayArea = new Composite(parent, SWT.NONE);
		displayArea.setLayout(new FillLayout());
		browser = new Browser(displayArea, SWT.NONE);
		// Every completed navigation, including the editor's own response URLs, passes through
		// parseLocation.
		browser.addLocationListener(new LocationListener() {

			public void changing(LocationEvent event) {
			}

			public void changed(LocationEvent event) {
				String location = event.location;
				parseLocation(location);
			}
		});

		// The first load has no fragment, so the page starts without any reply.
		String startUrl = getUrl();
		browser.setUrl(startUrl);

		// The listener is attached only after the browser exists, because its callbacks call
		// setResult, which uses the browser.
		getSite().getPage().addPartListener(partListener);
	}

	/**
	 * Example: "…index.php#/help/foo/bar.html" gives action "help" and params "foo/bar.html",
	 * while "…#/fdtVersionName" gives that action with empty params. Locations without "#/" are
	 * ignored.
	 */
	protected void parseLocation(String location) {
		int anchorIndex = location.indexOf("#/");
		if (anchorIndex == -1) {
			return;
		}
		String anchor = location.substring(anchorIndex + 2);

		int actionEnd = anchor.indexOf("/");
		String action = actionEnd == -1 ? anchor : anchor.substring(0,
				actionEnd);
		String params = actionEnd == -1 ? "" : anchor.substring(actionEnd + 1);

		// An unknown action leaves result null, so nothing is sent back.
		String result = null;

		// Replies are written as "#/response/..." by setResult; skipping them stops each reply
		// from being handled again.
		if (action.equals(RESPONSE)) {
			return;
		} else if (action.equals(FDT_VERSION_NAME_ACTION)) {
			result = FDTCorePlugin.getDefault()
					.getFDTVersionNameForWelcomeScreen();
		} else if (action.equals(URL_ACTION)) {
			result = handleActionOpenUrl(params);
		} else if (action.equals(HELP_ACTION)) {
			result = handleActionOpenHelp(params);
		} else if (action.equals(START_REASON_ACTION)) {
			result = handleActionStartReason(params);
		} else if (action.equals(PREFERENCES_ACTION)) {
			result = handleActionOpenPreferencesPage(params);
		} else if (action.equals(TOGGLE_SHOW_WELCOME_SCREEN_ACTION)) {
			result = handleActionToggleShowWelcomeScreen(params);
		} else if (action.equals(CREATE_NEW_FLASH_PROJECT_WIZARD)) {
			result = handleActionCreateNewFlashProject(params);
		}

		if (result != null) {
			setResult(result);
		}
	}

	private String handleActionCreateNewFlashProject(String params) {
		OpenNewProjectWizadActionDelegate openNewProjectWizadActionDelegate = new OpenNewProjectWizadActionDelegate();
		// The wizard delegate is given this editor as its active part before it runs with a null
		// action.
		openNewProjectWizadActionDelegate.setActivePart(null,
				WelcomeScreenBrowser.this);
		openNewProjectWizadActionDelegate.run(null);
		return CREATE_NEW_FLASH_PROJECT_WIZARD_OPENED;
	}

	private String handleActionStartReason(String params) {
		// Reads the flag stored in the editor input when the job opened this editor; the cast
		// requires the input to be a WelcomeScreenBrowserInput.
		return ((WelcomeScreenBrowserInput) getEditorInput())
				.isUserInvoke() ? USER_INVOKED : UPDATE_INVOKED;
	}

	private String handleActionOpenHelp(String params) {
		// Empty params open the user guide index; otherwise params become a help path with a
		// leading slash, for example "foo/a.html" becomes "/foo/a.html".
		if (params.equals("")) {
			String docId = "/com.mitator.fdt.doc.user/doc/index.html";
			PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
					docId);
		} else {
			PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
					"/" + params);
		}

		return HELP_OPENED;
	}

	private String handleActionOpenPreferencesPage(String params) {
		// params is passed as the id of the preference page to preselect, with a null shell and no
		// page filter.
		PreferenceDialog createPreferenceDialogOn = PreferencesUtil
				.createPreferenceDialogOn(null, params, null, null);
		createPreferenceDialogOn.open();
		return PREFERENCES_OPENED;
	}

	/**
	 * Flips the stored plain preference and reports the new value. The show-always preference is
	 * left unchanged, so while it is set the screen still shows at startup.
	 */
	private String handleActionToggleShowWelcomeScreen(String params) {
		IPreferenceStore corePreferenceStore = FDTUIPlugin.getDefault()
				.getCorePreferenceStore();
		boolean showWelcomeScreen = corePreferenceStore
				.getBoolean(WelcomeScreenStartup.SHOW_WELCOME_SCREEN_ON_STARTUP);
		if (showWelcomeScreen) {
			corePreferenceStore.setValue(
					WelcomeScreenStartup.SHOW_WELCOME_SCREEN_ON_STARTUP, false);
			return TOGGLE_SHOW_WELCOME_SCREEN_FALSE;
		} else {
			corePreferenceStore.setValue(
					WelcomeScreenStartup.SHOW_WELCOME_SCREEN_ON_STARTUP, true);
			return TOGGLE_SHOW_WELCOME_SCREEN_TRUE;
		}
	}

	private void setResult(String result) {
		// Example: with base U and uuid "abc", the result "helpOpened=true" loads
		// "U?q=abc#/response/helpOpened=true".
		browser.setUrl(getUrl() + "?q=" + uuid + "#/" + RESPONSE + "/" + result);
	}

	private String getUrl() {
		// When the local server is running, it takes precedence over both remote pages.
		if (server != null) {
			return server.getURL();
		} else if (forceShow) {
			return HTTP_WELCOMESCREEN_FDT_FREE;
		} else {
			return HTTP_WELCOMESCREEN_FDT_MAX;
		}
	}

	private String handleActionOpenUrl(String params) {
		try {
			// The link opens in a separate workbench browser. Any failure, including params that
			// are not a valid URL, is printed and reported as url_fault.
			IWebBrowser b = PlatformUI.getWorkbench().getBrowserSupport()
					.createBrowser("FDT Browser");
			b.openURL(new URL(params));
			return URL_LOADED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return URL_FAULT;
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// Only stores the site and input, which getSite and getEditorInput return later.
		setSite(site);
		setInput(input);
	}

	/**
	 * Nothing here is editable, so the editor never reports unsaved changes and the save methods
	 * are empty.
	 */
	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
	}

	public void dispose() {
		// Unregisters the listener added in createPartControl before the part is torn down.
		getSite().getPage().removePartListener(partListener);
		super.dispose();
	}

}

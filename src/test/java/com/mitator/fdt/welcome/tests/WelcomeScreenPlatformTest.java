package com.mitator.fdt.welcome.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.flashHelp.tests.FlashHelpImportPlatformTest;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;
import com.mitator.fdt.ui.welcome.FDTWelcomeUIPlugin;
import com.mitator.fdt.ui.welcome.WelcomeScreenStartup;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The welcome screen that the program opened at this (free-mode) start: its page comes from the local welcome
 * server, since the online page cannot be reached, and the page's links open the New Flash Project wizard and
 * the preferences on the named page.
 */
public class WelcomeScreenPlatformTest {

	@Test
	public void opensFromLocalServerAndItsLinksOpenWizardAndPreferences() throws Exception {
		Browser browser = openWelcome();
		assertTrue("answered the page", Workbench.waitFor(20000, () -> browser.getUrl().contains("#/response/")));
		String url = browser.getUrl();
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/\\?q=[-0-9a-f]+/m#/response/.*"));
		String base = url.substring(0, url.indexOf('?'));
		try (InputStream in = new URL(base + "version.xml").openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<version bits="));
		}

		Workbench.registerSdk(); // as a user does in the SDK page the start-up check opens; the wizard needs an SDK
		final List<String> opened = new ArrayList<String>();
		DialogWatcher watcher = DialogWatcher.start((shell, text) -> {
			Object dialog = shell.getData();
			if (dialog instanceof WizardDialog) {
				opened.add(((WizardDialog) dialog).getCurrentPage().getWizard().getClass().getSimpleName());
			} else if (dialog instanceof PreferenceDialog) {
				opened.add(((PreferenceDialog) dialog).getSelectedPage().getClass().getSimpleName());
			}
			Workbench.press(shell, "Cancel");
			return true;
		});
		try {
			click(browser, "openNewProjectWizard");
			assertTrue(Workbench.waitFor(20000, () -> browser.getUrl().endsWith("#/response/createNewFlashProjectWizardOpened")));
			click(browser, "preferences");
			assertTrue(Workbench.waitFor(20000, () -> browser.getUrl().endsWith("#/response/preferencesOpened=true")));
		} finally {
			watcher.stop();
		}
		assertEquals("[NewProjectWizard, SdkPreferencePage]", opened.toString());
	}

	/**
	 * The page shows the program's answers as its content, never as raw text: at the first start after an update the
	 * what's-new section; the version line stays when a link reloads the page; the user guide link opens the help
	 * window. The page itself is served as HTML.
	 */
	@Test
	public void showsAnswersAsPageContent() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.closeEditors(page.findEditors(null, FDTWelcomeUIPlugin.WELCOME_EDITOR_ID, IWorkbenchPage.MATCH_ID), false);
		FDTWelcomeUIPlugin.STARTUP_AFTER_UPDATE = true; // as at the first start
		try {
			Browser browser = openWelcome();
			assertTrue(Workbench.waitFor(20000, () -> text(browser).contains("What's new")));
			String version = FDTCorePlugin.getDefault().getFDTLongVersionName();
			assertTrue(text(browser), text(browser).contains(version) && !text(browser).contains("="));

			click(browser, "help");
			assertTrue(Workbench.waitFor(20000, () -> browser.getUrl().endsWith("#/response/helpOpened=true")));
			assertTrue("help window", Workbench.waitFor(20000, () -> FlashHelpImportPlatformTest.helpWindow() != null));
			FlashHelpImportPlatformTest.helpWindow().getShell().close();
			assertTrue(Workbench.waitFor(20000, () -> text(browser).contains(version)));
			assertTrue(text(browser), !text(browser).contains("="));

			String url = browser.getUrl();
			HttpURLConnection index = (HttpURLConnection) new URL(url.substring(0, url.indexOf('?'))).openConnection();
			assertEquals("text/html", index.getContentType());
			index.disconnect();
		} finally {
			FDTWelcomeUIPlugin.STARTUP_AFTER_UPDATE = false;
		}
	}

	/** A link that names its action without a trailing slash is answered too: the version name it asks for. */
	@Test
	public void answersALinkWithoutTrailingSlash() throws Exception {
		Browser browser = openWelcome();
		assertTrue("page loaded", Workbench.waitFor(20000, () -> !text(browser).isEmpty()));
		String url = browser.getUrl();
		browser.setUrl(url.substring(0, url.indexOf('?')) + "?a=v#/fdtVersionName");
		String answer = "#/response/" + FDTCorePlugin.getDefault().getFDTVersionNameForWelcomeScreen();
		assertTrue("answered " + answer, Workbench.waitFor(20000,
				() -> URLDecoder.decode(browser.getUrl(), StandardCharsets.UTF_8).endsWith(answer)));
	}

	/** The welcome screen that the program opened at start-up, active; its browser. */
	private static Browser openWelcome() throws Exception {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		if (page.findEditors(null, FDTWelcomeUIPlugin.WELCOME_EDITOR_ID, IWorkbenchPage.MATCH_ID).length == 0) {
			new WelcomeScreenStartup().earlyStartup(); // an earlier test closed the editors: start it as at start-up
		}
		assertTrue("welcome screen open", Workbench.waitFor(20000,
				() -> page.findEditors(null, FDTWelcomeUIPlugin.WELCOME_EDITOR_ID, IWorkbenchPage.MATCH_ID).length > 0));
		IEditorPart editor = page.findEditors(null, FDTWelcomeUIPlugin.WELCOME_EDITOR_ID, IWorkbenchPage.MATCH_ID)[0]
				.getEditor(true);
		page.activate(editor);
		// the welcome editor's own browser: an earlier test may leave a view with a browser open
		return Workbench.find((Control) editor.getSite().getService(MPart.class).getWidget(), Browser.class, null);
	}

	/** The text the page shows, once the page the editor last set has loaded, else "". */
	private static String text(Browser browser) {
		return String.valueOf(browser.evaluate("return document.readyState == 'complete' && location.href.split('#')[0] == '"
				+ browser.getUrl().split("#")[0] + "' ? document.body.innerText : '';"));
	}

	/**
	 * Clicks the page's link whose address holds the action, as the user does, once the page the editor last set
	 * has loaded (a click in the page it replaces is lost).
	 */
	private static void click(Browser browser, String action) throws Exception {
		assertTrue("page loaded", Workbench.waitFor(20000, () -> Boolean.TRUE.equals(browser.evaluate(
				"return document.readyState == 'complete' && location.href.split('#')[0] == '"
						+ browser.getUrl().split("#")[0] + "';"))));
		assertEquals(action, Boolean.TRUE, browser.evaluate("for (var i = 0; i < document.links.length; i++) {"
				+ " if (document.links[i].href.indexOf('#/" + action + "/') >= 0) { document.links[i].click(); return true; } }"
				+ " return false;"));
	}
}

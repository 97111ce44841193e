package com.mitator.fdt.flashHelp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.doc.flash.preferences.PreferencePageComposite;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IToc;
import org.eclipse.help.ITopic;
import org.eclipse.help.internal.HelpPlugin;
import org.eclipse.help.internal.server.WebappManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/**
 * The Flash help preference page imports the help of a Flash help folder (a book folder with its help_toc.xml
 * and pages): the pages are copied into the help plug-in and its table of contents lists the book, which the
 * help contents show after the restart the page asks for.
 */
@SuppressWarnings("restriction")
public class FlashHelpImportPlatformTest {

	private static final String TOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<book title=\"Using Flash\">\n"
			+ "  <level1 name=\"Workspace\" href=\"workspace.html\"/>\n"
			+ "  <level2 name=\"Timeline\" href=\"timeline.html\"/>\n"
			+ "</book>\n";

	@Test
	public void importsHelpFolderIntoHelpContents() throws Exception {
		IToc flashHelp = importHelp();
		ITopic book = flashHelp.getTopics()[0];
		assertEquals("Using Flash", book.getLabel());
		ITopic workspace = book.getSubtopics()[0];
		assertEquals("Workspace", workspace.getLabel());
		assertEquals("Timeline", workspace.getSubtopics()[0].getLabel());
		String href = workspace.getHref();
		assertTrue(href, href.startsWith("/com.mitator.fdt.doc.flash/"));
		URL page = Platform.getBundle("com.mitator.fdt.doc.flash").getEntry(href.substring(href.indexOf('/', 1)));
		assertNotNull(href, page);
		try (InputStream in = page.openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<img src=\"a.png\"/>"));
		}
	}

	/**
	 * Help > Help Contents opens the help window; the help server it shows lists the imported book in its contents and
	 * serves the book's pages.
	 */
	@Test
	public void helpContentsShowImportedHelp() throws Exception {
		IToc flashHelp = importHelp();
		String href = flashHelp.getTopics()[0].getSubtopics()[0].getHref();
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.eclipse.ui.help.helpContents", null);
		Browser[] window = new Browser[1];
		assertTrue("help window", Workbench.waitFor(20000, () -> (window[0] = helpWindow()) != null));
		try {
			String server = "http://" + WebappManager.getHost() + ":" + WebappManager.getPort() + "/help";
			assertTrue(read(new URL(server + "/advanced/tocfragment?toc=" + flashHelp.getHref())).contains("Using Flash"));
			assertTrue(read(new URL(server + "/topic" + href)).contains("Workspace"));
		} finally {
			window[0].getShell().close();
		}
	}

	/** The browser of the open help window, or null. */
	public static Browser helpWindow() {
		for (Shell shell : Display.getCurrent().getShells()) {
			Browser browser = Workbench.find(shell, Browser.class, null);
			if (browser != null && browser.getUrl().contains("/help/index.jsp")) {
				return browser;
			}
		}
		return null;
	}

	/** Imports the help of a Flash help folder as the preference page does; the imported table of contents. */
	private static IToc importHelp() throws Exception {
		File help = Files.createTempDirectory("flash").resolve("en/Help").toFile();
		write(help, "UsingFlash/help_toc.xml", TOC);
		write(help, "UsingFlash/workspace.html", "<html><body>Workspace<img src=\"a.png\"></body></html>");
		write(help, "UsingFlash/timeline.html", "<html><body>Timeline</body></html>");

		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"com.mitator.fdt.doc.flash.preferences.FlashHelpPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		DialogWatcher watcher = DialogWatcher.start((shell, text) -> {
			if (text.contains("Help was successfully added.")) {
				Workbench.press(shell, "No");
				return true;
			}
			if (Workbench.find(shell, Button.class, "OK") != null) {
				Workbench.press(shell, "OK"); // an error: seen, and failed on below
				return true;
			}
			return false;
		});
		try {
			PreferencePageComposite page = Workbench.find(dialog.getShell(), PreferencePageComposite.class, null);
			page.helpFolder.setText(help.getAbsolutePath());
			page.applyPathButton.notifyListeners(SWT.Selection, null);
			assertTrue(watcher.all(), Workbench.waitFor(20000, () -> watcher.all().contains("Help was successfully added.")));
		} finally {
			watcher.stop();
			dialog.close();
		}

		HelpPlugin.getTocManager().clearCache(); // what the restart does
		IToc flashHelp = null;
		for (IToc toc : HelpSystem.getTocs()) {
			if (toc.getHref().endsWith("/helpToc_mmflash.xml")) {
				flashHelp = toc;
			}
		}
		assertNotNull(flashHelp);
		return flashHelp;
	}

	private static String read(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void write(File folder, String path, String contents) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
	}
}

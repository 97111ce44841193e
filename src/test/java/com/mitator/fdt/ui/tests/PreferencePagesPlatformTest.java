/*
 * Checks the plug-in's preference and property pages inside real workbench dialogs and a settings
 * tree outside them. The first test opens the Preferences dialog at the plug-in's root node, where
 * showAll selects each contributed page so its control gets built. It then toggles the wrap
 * checkbox and applies, checking the preference store. Next it opens the project's property dialog
 * and reads the build path page's tree and table labels. It toggles the compiler option with a
 * Selection event, applies, and rereads the project's settings. The second test builds a settings
 * tree from JDOM elements and checks that loading values fires no listener. showAll and press wrap
 * their work in Workbench.closingDialogs and check the dialog texts it returns.
 */
package com.mitator.fdt.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.settingsTree.SettingsTreeBuilder;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.settingsTree.composite.BoxFactory;
import com.mitator.fdt.ui.settingsTree.composite.TopBox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPluginContribution;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.jdom.Element;
import org.junit.Test;

/**
 * Every preference and property page of the plug-in opens in the workbench's dialogs without a
 * problem (the Problems page with a tab a language); the pages show the stored values and OK stores what was changed (Typing preferences,
 * the project's compiler and build path properties).
 */
public class PreferencePagesPlatformTest {

	/**
	 * Key in the plug-in's preference store, read before the change and again after Apply and
	 * Close.
	 */
	private static final String WRAP_STRINGS = "com.mitator.fdt.ui.preferences.TypingPreferences.WRAP_STRINGS";

	@Test
	public void pagesOpenShowAndStoreValues() throws Exception {
		IProject project = Workbench.createWizardProject("PagesProject");
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);

		final PreferenceDialog preferences = PreferencesUtil.createPreferenceDialogOn(Workbench.shell(),
				"com.mitator.fdt.ui.preferences.FlashBase", null, null);
		// page() reads node.getPage().getControl(), and a node has no page until it has been
		// shown, so this call must come first.
		showAll(preferences);
		List<TabFolder> languages = Workbench.findAll(page(preferences, "com.mitator.fdt.ui.preferences.Problem"),
				TabFolder.class);
		// At least one TabFolder with one or more tabs is on the Problems page.
		assertTrue("no language tabs on the Problems page", !languages.isEmpty() && languages.get(0).getItemCount() > 0);
		IPreferenceStore store = FDTUIPlugin.getDefault().getPreferenceStore();
		boolean wrap = store.getBoolean(WRAP_STRINGS);
		Button wrapBox = Workbench.find(page(preferences, "com.mitator.fdt.ui.preferences.Typing"), Button.class,
				"Wrap automatically");
		assertEquals(wrap, wrapBox.getSelection());
		// No Selection event is sent here; the check on the store after Apply and Close shows the
		// page takes the checkbox state when OK is pressed.
		wrapBox.setSelection(!wrap);
		// in free mode the MXML formatter page keeps its settings and says so
		List<String> notices = press(preferences, "Apply and Close");
		// Exactly one dialog may appear, and it must be the edition notice.
		assertTrue(notices.toString(), notices.size() == 1
				&& notices.get(0).contains("This feature is only available in FDT Max edition."));
		assertEquals(!wrap, store.getBoolean(WRAP_STRINGS));

		// one property dialog: OK of the build path page starts a clean build, and the compiler page writes after it
		PreferenceDialog properties = PreferencesUtil.createPropertyDialogOn(Workbench.shell(), project,
				"com.mitator.fdt.ui.properties.FlashBuildPropertyPage", null, null);
		showAll(properties);
		List<String> shown = new ArrayList<String>();
		items(page(properties, "com.mitator.fdt.ui.properties.FlashBuildPropertyPage"), shown);
		assertTrue("source folder not shown: " + shown, shown.contains("src"));
		String sdkSwc = flashProject.getServiceFactory().getClasspath().getRawSdkSwcPaths().get(0);
		// Only the file name after the last '/' is compared, for example "c.swc" for "a/b/c.swc",
		// matched against all shown labels joined together.
		assertTrue(sdkSwc + " not shown: " + shown, shown.toString().contains(sdkSwc.substring(sdkSwc.lastIndexOf('/') + 1)));
		boolean passSwcs = flashProject.getCompilerArgumentSettings().getPassSwcs();
		Button passSwcsBox = Workbench.find(page(properties, "com.mitator.fdt.ui.properties.FlashCompilerPropertyPage"),
				Button.class, "Auto add project SWCs to arguments (-l)");
		assertEquals(passSwcs, passSwcsBox.getSelection());
		passSwcsBox.setSelection(!passSwcs);
		// Unlike the wrap checkbox, this page needs the Selection event to record the change.
		passSwcsBox.notifyListeners(SWT.Selection, null);
		// no problem dialog; the MXML formatter page's notice is shown at most once a second
		for (String notice : press(properties, "Apply and Close")) {
			assertTrue(notice, notice.contains("This feature is only available in FDT Max edition."));
		}
		// Looked up again after the dialog has closed and the build has run, so the value is read
		// through a fresh adapter lookup.
		flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		assertEquals(!passSwcs, flashProject.getCompilerArgumentSettings().getPassSwcs());
	}

	/** Settings loaded into the combo and text boxes of a settings tree send no change event, as an edit does. */
	@Test
	public void loadedSettingsSendNoChangeEvent() throws Exception {
		Element group = new Element("group").setAttribute("label", "Settings");
		// The enumerated type string('a','b') is shown as a Combo and the plain string as a Text,
		// which the lookups below rely on.
		group.addContent(new Element("variable").setAttribute("name", "kind").setAttribute("label", "Kind")
				.setAttribute("type", "string('a','b')").setAttribute("default", "a"));
		group.addContent(new Element("variable").setAttribute("name", "title").setAttribute("label", "Title")
				.setAttribute("type", "string").setAttribute("default", "x"));
		Shell shell = new Shell(Display.getDefault());
		try {
			TopBox top = BoxFactory.create(shell, SettingsTreeBuilder.createGroup(group), null);
			List<Object> changes = new ArrayList<Object>();
			top.addSettingsTreeBoxListener((variable, value) -> changes.add(value));
			// Both loaded values differ from the defaults "a" and "x", so an edit would have sent
			// an event for each.
			top.updateSettings(variable -> variable.getName().equals("kind") ? "b" : "y");
			assertEquals("b", Workbench.findAll(top.getControl(), Combo.class).get(0).getText());
			assertEquals("y", Workbench.findAll(top.getControl(), Text.class).get(0).getText());
			assertEquals("[]", changes.toString());
		} finally {
			// Disposing the shell also disposes the box's controls, even when an assertion failed.
			shell.dispose();
		}
	}

	/** Selects each page of this plug-in in the dialog's tree; each must show its control, and no problem dialog. */
	private static void showAll(final PreferenceDialog dialog) throws Exception {
		final List<String> pages = new ArrayList<String>();
		List<String> problems = Workbench.closingDialogs(() -> {
			// PRE_ORDER visits each parent node before its children. Only nodes contributed by the
			// plug-in with id "com.mitator.fdt.ui" are selected.
			for (Object element : dialog.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
				IPreferenceNode node = (IPreferenceNode) element;
				if (node instanceof IPluginContribution
						&& "com.mitator.fdt.ui".equals(((IPluginContribution) node).getPluginId())) {
					// Selecting with reveal true makes the dialog create and show the page, which
					// is why its control exists afterwards.
					dialog.getTreeViewer().setSelection(new StructuredSelection(node), true);
					assertNotNull(node.getId() + " not shown", node.getPage().getControl());
					pages.add(node.getId());
				}
			}
		});
		assertEquals("[]", problems.toString());
		// More than one page must have been shown, so the plug-in filter found its nodes.
		assertTrue(pages.toString(), pages.size() > 1);
	}

	private static Composite page(PreferenceDialog dialog, String id) {
		for (Object element : dialog.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
			IPreferenceNode node = (IPreferenceNode) element;
			if (id.equals(node.getId())) {
				// The first node in pre-order with this id wins; its page must already have been
				// shown, as showAll ensures.
				return (Composite) node.getPage().getControl();
			}
		}
		throw new AssertionError("no page " + id);
	}

	/** Presses the button; returns what the dialogs that opened meanwhile showed. */
	private static List<String> press(final PreferenceDialog dialog, final String label) throws Exception {
		return Workbench.closingDialogs(() -> {
			Workbench.press(dialog.getShell(), label);
			// The build wait is inside the lambda, so dialogs opened by a build that OK started
			// are also collected.
			Workbench.waitForBuild();
		});
	}

	private static void items(Composite root, List<String> texts) {
		for (Control child : root.getChildren()) {
			// Tree and Table are themselves Composites, so they are tested first and never
			// searched as plain containers. A Table item contributes only its first column's text.
			if (child instanceof Tree) {
				treeItems(((Tree) child).getItems(), texts);
			} else if (child instanceof Table) {
				for (TableItem item : ((Table) child).getItems()) {
					texts.add(item.getText());
				}
			} else if (child instanceof Composite) {
				items((Composite) child, texts);
			}
		}
	}

	/**
	 * Depth-first: each item's text is added before those of its children.
	 */
	private static void treeItems(TreeItem[] items, List<String> texts) {
		for (TreeItem item : items) {
			texts.add(item.getText());
			treeItems(item.getItems(), texts);
		}
	}
}

/*
 * Drives the font library editor through its form widgets. The first test writes an empty library
 * file into a new project, opens it, presses Add, and fills the character set and include fields,
 * which it finds by their labels. It then saves and checks the XML written back to the file.
 * Before pressing Create Library it starts a dialog watcher, so the modal notice is answered with
 * OK and recorded. The second test opens two new-file variants and checks the library name written
 * on save.
 */
package com.mitator.fdt.flc.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.flc.editor.FLCEditor;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/**
 * The font library editor opens a .ffl file; a font added with its character range and extra characters is
 * saved into the file; "Create Library" is a full-edition job, so in free mode it shows the free-mode notice and
 * generates no font classes.
 */
public class FontLibraryEditorPlatformTest {

	@Test
	public void editsFontsAndRangesAndCreatesLibraryInFreeMode() throws Exception {
		IProject project = Workbench.createProject("fonts");
		IFile ffl = Workbench.write(project, "src/Fonts.ffl", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<library name=\"Fonts\" output=\"src\" format=\"2\" static=\"true\">\n</library>");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		FLCEditor editor = (FLCEditor) IDE.openEditor(page, ffl);
		// Lets the UI thread run so the opened editor has built its form page before the form is
		// looked up. The shorter spin after Add gives the new font row time to appear.
		Workbench.spin(500);
		Control form = editor.getActivePageInstance().getManagedForm().getForm();

		Workbench.find(form, Button.class, "Add").notifyListeners(SWT.Selection, null);
		Workbench.spin(300);
		// The character set table is the sibling right after the "Character Set:" label (count 1).
		// Selection is fired by hand because select alone sends no event to the editor.
		Table ranges = (Table) next(form, "Character Set:", 1);
		ranges.select(0);
		ranges.notifyListeners(SWT.Selection, null);
		((Text) next(form, "Include Chars:", 1)).setText("xyzx");
		assertTrue(editor.isDirty());
		editor.doSave(null);
		String saved = Workbench.read(ffl);
		// (?s) lets .* cross line breaks. The saved font must carry a word id, a family, style 0
		// and a numeric cs attribute.
		assertTrue(saved, saved.matches("(?s).*<font id=\"\\w+\" family=\"[^\"]+\" style=\"0\" cs=\"\\d+\".*"));
		// The typed "xyzx" must reach the file as a non-empty include element.
		assertTrue(saved, saved.contains("<include chars=\"") && !saved.contains("chars=\"\""));

		final List<String> notices = new ArrayList<String>();
		DialogWatcher watcher = DialogWatcher.start((shell, text) -> {
			if (text.contains("only available in")) {
				notices.add(text);
				Workbench.press(shell, "OK");
				return true;
			}
			return false;
		});
		try {
			Workbench.find(form, Button.class, "Create Library").notifyListeners(SWT.Selection, null);
			// The wait's result is not asserted here. The count check after the finally reports a
			// missing or repeated notice, with the texts collected.
			Workbench.waitFor(10000, () -> !notices.isEmpty());
		} finally {
			watcher.stop();
			page.closeAllEditors(false);
		}
		// Exactly one notice, so the watcher answered the dialog once and no second notice
		// followed.
		assertEquals(notices.toString(), 1, notices.size());
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
		// After the refresh, src still holds only Fonts.ffl, so no font classes were generated.
		assertEquals(1, project.getFolder("src").members().length);
	}

	/** A new library file (File > New > File: empty, or a bare library element) opens named after the file. */
	@Test
	public void opensNewEmptyLibraryFile() throws Exception {
		IProject project = Workbench.createProject("newFonts");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			// An empty file and a bare library element without attributes are both expected to
			// open and save.
			for (String contents : new String[] { "", "<library/>" }) {
				IFile ffl = Workbench.write(project, "src/Glyphs.ffl", contents);
				FLCEditor editor = (FLCEditor) IDE.openEditor(page, ffl);
				Workbench.spin(500);
				Control form = editor.getActivePageInstance().getManagedForm().getForm();
				Workbench.find(form, Button.class, "Add").notifyListeners(SWT.Selection, null);
				Workbench.spin(300);
				editor.doSave(null);
				String saved = Workbench.read(ffl);
				// The library name comes from the file name Glyphs, and output is written empty.
				assertTrue(saved, saved.contains("<library name=\"Glyphs\" output=\"\"") && saved.contains("<font id="));
				// Closing inside the loop makes the second pass open the rewritten file, not reuse
				// the already open editor.
				page.closeAllEditors(false);
			}
		} finally {
			// Closes editors as well when an assertion fails partway through the loop.
			page.closeAllEditors(false);
		}
	}

	/** The control that follows the label with this text among its siblings, skipping count - 1 others. */
	private static Control next(Control root, String label, int count) {
		for (Label candidate : Workbench.findAll(root, Label.class)) {
			if (label.equals(candidate.getText())) {
				Control[] siblings = candidate.getParent().getChildren();
				for (int i = 0; i < siblings.length; i++) {
					if (siblings[i] == candidate) {
						// With count 1 this is the next sibling. A label that is the last child
						// makes this index run past the array.
						return siblings[i + count];
					}
				}
			}
		}
		// Reached when no Label anywhere under root has exactly this text.
		throw new AssertionError("no label " + label);
	}
}

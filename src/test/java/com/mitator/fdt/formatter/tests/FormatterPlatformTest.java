/*
 * Checks the quick-format command in the ActionScript and MXML editors. Each sample must come out
 * as an exact expected text, and formatting a second time must change nothing. It also opens the
 * two formatter preference pages and checks that their previews show formatted examples and change
 * when an option is toggled. One project is created and built once for the class; its Box class
 * gives the MXML sample a tag type with a label property. Editors are closed after each test, so
 * each sample opens in a fresh editor.
 */
package com.mitator.fdt.formatter.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Format (Ctrl+Shift+F) in the AS3 and the MXML editor, in free mode with the formatter's
 * default rules: the text comes out re-indented and re-spaced, and a second format changes
 * nothing.
 */
public class FormatterPlatformTest {

	/**
	 * The command id run on the open editor for both file types.
	 */
	private static final String FORMAT = "com.mitator.fdt.ui.editor.actions.ASQuickFormat";

	private static IProject project;

	@BeforeClass
	public static void createProject() throws Exception {
		// Box.as is built before any test so that local:Box in the MXML sample resolves to a known
		// class.
		project = Workbench.createFlexProject("formatterTest");
		Workbench.write(project, "src/Box.as", "package {\n\tpublic class Box {\n\t\tpublic var label:String;\n\t}\n}\n");
		Workbench.build();
	}

	@After
	public void closeEditors() {
		Workbench.closeEditors();
	}

	@Test
	public void formatsAs3File() throws Exception {
		String messy = "package f{\n"
				+ "public class Messy{\n"
				+ "private var count:int=1;\n"
				+ "public function run(a:int,b:int):void{\n"
				+ "if(a>b){count=count+a;}\n"
				+ "}\n"
				+ "}\n"
				+ "}\n";
		// Expected rules shown by this sample: tab indentation per block, spaces around ":" and
		// "=" and after commas, a blank line between the field and the method, and a block body
		// moved onto its own line.
		assertFormats("src/f/Messy.as", messy, "package f {\n"
				+ "\tpublic class Messy {\n"
				+ "\t\tprivate var count : int = 1;\n"
				+ "\n"
				+ "\t\tpublic function run(a : int, b : int) : void {\n"
				+ "\t\t\tif (a > b) {\n"
				+ "\t\t\t\tcount = count + a;\n"
				+ "\t\t\t}\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n");
	}

	@Test
	public void formatsMxmlFile() throws Exception {
		String messy = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<local:Box xmlns:fx=\"http://ns.adobe.com/mxml/2009\"   xmlns:local=\"*\">\n"
				+ "<local:Box label=\"a\"/>\n"
				+ "      <local:Box   label = \"b\" />\n"
				+ "</local:Box>\n";
		// Expected here: runs of spaces between attributes collapse to one, spaces around "=" and
		// before "/>" go, and each child is indented one tab.
		assertFormats("src/Boxes.mxml", messy, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<local:Box xmlns:fx=\"http://ns.adobe.com/mxml/2009\" xmlns:local=\"*\">\n"
				+ "\t<local:Box label=\"a\"/>\n"
				+ "\t<local:Box label=\"b\"/>\n"
				+ "</local:Box>\n");
	}

	/** Each preview of the AS3 and MXML formatter pages shows its example formatted, and follows a changed option. */
	@Test
	public void previewsShowExamplesAndFollowOptions() throws Exception {
		// Each row holds the page id, the text of an option check box on it, and the number of
		// preview widgets the page must show.
		String[][] pages = { { "com.mitator.fdt.ui.preferences.ASFormatter", "Method Declarations", "4" },
				{ "com.mitator.fdt.ui.preferences.MxmlFormatter", "CDATA with ActionScript", "2" } };
		for (String[] page : pages) {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(Workbench.shell(), page[0],
					new String[] { page[0] }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				Composite control = (Composite) ((IPreferencePage) dialog.getSelectedPage()).getControl();
				List<StyledText> previews = Workbench.findAll(control, StyledText.class);
				assertEquals(page[0], Integer.parseInt(page[2]), previews.size());
				for (StyledText preview : previews) {
					// Each preview must hold a tab-indented line, which the messy examples only
					// get by being formatted.
					assertTrue(page[0], preview.getText().contains("\n\t"));
				}
				String before = texts(previews);
				Button option = Workbench.find(control, Button.class, page[1]);
				// setSelection sends no event, so Selection is fired by hand. Flipping the current
				// value changes the option whatever its default.
				option.setSelection(!option.getSelection());
				option.notifyListeners(SWT.Selection, null);
				assertNotEquals(page[1], before, texts(previews));
			} finally {
				dialog.close();
			}
		}
	}

	/**
	 * Joins the texts with a NUL after each, so text moving from one preview to the next still
	 * gives a different string.
	 */
	private static String texts(List<StyledText> previews) {
		StringBuilder texts = new StringBuilder();
		for (StyledText preview : previews) {
			texts.append(preview.getText()).append('\0');
		}
		return texts.toString();
	}

	private static void assertFormats(String path, String messy, String expected) throws Exception {
		AbstractFDTEditor editor = Workbench.open(Workbench.write(project, path, messy));
		Workbench.execute(editor, FORMAT);
		String formatted = editor.getDocument().get();
		assertEquals(expected, formatted);
		// The second format must leave the document unchanged, so formatting is stable.
		Workbench.execute(editor, FORMAT);
		assertEquals(formatted, editor.getDocument().get());
	}
}

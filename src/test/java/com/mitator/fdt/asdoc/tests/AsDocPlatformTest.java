/*
 * Writes two documented ActionScript classes into a new project, builds it and opens Main in the
 * ActionScript editor. AsDoc is checked in two places: the editor's text hover, reached through
 * the editor's source viewer configuration, and the AsDoc view, which follows the editor's caret.
 * The view's Open Declaration toolbar action must then open Shape.as. The finally block hides the
 * view and closes both editors without saving, so no view or editor from this test stays open on
 * the page.
 */
package com.mitator.fdt.asdoc.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.asdoc.internal.AsDocBrowserInformationControlInput;
import com.mitator.fdt.ui.asdoc.view.AsDocView;
import com.mitator.fdt.ui.editor.ASEditor;

import java.lang.reflect.Method;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextHoverExtension2;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.browser.Browser;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.Test;

/**
 * The AsDoc of a documented class: the hover of the ActionScript editor and the AsDoc view show it (in free
 * mode cut to its first hundred characters, with the notice, so its "see also" links are cut off), and the
 * view's Open Declaration opens the documented class.
 */
public class AsDocPlatformTest {

	private static final String SHAPE = "package app {\n"
			+ "\t/**\n"
			+ "\t * A shape with an outline and a fill. Shapes are drawn on the stage in the order they were\n"
			+ "\t * added, each one above the shapes added before it.\n"
			+ "\t * @see app.Main\n"
			+ "\t */\n"
			+ "\tpublic class Shape {\n"
			+ "\t}\n"
			+ "}\n";

	/**
	 * Shape appears only once, in the field type, and the local's initializer "3;" is unique in
	 * the text, so both indexOf calls below find one fixed spot each.
	 */
	private static final String MAIN = "package app {\n"
			+ "\t/** The application. */\n"
			+ "\tpublic class Main {\n"
			+ "\t\tpublic var shape:Shape;\n"
			+ "\t\tpublic function draw():void {\n"
			+ "\t\t\tvar width:Number = 3;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	@Test
	public void hoverAndViewShowAsDocWithWorkingLinks() throws Exception {
		IProject project = Workbench.createProject("asdoc");
		IFile shape = Workbench.write(project, "src/app/Shape.as", SHAPE);
		IFile main = Workbench.write(project, "src/app/Main.as", MAIN);
		Workbench.build();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ASEditor editor = Workbench.open(main);
		// Adding one puts the offset inside the type name of the field rather than at its first
		// character.
		int offset = MAIN.indexOf("Shape;") + 1;

		// Reflection with setAccessible reaches the editor's configuration. The text hover for the
		// default content type is taken from that configuration.
		Method configuration = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
		configuration.setAccessible(true);
		ISourceViewer viewer = editor.getViewer();
		ITextHover hover = ((SourceViewerConfiguration) configuration.invoke(editor)).getTextHover(viewer,
				IDocument.DEFAULT_CONTENT_TYPE);
		String html = hoverHtml(hover, viewer, offset);
		assertTrue(html, html.contains("<b>app.Shape</b>") && html.contains("A shape with an outline and a fill."));
		assertTrue(html, html.contains("Complete AsDoc support is only available in")
				&& !html.contains("each one above the shapes added before it") && !html.contains("master://"));
		html = hoverHtml(hover, viewer, MAIN.indexOf("3;")); // a local variable, named after its type
		// The bold name joins the class and the variable: app.Main.width.
		assertTrue(html, html.contains("<b>app.Main.width</b>"));

		AsDocView view = (AsDocView) page.showView(AsDocView.ID);
		try {
			Browser browser = (Browser) view.getControl();
			// The editor is activated and the caret moved, and the browser text is then awaited,
			// so the view is checked only after it has updated for Shape.
			page.activate(editor);
			editor.selectAndReveal(offset, 0);
			assertTrue(Workbench.waitFor(10000, () -> browser.getText().contains("<b>app.Shape</b>")));
			assertTrue(browser.getText(), browser.getText().contains("Complete AsDoc support is only available in"));
			action(view, "Open Declaration").run();
			// Passes only if the editor made active by the action has Shape.as as its input.
			assertEquals(shape, page.getActiveEditor().getEditorInput().getAdapter(IFile.class));
		} finally {
			page.hideView(view);
			// The Shape editor is found by its input; false closes it without saving.
			page.closeEditors(page.findEditors(new FileEditorInput(shape), null, IWorkbenchPage.MATCH_INPUT), false);
			page.closeEditor(editor, false);
		}
	}

	/**
	 * Asks for the hover region first, then for the info of that region. The casts need the hover
	 * to implement ITextHoverExtension2 and to return an AsDocBrowserInformationControlInput;
	 * otherwise a ClassCastException fails the test.
	 */
	private static String hoverHtml(ITextHover hover, ISourceViewer viewer, int offset) {
		IRegion region = hover.getHoverRegion(viewer, offset);
		return ((AsDocBrowserInformationControlInput) ((ITextHoverExtension2) hover).getHoverInfo2(viewer, region))
				.getHtml();
	}

	/**
	 * Searches only the view's toolbar and returns the first action whose text matches. If nothing
	 * matches, it throws an AssertionError that names the text.
	 */
	private static IAction action(AsDocView view, String text) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
				return ((ActionContributionItem) item).getAction();
			}
		}
		throw new AssertionError("no action " + text);
	}
}

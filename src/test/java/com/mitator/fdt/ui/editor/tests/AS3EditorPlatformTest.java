/*
 * Runs the AS3 editor's features against one project that every test shares, with src/a/Shape.as,
 * src/a/Circle.as and src/c/Drawing.as written and built once before any test. Each test opens an
 * editor, usually through the open helper (write, wait for the build, open). It then either runs a
 * command by id on the editor or builds the processor or detector itself. Colouring, folding,
 * annotations, organize imports and builds finish later, so results are polled with
 * Workbench.waitFor and not read at once. Files a test writes stay in the shared project
 * afterwards. Editors are closed after every test.
 */
package com.mitator.fdt.ui.editor.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.internal.ui.editor.hyperlinks.FDTDeclarationDetector;
import com.mitator.fdt.internal.ui.search.FDTSearchResult;
import com.mitator.fdt.internal.ui.search.FDTSearchResultPage;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.ASEditor;
import com.mitator.fdt.ui.editor.contentassist.FDTMainCompletionProcessor;
import com.mitator.fdt.ui.editor.quickassist.FDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.TextInvocationContext;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResultViewPart;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.search.ui.text.Match;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The AS3 editor's jobs on a built AS3 project, each through the editor as the workbench opens it
 * and the commands, processors and detectors its configuration installs.
 */
public class AS3EditorPlatformTest {

	/**
	 * Tests compute offsets with SHAPE.indexOf on this exact text: the first "Shape" is the class
	 * name and the first "draw" is the method's declaration.
	 */
	private static final String SHAPE = "package a {\n"
			+ "\tpublic class Shape {\n"
			+ "\t\tpublic var area:Number;\n"
			+ "\t\tpublic function draw():void {\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	private static final String CIRCLE = "package a {\n"
			+ "\tpublic class Circle extends Shape {\n"
			+ "\t}\n"
			+ "}\n";

	private static final String DRAWING = "package c {\n"
			+ "\timport a.Shape;\n"
			+ "\tpublic class Drawing {\n"
			+ "\t\tprivate var shape:Shape = new Shape();\n"
			+ "\t\tpublic function render():void {\n"
			+ "\t\t\tshape.draw();\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	/**
	 * Set once in createProject and never replaced, so a file written by one test, such as
	 * src/c/Singer.as with its problem, is still there for the tests after it.
	 */
	private static IProject project;

	@BeforeClass
	public static void createProject() throws Exception {
		// All three files are written before the single build, so Circle's superclass and
		// Drawing's import resolve before any test runs.
		project = Workbench.createProject("editorTest");
		Workbench.write(project, "src/a/Shape.as", SHAPE);
		Workbench.write(project, "src/a/Circle.as", CIRCLE);
		Workbench.write(project, "src/c/Drawing.as", DRAWING);
		Workbench.build();
	}

	@After
	public void closeEditors() {
		// Runs after each test so that activeEditor() and the editors a later test opens are not
		// mixed with editors this test left open.
		Workbench.closeEditors();
	}

	/**
	 * Opening an .as file: keywords, strings and comments coloured, regular expressions by semantic
	 * highlighting, folding regions and an outline.
	 */
	@Test
	public void opensColouredWithFoldingAndOutline() throws Exception {
		String text = "package b {\n"
				+ "\t// a comment\n"
				+ "\tpublic class Painter {\n"
				+ "\t\tprivate var name:String = \"brush\";\n"
				+ "\t\tpublic function paint():void {\n"
				+ "\t\t\tname = name + /br+ush/;\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n";
		ASEditor editor = open("src/b/Painter.as", text);
		StyledText widget = editor.getViewer().getTextWidget();
		// Static colouring is compared with the colours the preference store holds; the +1 on the
		// string's offset lands inside the literal, past its opening quote.
		assertEquals(colour("AS_KEYWORD"), foreground(widget, text.indexOf("class")));
		assertEquals(colour("STRING"), foreground(widget, text.indexOf("\"brush\"") + 1));
		assertEquals(colour("SINGLELINE_COMMENT"), foreground(widget, text.indexOf("a comment")));
		// Semantic highlighting comes after reconciling, so its fixed colour is polled for up to
		// 20 seconds rather than read at once; +1 puts the offset inside the regular expression,
		// past its slash.
		int regex = text.indexOf("/br+ush/") + 1;
		assertTrue("regular expression not highlighted",
				Workbench.waitFor(20000, () -> new RGB(128, 64, 0).equals(foreground(widget, regex))));

		// The projection model fills in after the editor has parsed the file, so the test waits
		// until it holds at least one annotation.
		ProjectionAnnotationModel folding = (ProjectionAnnotationModel) editor
				.getAdapter(ProjectionAnnotationModel.class);
		assertTrue("no folding regions", Workbench.waitFor(20000, () -> folding.getAnnotationIterator().hasNext()));

		String labels = Workbench.outline(editor);
		assertTrue(labels, labels.contains("Painter") && labels.contains("paint") && labels.contains("name"));
	}

	/** The outline handles a click once, however often the workbench asks the page for its control. */
	@Test
	public void outlineKeepsOneSelectionListener() throws Exception {
		ASEditor editor = open("src/b/Brush.as", "package b {\n\tpublic class Brush {\n\t}\n}\n");
		Workbench.outline(editor);
		// The count before the two extra getControl calls is the baseline; if each call added a
		// listener, the count afterwards would be two higher.
		int listeners = Workbench.outlineListeners(editor);
		IContentOutlinePage page = (IContentOutlinePage) editor.getAdapter(IContentOutlinePage.class);
		page.getControl();
		page.getControl();
		assertEquals(listeners, Workbench.outlineListeners(editor));
	}

	/**
	 * Content assist after "obj." lists the members of its type; on a type name it proposes the
	 * project's and the SDK's types and adds the import.
	 */
	@Test
	public void contentAssistListsMembersAndImportsTypes() throws Exception {
		String text = "package c {\n"
				+ "\timport a.Shape;\n"
				+ "\tpublic class Assisted {\n"
				+ "\t\tpublic function run(obj:Shape):void {\n"
				+ "\t\t\tobj.;\n"
				+ "\t\t\tvar other:Circ;\n"
				+ "\t\t\tvar view:Spr;\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n";
		ASEditor editor = open("src/c/Assisted.as", text);
		// The offset is just after the dot of "obj.", where completion lists the members of Shape.
		String members = Workbench.displayStrings(propose(editor, text.indexOf("obj.") + 4));
		assertTrue(members, members.contains("area") && members.contains("draw"));

		// Offset just after "Circ", before the semicolon, so the proposal completes that prefix.
		int offset = text.indexOf("Circ;") + 4;
		apply(find(propose(editor, offset), "Circle"), editor, offset);
		// The offset is taken again from the live document, since applying Circle inserted text
		// and an import and moved everything after them.
		offset = editor.getDocument().get().indexOf("Spr;") + 3;
		apply(find(propose(editor, offset), "Sprite"), editor, offset);
		String result = editor.getDocument().get();
		assertTrue(result, result.contains("var other:Circle;") && result.contains("import a.Circle;"));
		assertTrue(result, result.contains("var view:Sprite;") && result.contains("import flash.display.Sprite;"));
	}

	/**
	 * Quick fix on an unresolved type offers to create the class. Creating it is an edition
	 * feature: in free mode applying it shows the notice and creates nothing.
	 */
	@Test
	public void quickFixOffersClassForUnresolvedType() throws Exception {
		String text = "package d {\n"
				+ "\tpublic class Client {\n"
				+ "\t\tprivate var widget:Widget;\n"
				+ "\t}\n"
				+ "}\n";
		ASEditor editor = open("src/d/Client.as", text);
		// The +2 puts the offset inside "Widget", where the unresolved type is reported.
		int offset = text.indexOf("Widget;") + 2;
		FDTQuickAssistProcessor processor = new FDTQuickAssistProcessor(editor.getViewer());
		TextInvocationContext context = new TextInvocationContext(editor.getViewer(), offset, -1);
		assertTrue(processor.canAssist(context));
		ICompletionProposal create = find(processor.computeQuickAssistProposals(context), "Create Class 'Widget'");
		// Closes every dialog that appears and keeps its text, so the free-mode notice neither
		// blocks the test nor gets lost.
		DialogWatcher watcher = DialogWatcher.start(Workbench::close);
		try {
			apply(create, editor, offset);
			assertTrue(Workbench.waitFor(20000, () -> watcher.all().contains("only available in FDT Max")));
		} finally {
			watcher.stop();
		}
		// Checked after the watcher is stopped: the notice is shown instead of creating the class,
		// so no file for it exists.
		assertFalse(project.getFile("src/d/Widget.as").exists());
	}

	/** Mark occurrences highlights every use of the variable under the caret. */
	@Test
	public void marksOccurrencesOfVariable() throws Exception {
		String text = "package e {\n"
				+ "\tpublic class Counter {\n"
				+ "\t\tpublic function count():int {\n"
				+ "\t\t\tvar total:int = 0;\n"
				+ "\t\t\ttotal = total + 1;\n"
				+ "\t\t\treturn total;\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n";
		ASEditor editor = open("src/e/Counter.as", text);
		// The caret goes inside the first "total" of the assignment line; every occurrence should
		// then be marked, not only that one.
		editor.selectAndReveal(text.indexOf("total = ") + 1, 0);
		Set<Integer> expected = new TreeSet<Integer>();
		// Collects the start offset of each "total": the declaration, the two on the assignment
		// line and the one in return, which the next line checks are four.
		for (int i = text.indexOf("total"); i >= 0; i = text.indexOf("total", i + 1)) {
			expected.add(i);
		}
		assertEquals(4, expected.size());
		assertTrue("occurrences: " + occurrences(editor),
				Workbench.waitFor(20000, () -> occurrences(editor).equals(expected)));
	}

	/** Two problems with one text in a file keep a mark each while the file is edited. */
	@Test
	public void marksEachProblemOfTheSameText() throws Exception {
		String text = "package f {\n"
				+ "\tpublic class Scale {\n"
				+ "\t\tpublic function min():int {\n"
				+ "\t\t}\n"
				+ "\t\tpublic function max():int {\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n";
		ASEditor editor = open("src/f/Scale.as", text);
		// min and max each declare an int return and have an empty body, so the editor shows one
		// mark for each.
		assertTrue("marks: " + problemMarks(editor), Workbench.waitFor(20000, () -> problemMarks(editor).size() == 2));
		// The last "\t}" is the class's closing line, so mid goes in after max, still inside the
		// class; the edit stays unsaved and only the editor's reconciling can add the third mark.
		editor.getDocument().replace(text.lastIndexOf("\t}"), 0, "\t\tpublic function mid():int {\n\t\t}\n");
		assertTrue("marks: " + problemMarks(editor), Workbench.waitFor(20000, () -> problemMarks(editor).size() == 3));
	}

	/** F3 on a type name and Ctrl+click on a method call open the declaration in its own file. */
	@Test
	public void opensDeclarationInOtherFile() throws Exception {
		ASEditor editor = Workbench.open(project.getFile("src/c/Drawing.as"));
		// The caret lies inside the type in "shape:Shape = ", not the field name, so open
		// declaration goes to the class Shape.
		editor.selectAndReveal(DRAWING.indexOf("Shape = ") + 1, 0);
		Workbench.execute(editor, "com.mitator.fdt.ui.editor.actions.navigation.ASOpenDeclaration");
		assertEquals("Shape.as", activeEditor().getEditorInput().getName());

		// Drawing is reopened on its own so that the editor the hyperlink opens becomes the active
		// one, not the Shape.as editor F3 left behind.
		Workbench.closeEditors();
		editor = Workbench.open(project.getFile("src/c/Drawing.as"));
		// A zero-length region inside "draw" of "shape.draw()" is what Ctrl+hover hands to the
		// detector; false asks for links even where more than one could be shown.
		IHyperlink[] links = new FDTDeclarationDetector(editor.getViewer(), editor).detectHyperlinks(
				editor.getViewer(), new Region(DRAWING.indexOf("draw()") + 1, 0), false);
		assertEquals(1, links.length);
		links[0].open();
		// Gives the UI thread time to open Shape.as and select the name before the active editor
		// is read.
		Workbench.spin(300);
		IEditorPart shape = activeEditor();
		assertEquals("Shape.as", shape.getEditorInput().getName());
		// The selection must start where the name of draw's declaration starts, not at the start
		// of the file.
		assertEquals(SHAPE.indexOf("draw"), ((ASEditor) shape).getViewer().getSelectedRange().x);
	}

	/**
	 * The quick outline, open-type and type hierarchy views are edition features: in free mode each
	 * command answers with the notice instead of the popup.
	 */
	@Test
	public void quickViewsAnswerWithFreeModeNotice() throws Exception {
		ASEditor editor = Workbench.open(project.getFile("src/a/Shape.as"));
		editor.selectAndReveal(SHAPE.indexOf("Shape"), 0);
		DialogWatcher watcher = DialogWatcher.start(Workbench::close);
		String[] commands = { "com.mitator.fdt.ui.editor.actions.navigation.ASQuickOutline",
				"com.mitator.fdt.ui.editor.actions.navigation.ASOpenQuickType",
				"com.mitator.fdt.ui.editor.actions.navigation.ASQuickTypeHierarchy" };
		try {
			for (int i = 0; i < commands.length; i++) {
				// the notice is shown at most once a second
				Workbench.spin(1100);
				Workbench.execute(editor, commands[i]);
				// A copy of i+1 for the lambda; the watcher's answered list grows by one entry for
				// each notice, so the i-th command must bring the size to i+1.
				int shown = i + 1;
				assertTrue(commands[i], Workbench.waitFor(20000, () -> watcher.answered.size() == shown));
				assertTrue(watcher.answered.get(i), watcher.answered.get(i).contains("only available in FDT Max"));
			}
		} finally {
			watcher.stop();
		}
	}

	/** Organize imports adds the missing import and removes the unused one. */
	@Test
	public void organizeImportsAddsAndRemoves() throws Exception {
		ASEditor editor = open("src/f/Tidy.as", "package f {\n"
				+ "\timport c.Drawing;\n"
				+ "\tpublic class Tidy {\n"
				+ "\t\tprivate var circle:Circle;\n"
				+ "\t}\n"
				+ "}\n");
		// In package f, Circle needs "import a.Circle", and the import of c.Drawing is not used.
		Workbench.execute(editor, "com.mitator.fdt.ui.editor.actions.ASOrganizeImports");
		assertTrue(editor.getDocument().get(),
				Workbench.waitFor(20000, () -> editor.getDocument().get().contains("import a.Circle;")));
		assertFalse(editor.getDocument().get().contains("import c.Drawing;"));
	}

	/** Toggle comment comments and uncomments the selected lines; duplicate line copies the caret's line. */
	@Test
	public void togglesCommentAndDuplicatesLine() throws Exception {
		String text = "package g {\n"
				+ "\tpublic class Lines {\n"
				+ "\t\tpublic function f():void {\n"
				+ "\t\t\tvar x:int = 1;\n"
				+ "\t\t\tvar y:int = 2;\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n";
		ASEditor editor = open("src/g/Lines.as", text);
		IDocument document = editor.getDocument();
		// The selection runs from "var x" to just before "2;", covering part of two lines; the
		// toggle acts on whole lines and puts "//" at column 0, in front of the tabs.
		editor.selectAndReveal(text.indexOf("var x"), text.indexOf("2;") - text.indexOf("var x"));
		Workbench.execute(editor, "com.mitator.fdt.ui.editor.actions.ASToggleComment");
		assertTrue(document.get(), document.get().contains("\n//\t\t\tvar x:int = 1;\n//\t\t\tvar y:int = 2;\n"));
		Workbench.execute(editor, "com.mitator.fdt.ui.editor.actions.ASToggleComment");
		// A second toggle on the still-selected lines must give back the original text exactly.
		assertEquals(text, document.get());

		editor.selectAndReveal(text.indexOf("var y"), 0);
		Workbench.execute(editor, "com.mitator.fdt.ui.editor.actions.ASDuplicateLine");
		assertTrue(document.get(), document.get().contains("\t\t\tvar y:int = 2;\n\t\t\tvar y:int = 2;\n"));
	}

	/** Add ASDoc Comment puts a comment with the parameters and the return value above the function at the caret. */
	@Test
	public void addsAsDocCommentToFunction() throws Exception {
		String text = "package h {\n"
				+ "\tpublic class Scale {\n"
				+ "\t\tpublic function times(value:Number, factor:int):Number {\n"
				+ "\t\t\treturn value * factor;\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n";
		ASEditor editor = open("src/h/Scale.as", text);
		editor.selectAndReveal(text.indexOf("return"), 0);
		Workbench.execute(editor, "com.mitator.fdt.ui.ui.editor.actions.ASAddJavadocComment");
		// Expected text: the comment takes the function's indentation, with an empty description
		// line "* " (trailing space), one @param per parameter in declaration order and "@return "
		// with a trailing space.
		assertEquals(text.replace("\t\tpublic function", "\t\t/**\n\t\t * \n\t\t * @param value\n\t\t * @param factor\n"
				+ "\t\t * @return \n\t\t */\n\t\tpublic function"), editor.getDocument().get());
	}

	/** References to a class in the project are listed in the search view with their lines. */
	@Test
	public void searchesReferencesOfClass() throws Exception {
		ASEditor editor = Workbench.open(project.getFile("src/a/Shape.as"));
		// The caret inside the class name makes the search about Shape.
		editor.selectAndReveal(SHAPE.indexOf("Shape") + 1, 0);
		Workbench.execute(editor, "com.mitator.fdt.ui.search.references.in.project");
		ISearchQuery[] queries = NewSearchUI.getQueries();
		assertTrue(queries.length > 0);
		// The first query the search UI reports is read back; its result object must also be what
		// the active search page shows.
		FDTSearchResult result = (FDTSearchResult) queries[0].getSearchResult();
		ISearchResultViewPart view = NewSearchUI.getSearchResultView();
		assertTrue(view.getActivePage() instanceof FDTSearchResultPage
				&& ((FDTSearchResultPage) view.getActivePage()).getInput() == result);
		Set<String> lines = new TreeSet<String>();
		for (Object element : result.getElements()) {
			String file = result.getFileMatchAdapter().getFile(element).getName();
			String content = file.equals("Drawing.as") ? DRAWING : file.equals("Circle.as") ? CIRCLE : "";
			for (Match match : result.getMatches(element)) {
				lines.add(file + ":" + content.substring(0, match.getOffset()).split("\n", -1).length);
			}
		}
		assertTrue(lines.toString(), lines.containsAll(Arrays.asList("Circle.as:2", "Drawing.as:4")));
	}

	/**
	 * An edit closed without saving leaves the model as the saved file says: assist and the build's
	 * problems in other files follow the saved file, and reopening the file logs no error.
	 */
	@Test
	public void discardedEditLeavesModelAsSaved() throws Exception {
		ASEditor shape = Workbench.open(project.getFile("src/a/Shape.as"));
		// Edits Shape only in the editor, without saving; the new sing calls draw twice.
		shape.getDocument().replace(SHAPE.lastIndexOf("\t}"), 0,
				"\t\tpublic function sing():void {\n\t\t\tdraw();\n\t\t\tdraw();\n\t\t}\n");
		ASEditor drawing = Workbench.open(project.getFile("src/c/Drawing.as"));
		// The offset just after "shape." in Drawing's render, where completion lists Shape's
		// members.
		int offset = DRAWING.indexOf("shape.") + 6;
		assertTrue("edit not in the model",
				Workbench.waitFor(20000, () -> Workbench.displayStrings(propose(drawing, offset)).contains("sing")));
		// Singer is written and built while sing exists only in the unsaved editor; it builds with
		// no problems only if the build sees that edit.
		IFile singer = Workbench.write(project, "src/c/Singer.as", "package c {\n"
				+ "\timport a.Shape;\n"
				+ "\tpublic class Singer {\n"
				+ "\t\tpublic function run(shape:Shape):void {\n"
				+ "\t\t\tshape.sing();\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n");
		Workbench.waitForBuild();
		assertTrue(Workbench.describe(singer), Workbench.problemIds(singer).isEmpty());
		// false closes the editor without saving, discarding sing; the model should fall back to
		// the saved file.
		shape.getSite().getPage().closeEditor(shape, false);
		Workbench.waitForBuild();
		// With sing gone, completion no longer offers it and Singer's call becomes a problem.
		assertFalse(Workbench.displayStrings(propose(drawing, offset)).contains("sing"));
		assertFalse(Workbench.describe(singer), Workbench.problemIds(singer).isEmpty());
		List<IStatus> logged = new ArrayList<IStatus>();
		// Only ERROR statuses count, and only while Shape.as is reopened, since the listener is
		// removed right after.
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				logged.add(status);
			}
		};
		Platform.addLogListener(listener);
		try {
			Workbench.open(project.getFile("src/a/Shape.as"));
		} finally {
			Platform.removeLogListener(listener);
		}
		assertTrue(logged.toString(), logged.isEmpty());
	}

	/** References to a member are found in files open in editors as in closed ones. */
	@Test
	public void searchesReferencesInOpenFiles() throws Exception {
		// Drawing is opened first, so its match has to be found through an open editor rather than
		// the file on disk.
		Workbench.open(project.getFile("src/c/Drawing.as"));
		ASEditor editor = Workbench.open(project.getFile("src/a/Shape.as"));
		editor.selectAndReveal(SHAPE.indexOf("draw") + 1, 0);
		Workbench.execute(editor, "com.mitator.fdt.ui.search.references.in.project");
		FDTSearchResult result = (FDTSearchResult) NewSearchUI.getQueries()[0].getSearchResult();
		Set<String> found = new TreeSet<String>();
		for (Object element : result.getElements()) {
			for (Match match : result.getMatches(element)) {
				found.add(result.getFileMatchAdapter().getFile(element).getName() + ":" + match.getOffset());
			}
		}
		// The set must hold only the call in Drawing, so the declaration in Shape.as and every
		// other file must yield no match.
		assertEquals("[Drawing.as:" + DRAWING.indexOf("draw()") + "]", found.toString());
	}

	// ---- helpers

	private static ASEditor open(String path, String text) throws Exception {
		IFile file = Workbench.write(project, path, text);
		// Waiting for the build puts the new file into the project model before its editor opens,
		// so assist and resolution see it at once.
		Workbench.waitForBuild();
		return Workbench.open(file);
	}

	/** The colour the preferences give a kind of text. */
	private static RGB colour(String kind) {
		// The preference key is the kind plus "_color"; for example, "STRING" reads
		// "STRING_color".
		return PreferenceConverter.getColor(FDTUIPlugin.getDefault().getPreferenceStore(), kind + "_color");
	}

	private static RGB foreground(StyledText widget, int offset) {
		StyleRange style = widget.getStyleRangeAtOffset(offset);
		// null when no style range covers the offset or the range leaves the default foreground,
		// so a comparison then fails instead of throwing.
		return style == null || style.foreground == null ? null : style.foreground.getRGB();
	}

	private static ICompletionProposal[] propose(ASEditor editor, int offset) {
		// A new processor with its own ContentAssistant for the default content type computes
		// proposals directly, without opening the editor's popup.
		return new FDTMainCompletionProcessor(editor, new ContentAssistant(), IDocument.DEFAULT_CONTENT_TYPE)
				.computeCompletionProposals(editor.getViewer(), offset);
	}

	/**
	 * Returns the first proposal in array order whose display string starts with the prefix; if
	 * none does, the error lists every display string.
	 */
	private static ICompletionProposal find(ICompletionProposal[] proposals, String prefix) {
		for (ICompletionProposal proposal : proposals) {
			if (proposal.getDisplayString().startsWith(prefix)) {
				return proposal;
			}
		}
		throw new AssertionError(prefix + " not among " + Workbench.displayStrings(proposals));
	}

	private static Set<Integer> occurrences(ASEditor editor) {
		Set<Integer> offsets = new TreeSet<Integer>();
		// Only annotations of exactly this type count; offsets go into a TreeSet, so two marks at
		// one offset count once.
		for (Iterator<Annotation> it = editor.getAnnotationModel().getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			if ("com.mitator.fdt.ui.annotation.occurences".equals(annotation.getType())) {
				offsets.add(editor.getAnnotationModel().getPosition(annotation).getOffset());
			}
		}
		return offsets;
	}

	/** The offsets of the problem marks the editor shows. */
	private static Set<Integer> problemMarks(ASEditor editor) {
		Set<Integer> offsets = new TreeSet<Integer>();
		for (Iterator<Annotation> it = editor.getAnnotationModel().getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			// A prefix match, so every annotation type under the parser's prefix counts as a
			// problem mark; marks at the same offset count once.
			if (annotation.getType().startsWith("com.mitator.fdt.core.annotation.parser")) {
				offsets.add(editor.getAnnotationModel().getPosition(annotation).getOffset());
			}
		}
		return offsets;
	}

	private static IEditorPart activeEditor() {
		// The editor in focus on the active page of the active window, which is where opened
		// declarations land.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

	/** Applies the proposal as the content assistant does. */
	private static void apply(ICompletionProposal proposal, ASEditor editor, int offset) {
		// Extension proposals get the viewer, trigger character 0, no modifier keys and the
		// offset, so any extra edits such as an import run as they do from the popup; others only
		// get the document.
		if (proposal instanceof ICompletionProposalExtension2) {
			((ICompletionProposalExtension2) proposal).apply(editor.getViewer(), (char) 0, 0, offset);
		} else {
			proposal.apply(editor.getDocument());
		}
	}
}

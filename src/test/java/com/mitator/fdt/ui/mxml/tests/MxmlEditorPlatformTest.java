/*
 * Runs the MXML editor's features inside a live workbench against one Flex project that the class
 * setup creates and builds once. The project holds Box.as, Main.mxml, birds/Perch.as and
 * Nest.mxml. Most tests open an editor on a project file, act on it, and have the editor closed
 * afterwards. Completion is not triggered through the UI: the propose helper sends it straight to
 * the plugin's completion processors at a given document offset. Some tests add files to the
 * shared project (Framework.mxml, Owl.as, Roost.mxml, Panel.mxml), and those files remain for the
 * tests that run later.
 */
package com.mitator.fdt.ui.mxml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCoreConstants;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;
import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlightGenerator;
import com.mitator.fdt.ui.editor.semantichighlighting.SemanticHighlightRange;
import com.mitator.fdt.ui.mxml.MXMLUIPlugin;
import com.mitator.fdt.ui.mxml.editor.MXMLEditor;
import com.mitator.fdt.ui.mxml.editor.completion.processor.MXMLCompletionProcessorDispatcher;
import com.mitator.fdt.ui.mxml.editor.quickassist.MXMLTagSwitchAssistProcessor;
import com.mitator.fdt.ui.mxml.internal.views.wizards.NewMxmlWizard;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.TextInvocationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MXML editor's jobs on a built Flex project whose component class Box, a container, is an AS3
 * class of the project: colouring and outline, completion of properties, events and components,
 * problems of attribute values, and the New MXML Class wizard.
 */
public class MxmlEditorPlatformTest {

	/**
	 * Box gives completion its material: a String property label, a Number property size built
	 * from a getter and setter, and an Event metadata entry resize. Because size is typed Number,
	 * the value "big" in Main.mxml cannot be parsed.
	 */
	private static final String BOX = "package {\n"
			+ "\t[Event(name=\"resize\", type=\"flash.events.Event\")]\n"
			+ "\t[DefaultProperty(\"children\")]\n"
			+ "\tpublic class Box {\n"
			+ "\t\tpublic var label:String;\n"
			+ "\t\tpublic function set children(value:Array):void {\n"
			+ "\t\t}\n"
			+ "\t\tprivate var _size:Number;\n"
			+ "\t\tpublic function get size():Number {\n"
			+ "\t\t\treturn _size;\n"
			+ "\t\t}\n"
			+ "\t\tpublic function set size(value:Number):void {\n"
			+ "\t\t\t_size = value;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	/**
	 * The attribute size="big" is the only problem the marker test expects in this file. The
	 * "\t\n" line before the closing tag is where the completion tests type. The XML comment is
	 * used by the colouring test.
	 */
	private static final String MAIN = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<!-- boxes in a box -->\n"
			+ "<local:Box xmlns:fx=\"http://ns.adobe.com/mxml/2009\" xmlns:local=\"*\" label=\"outer\">\n"
			+ "\t<local:Box id=\"first\" size=\"big\"/>\n"
			+ "\t<local:Box />\n"
			+ "\t\n"
			+ "</local:Box>\n";

	/**
	 * xmlns:b="birds.*" maps the prefix to the birds package that holds Perch. The empty pair
	 * <b:Perch></b:Perch> is the target of the tag-switch test, and the blank line is where text
	 * is typed.
	 */
	private static final String NEST = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<local:Box xmlns:fx=\"http://ns.adobe.com/mxml/2009\" xmlns:local=\"*\" xmlns:b=\"birds.*\">\n"
			+ "\t<b:Perch></b:Perch>\n"
			+ "\t\n"
			+ "</local:Box>\n";

	/**
	 * Shared by every test and never deleted in this class, so a file written by one test is still
	 * there for the tests after it.
	 */
	private static IProject project;

	@BeforeClass
	public static void createProject() throws Exception {
		project = Workbench.createFlexProject("mxmlEditorTest");
		Workbench.write(project, "src/Box.as", BOX);
		Workbench.write(project, "src/Main.mxml", MAIN);
		Workbench.write(project, "src/birds/Perch.as", "package birds {\n\tpublic class Perch {\n\t}\n}\n");
		Workbench.write(project, "src/Nest.mxml", NEST);
		// A single build after all the writes creates the problem markers that
		// wrongAttributeValueIsMarked reads without building again.
		Workbench.build();
	}

	@After
	public void closeEditors() {
		// Each test then opens its editor fresh instead of reusing one left open by an earlier
		// test.
		Workbench.closeEditors();
	}

	/** Opening an .mxml file: tags, attribute values and comments coloured, the tags in the outline. */
	@Test
	public void opensColouredWithOutline() throws Exception {
		AbstractFDTEditor editor = Workbench.open(project.getFile("src/Main.mxml"));
		assertTrue(editor instanceof MXMLEditor);
		StyledText widget = editor.getViewer().getTextWidget();
		// The +1 moves the offset past '<' onto the 'o' of the tag name. For "\"outer\"" the +1
		// moves past the opening quote into the value. The offset of "boxes" already lies inside
		// the comment text.
		StyleRange tag = widget.getStyleRangeAtOffset(MAIN.indexOf("local:Box id") + 1);
		StyleRange value = widget.getStyleRangeAtOffset(MAIN.indexOf("\"outer\"") + 1);
		StyleRange comment = widget.getStyleRangeAtOffset(MAIN.indexOf("boxes"));
		assertNotNull("tag not styled", tag);
		assertNotNull("value not styled", value);
		assertNotNull("comment not styled", comment);
		// The tag colour must differ from the value colour and from the comment colour. Value and
		// comment are not compared with each other.
		assertNotEquals(tag.foreground, value.foreground);
		assertNotEquals(tag.foreground, comment.foreground);

		String labels = Workbench.outline(editor);
		// The outline text must hold both the tag name and the id "first" of the inner Box.
		assertTrue(labels, labels.contains("Box") && labels.contains("first"));
	}

	/** An attribute value that is neither a colour nor an id gets the semantic string highlight. */
	@Test
	public void attributeValueGetsStringHighlight() throws Exception {
		ICompilationUnit unit = Workbench.open(project.getFile("src/Main.mxml")).getCompilationUnit();
		Language language = unit.getFlashProject().getLanguage();
		StringBuilder names = new StringBuilder();
		for (ISemanticHighlightGenerator generator : FDTUIPlugin.getDefault().getSemanticHighlightGenerators(language)) {
			for (SemanticHighlightRange range : generator.generateRanges(unit, language).getRanges()) {
				// A range counts only if it starts exactly at the opening quote of "outer", so the
				// highlighted range has to include the quotes.
				if (range.getOffset() == MAIN.indexOf("\"outer\"")) {
					names.append(range.getHighlight().getName()).append(' ');
				}
			}
		}
		// Every highlight name found at that offset is collected, so a failure message lists them
		// all.
		assertTrue(names.toString(), names.toString().contains("MXMLString"));
	}

	/** The outline opens the source of a click once, however often the workbench asks the page for its control. */
	@Test
	public void outlineKeepsOneSelectionListener() throws Exception {
		AbstractFDTEditor editor = Workbench.open(project.getFile("src/Main.mxml"));
		Workbench.outline(editor);
		// This count, taken once the outline is shown, is the baseline. The two further getControl
		// calls must leave it unchanged.
		int listeners = Workbench.outlineListeners(editor);
		IContentOutlinePage page = (IContentOutlinePage) editor.getAdapter(IContentOutlinePage.class);
		page.getControl();
		page.getControl();
		assertEquals(listeners, Workbench.outlineListeners(editor));
	}

	/** Inside a tag completion offers the component's properties and events; after a '<' between tags, the components. */
	@Test
	public void completesPropertiesEventsAndComponents() throws Exception {
		AbstractFDTEditor editor = Workbench.open(project.getFile("src/Main.mxml"));
		// The offset is the index of "<local:Box />" plus the 11 characters of "<local:Box ",
		// which puts the cursor just before "/>" inside the second, empty Box tag.
		String inTag = Workbench.displayStrings(propose(editor, MAIN.indexOf("<local:Box />") + "<local:Box ".length()));
		assertTrue(inTag, inTag.contains("label - Box") && inTag.contains("size - Box") && inTag.contains("resize - Box"));
		// indexOf finds the tab on the blank line; +1 puts the offset between that tab and the
		// newline. A "<" is inserted there, and completion is asked for just after it.
		int betweenTags = MAIN.indexOf("\t\n</local:Box>") + 1;
		editor.getDocument().replace(betweenTags, 0, "<");
		String components = Workbench.displayStrings(propose(editor, betweenTags + 1));
		assertTrue(components, components.contains("Box - local"));
	}

	/** After a namespace prefix typed between tags, completion offers that namespace's components and tags. */
	@Test
	public void completesComponentsAfterPrefix() throws Exception {
		AbstractFDTEditor editor = Workbench.open(project.getFile("src/Nest.mxml"));
		int betweenTags = NEST.indexOf("\t\n</local:Box>") + 1;
		// Each row pairs the text to type with one display string it must produce.
		String[][] typed = { { "<b:", "Perch - b" }, { "<local:", "Box - local" } };
		for (String[] prefix : typed) {
			editor.getDocument().replace(betweenTags, 0, prefix[0]);
			String proposals = Workbench.displayStrings(propose(editor, betweenTags + prefix[0].length()));
			assertTrue(prefix[0] + ": " + proposals, proposals.contains(prefix[1]));
			// Removes the typed prefix, so the next row starts from the original text at the same
			// offset.
			editor.getDocument().replace(betweenTags, prefix[0].length(), "");
		}
	}

	/** Switching an empty tag pair to the self-closing form is an edition feature: in free mode it shows the notice. */
	@Test
	public void switchToCompleteTagShowsNotice() throws Exception {
		AbstractFDTEditor editor = Workbench.open(project.getFile("src/Nest.mxml"));
		// indexOf returns the position of '<', so +3 lands on the 'P' of Perch inside the opening
		// tag.
		int offset = NEST.indexOf("<b:Perch>") + 3;
		MXMLTagSwitchAssistProcessor processor = new MXMLTagSwitchAssistProcessor();
		TextInvocationContext context = new TextInvocationContext(editor.getViewer(), offset, -1);
		assertTrue(processor.canAssist(context));
		List<ICompletionProposal> proposals = processor.computeQuickAssistProposals(context);
		assertEquals("Switch to <b:Perch/>", proposals.get(0).getDisplayString());
		// Workbench.close is the handler for dialogs that appear while watching, and watcher.all()
		// gathers their text for the notice check. Stopping in finally ends the watch even when
		// the wait fails.
		DialogWatcher watcher = DialogWatcher.start(Workbench::close);
		try {
			proposals.get(0).apply(editor.getDocument());
			assertTrue(Workbench.waitFor(20000, () -> watcher.all().contains("only available in FDT Max")));
		} finally {
			watcher.stop();
		}
		// In free mode the switch must leave the document exactly as it was on disk.
		assertEquals(NEST, editor.getDocument().get());
	}

	/**
	 * After a namespace prefix in a Spark application completion offers the framework SWCs' components of that
	 * namespace (s:, mx:) and the language tags of a container (fx:).
	 */
	@Test
	public void completesFrameworkComponents() throws Exception {
		String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<s:Application xmlns:fx=\"http://ns.adobe.com/mxml/2009\" xmlns:s=\"library://ns.adobe.com/flex/spark\"\n"
				+ "\t\txmlns:mx=\"library://ns.adobe.com/flex/mx\">\n"
				+ "\t\n"
				+ "</s:Application>\n";
		AbstractFDTEditor editor = Workbench.open(Workbench.write(project, "src/Framework.mxml", text));
		// indexOf finds the tab of the blank line inside the Application tag, and +1 places the
		// offset just after it.
		int offset = text.indexOf("\t\n") + 1;
		String[][] typed = { { "<s:", "Button - s", "VGroup - s" }, { "<mx:", "Button - mx", "Canvas - mx" },
				{ "<fx:", "Script - fx", "Declarations - fx" } };
		for (String[] prefix : typed) {
			editor.getDocument().replace(offset, 0, prefix[0]);
			String proposals = Workbench.displayStrings(propose(editor, offset + prefix[0].length()));
			// Requiring a line break after each expected string means a longer string that merely
			// begins with it, such as one continuing after "Button - s", does not count.
			assertTrue(prefix[0] + ": " + proposals, proposals.contains(prefix[1] + "\n") && proposals.contains(prefix[2] + "\n"));
			editor.getDocument().replace(offset, prefix[0].length(), "");
		}
	}

	/** A value that the property's type does not take is marked as a problem on the attribute. */
	@Test
	public void wrongAttributeValueIsMarked() throws Exception {
		StringBuilder problems = new StringBuilder();
		IMarker sizeMarker = null;
		// Reads the markers left by the class setup's build, on Main.mxml alone (depth zero),
		// including subtypes of the Flash problem marker.
		IMarker[] markers = project.getFile("src/Main.mxml").findMarkers(FDTCoreConstants.FLASH_PROBLEM_MARKER, true,
				IResource.DEPTH_ZERO);
		for (IMarker marker : markers) {
			problems.append(marker.getAttribute(IMarker.MESSAGE, "")).append('\n');
			// The marker is picked out by its problem type, not by its message text.
			if ("com.mitator.fdt.mxml.notParsableNumber".equals(marker.getAttribute(FDTCoreConstants.FLASH_PROBLEM_TYPE, ""))) {
				sizeMarker = marker;
			}
		}
		assertNotNull(problems.toString(), sizeMarker);
		// Exactly one marker is allowed, so any other problem in Main.mxml fails this test, and
		// the collected messages show what that problem was.
		assertEquals(problems.toString(), 1, markers.length);
		// The file's content equals MAIN, so the marker's character range indexes MAIN. That range
		// must cover exactly the attribute name size. If the range attributes are missing, both
		// default to 0, the substring is "", and the check fails.
		assertEquals("size", MAIN.substring(sizeMarker.getAttribute(IMarker.CHAR_START, 0),
				sizeMarker.getAttribute(IMarker.CHAR_END, 0)));
		assertTrue(sizeMarker.getAttribute(IMarker.MESSAGE, "").contains("'big'"));
	}

	/** A tag whose namespace names its class fully qualified (xmlns:o="birds.Owl") resolves: no unresolvable-reference marker. */
	@Test
	public void tagOfClassNamespaceIsNotMarked() throws Exception {
		Workbench.write(project, "src/birds/Owl.as", "package birds {\n\tpublic class Owl {\n\t}\n}\n");
		IFile file = Workbench.write(project, "src/Roost.mxml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<local:Box xmlns:fx=\"http://ns.adobe.com/mxml/2009\" xmlns:local=\"*\" xmlns:o=\"birds.Owl\">\n"
				+ "\t<o:Owl/>\n"
				+ "</local:Box>\n");
		// A second build is needed so that Roost.mxml gets its markers after Owl.as exists.
		Workbench.build();
		StringBuilder problems = new StringBuilder();
		for (IMarker marker : file.findMarkers(FDTCoreConstants.FLASH_PROBLEM_MARKER, true, IResource.DEPTH_ZERO)) {
			problems.append(marker.getAttribute(FDTCoreConstants.FLASH_PROBLEM_TYPE, "")).append(": ")
					.append(marker.getAttribute(IMarker.MESSAGE, "")).append('\n');
		}
		// Only the unresolvable-reference problem type fails this test. Other problems are
		// collected just for the failure message.
		assertFalse(problems.toString(), problems.toString().contains("com.mitator.fdt.unresolvable.unresolvableReference"));
	}

	/** The New MXML Class wizard creates the component file with its superclass as root tag. */
	@Test
	public void newMxmlClassWizardCreatesComponent() throws Exception {
		NewMxmlWizard wizard = new NewMxmlWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project.getFolder("src")));
		wizard.setName("Panel");
		wizard.setSuperclassName("Box");
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// create() builds the dialog and its wizard pages, which have to exist before canFinish
		// and performFinish are asked.
		dialog.create();
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		dialog.close();
		IFile panel = project.getFile("src/Panel.mxml");
		// The file may appear only after performFinish returns, so its existence is polled for up
		// to 20 seconds.
		assertTrue(Workbench.waitFor(20000, () -> panel.exists()));
		String text = Workbench.read(panel);
		// The superclass Box lives in the default package, so the root tag uses a prefix bound to
		// "*".
		assertTrue(text, text.startsWith("<?xml") && text.contains("<my:Box ") && text.contains("xmlns:my=\"*\"")
				&& text.contains("</my:Box>"));
	}

	private static ICompletionProposal[] propose(AbstractFDTEditor editor, int offset) {
		// Builds a dispatcher over the MXML plugin's processors for the default content type and
		// asks it directly for proposals at the offset in the editor's viewer.
		return new MXMLCompletionProcessorDispatcher(
				MXMLUIPlugin.getDefault().getCompletionProcessors(IDocument.DEFAULT_CONTENT_TYPE),
				IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(editor.getViewer(), offset);
	}
}

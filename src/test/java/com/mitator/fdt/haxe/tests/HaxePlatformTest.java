/*
 * Exercises the haXe plug-in against the haxe compiler, std library and neko installed under /usr.
 * A temporary folder of symbolic links to them is saved as both the haxe SDK and the neko VM
 * location, and automatic building is switched off for the whole class. Each test creates its own
 * project through the project wizard, with a name starting with hx, and builds it explicitly. The
 * class teardown deletes those projects and turns automatic building back on. The tests check
 * compile markers, keyword colouring, content assist, live error annotations, the SWF viewer list,
 * and console output of neko, node and Flash player launches.
 */
package com.mitator.fdt.haxe.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.contentassist.ICompletionListener;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mitator.fdt.haxe.core.Activator;
import com.mitator.fdt.haxe.core.HaxeBuilder;
import com.mitator.fdt.haxe.core.HaxeNature;
import com.mitator.fdt.haxe.core.HaxeProject;
import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;
import com.mitator.fdt.haxe.core.launch.LaunchConstants;
import com.mitator.fdt.haxe.core.sdkprefs.HaxeSDKPreferences;
import com.mitator.fdt.haxe.core.sdkprefs.NekoVMPreferences;
import com.mitator.fdt.haxe.ui.HaxeEditor;
import com.mitator.fdt.haxe.ui.launch.neko.NekoLaunchShortcut;
import com.mitator.fdt.haxe.ui.launch.nodejs.NodeJsLaunchShortcut;
import com.mitator.fdt.haxe.ui.launch.swf.SwfLaunchShortcut;
import com.mitator.fdt.haxe.ui.launch.swf.SwfMainTab;
import com.mitator.fdt.haxe.ui.wizards.CreateHaxeProjectWizard;
import com.mitator.fdt.haxe.ui.wizards.HaxeProjectConfigurationWizardPage;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.FDTUIPlugin;

/**
 * haXe projects made by the project wizard, built with Debian's haxe (one SDK folder linking its
 * compiler and std library, and neko), edited in the haXe editor and launched with neko, node and
 * the stand-in Flash Player of target/flex-sdk.
 */
public class HaxePlatformTest {

	/**
	 * The marker type of compile errors; counted per project after a clean build and per file
	 * after a broken one.
	 */
	private static final String MARKER = "com.mitator.fdt.haxe.core.compileErrorMarker";

	@BeforeClass
	public static void setUpSdk() throws Exception {
		File sdk = Files.createTempDirectory("haxe-sdk").toFile();
		Files.createSymbolicLink(new File(sdk, "haxe").toPath(), Paths.get("/usr/bin/haxe"));
		Files.createSymbolicLink(new File(sdk, "std").toPath(), Paths.get("/usr/share/haxe/std"));
		Files.createSymbolicLink(new File(sdk, "neko").toPath(), Paths.get("/usr/bin/neko"));
		// The SDK preference page's own check must accept the linked folder before it is stored.
		assertTrue(new HaxeSDKPreferences().validateInstallDir(sdk));
		IEclipsePreferences prefs = InstanceScope.INSTANCE.getNode(Activator.PLUGIN_ID);
		prefs.put(new HaxeSDKPreferences().getPreferenceKey(), sdk.getPath());
		// The same folder serves as the neko VM location, since it also links the neko binary.
		// flush persists both keys.
		prefs.put(new NekoVMPreferences().getPreferenceKey(), sdk.getPath());
		prefs.flush();
		setAutoBuilding(false);
	}

	@AfterClass
	public static void restoreAutoBuilding() throws Exception {
		// Only projects whose names start with hx, the ones these tests create, are deleted.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (project.getName().startsWith("hx")) {
				project.delete(true, true, null);
			}
		}
		setAutoBuilding(true);
	}

	/** The tests build explicitly, so that no automatic build runs between an edit and its check. */
	private static void setAutoBuilding(boolean on) throws Exception {
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		description.setAutoBuilding(on);
		ResourcesPlugin.getWorkspace().setDescription(description);
	}

	private static IProject createProject(String name) throws Exception {
		// Neko is the default output, so hxbuild produces hxbuild.n.
		return createProject(name, HaxeOutputType.neko);
	}

	/** Runs the haXe project wizard for a project with the given name and output type. */
	private static IProject createProject(String name, HaxeOutputType type) throws Exception {
		CreateHaxeProjectWizard wizard = new CreateHaxeProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		((WizardNewProjectCreationPage) wizard.getPage("creationPage")).setInitialProjectName(name);
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		// create builds the page controls without opening the dialog. This is needed before the
		// configuration page's setters and performFinish are used.
		dialog.create();
		HaxeProjectConfigurationWizardPage configPage = (HaxeProjectConfigurationWizardPage) wizard.getPage("");
		configPage.setOutputType(type);
		// The output file is the project name plus the type's extension; for neko, hxbuild becomes
		// hxbuild.n, which the build test expects.
		configPage.setOutputPath(name + "." + type.getExtension());
		// Finishes directly instead of pressing a button; the dialog was never opened, only
		// created, and is closed afterwards.
		assertTrue(wizard.performFinish());
		dialog.close();
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	private static void write(IFile file, String text) throws Exception {
		// force is true, so an out-of-sync file is still overwritten; no local history is kept.
		file.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Allows up to 60 seconds for the compiler, models or launched programs, and fails with
		// the waited-for name.
		assertTrue("timed out waiting for " + what, Workbench.waitFor(60000, condition));
	}

	@Test
	public void wizardProjectBuildsAndTypeErrorBecomesMarkerOnItsLine() throws Exception {
		IProject project = createProject("hxbuild");
		assertTrue(project.hasNature(HaxeNature.NATURE_ID));
		List<String> builders = new ArrayList<String>();
		for (ICommand command : project.getDescription().getBuildSpec()) {
			builders.add(command.getBuilderName());
		}
		assertTrue(builders.contains(HaxeBuilder.BUILDER_ID));
		IFile main = project.getFile("src/Main.hx");
		assertTrue(main.exists());

		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(0, project.findMarkers(MARKER, true, IResource.DEPTH_INFINITE).length);
		// A fresh wizard project builds with no error markers and writes its neko output.
		assertTrue(project.getFile("hxbuild.n").exists());

		// The third line assigns a String to an Int, a type error.
		String text = "class Main {\n\tstatic function main() {\n\t\tvar i:Int = \"text\";\n\t}\n}\n";
		write(main, text);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IMarker[] markers = main.findMarkers(MARKER, true, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		int start = markers[0].getAttribute(IMarker.CHAR_START, -1);
		// getLineOfOffset counts from zero, so 2 is the var line: the marker's start falls on the
		// line of the error.
		assertEquals(2, new Document(text).getLineOfOffset(start));
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, "").contains("String should be Int"));
	}

	@Test
	public void editorColoursKeywordsAndCompletesMembersAfterDot() throws Exception {
		IProject project = createProject("hxedit");
		IFile main = project.getFile("src/Main.hx");
		String text = "class Main {\n\tstatic function main() {\n\t\tvar s = \"abc\";\n\t\ts.\n\t}\n}\n";
		write(main, text);
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), main);
		assertTrue(editor instanceof HaxeEditor);

		final StyledText styledText = (StyledText) editor.getAdapter(Control.class);
		// Waits until syntax colouring has styled the "function" keyword, since the style arrives
		// after the editor opens.
		waitFor("keyword colour", () -> styledText.getStyleRangeAtOffset(text.indexOf("function")) != null);
		StyleRange keyword = styledText.getStyleRangeAtOffset(text.indexOf("function"));
		StyleRange string = styledText.getStyleRangeAtOffset(text.indexOf("abc"));
		assertNotNull(keyword.foreground);
		assertNotNull(string);
		// The keyword and the string literal must be coloured differently.
		assertNotEquals(keyword.foreground, string.foreground);

		ISourceViewer viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
		// getSourceViewerConfiguration is protected in AbstractTextEditor. Reflection reaches it
		// so that the content assist processor can be called directly, without a popup.
		Method getConfiguration = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
		getConfiguration.setAccessible(true);
		SourceViewerConfiguration configuration = (SourceViewerConfiguration) getConfiguration.invoke(editor);
		ICompletionProposal[] proposals = configuration.getContentAssistant(viewer)
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE)
				.computeCompletionProposals(viewer, text.indexOf("s.\n") + 2);
		List<String> names = new ArrayList<String>();
		for (ICompletionProposal proposal : proposals) {
			names.add(String.valueOf(proposal.getDisplayString()));
		}
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("length")));
		assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("charAt")));
		editor.getSite().getPage().closeEditor(editor, false);
	}

	@Test
	public void completionAfterDotNarrowsAndAwayFromDotListsLocalsKeywordsAndTypes() throws Exception {
		IProject project = createProject("hxcomplete");
		IFile main = project.getFile("src/Main.hx");
		String text = "class Main {\n\tstatic function main() {\n\t\tvar mine = \"abc\";\n\t\tm\n\t\tmine.\n\t}\n}\n";
		write(main, text);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Waits for the SDK type model after the build, so that types such as Math can be offered.
		waitFor("type models", () -> HaxeProject.create(project).getSDKModel() != null);
		IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), main);
		try {
			ISourceViewer viewer = (ISourceViewer) editor.getAdapter(ITextOperationTarget.class);
			Method getConfiguration = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
			getConfiguration.setAccessible(true);
			IContentAssistProcessor processor = ((SourceViewerConfiguration) getConfiguration.invoke(editor))
					.getContentAssistant(viewer).getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE);

			// indexOf finds the tab before the lone m; +2 is just after the m. Locals, the keyword
			// macro and types starting with M are expected there.
			List<String> names = displayStrings(processor.computeCompletionProposals(viewer, text.indexOf("\tm\n") + 2));
			assertTrue(names.toString(), names.contains("mine : String"));
			assertTrue(names.toString(), names.contains("macro"));
			assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("Math - ")));

			((ICompletionListener) processor).assistSessionStarted(null);
			// +5 is just past "mine.", where more than two members of String are expected.
			int afterDot = text.indexOf("mine.\n") + 5;
			assertTrue(displayStrings(processor.computeCompletionProposals(viewer, afterDot)).size() > 2);
			// Typing "toU" after the dot and asking at its end must narrow the list to toUpperCase
			// alone.
			viewer.getDocument().replace(afterDot, 0, "toU");
			names = displayStrings(processor.computeCompletionProposals(viewer, afterDot + 3));
			assertEquals(1, names.size());
			assertTrue(names.toString(), names.get(0).startsWith("toUpperCase"));
		} finally {
			editor.getSite().getPage().closeEditor(editor, false);
		}
	}

	private static List<String> displayStrings(ICompletionProposal[] proposals) {
		List<String> names = new ArrayList<String>();
		for (ICompletionProposal proposal : proposals) {
			names.add(String.valueOf(proposal.getDisplayString()));
		}
		return names;
	}

	@Test
	public void nekoAndNodeLaunchesShowProgramOutputInConsole() throws Exception {
		IProject project = createProject("hxrun");
		// --next lets one build produce both hxrun.n for neko and hxrun.js for node.
		write(project.getFile("project.hxml"),
				"-neko hxrun.n\n-main Main\n-cp src\n\n--next\n\n-js hxrun.js\n-main Main\n-cp src\n");
		write(project.getFile("src/Main.hx"), "class Main {\n\tstatic function main() {\n\t\ttrace(\"hello haXe\");\n\t}\n}\n");
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertTrue(project.getFile("hxrun.n").exists());
		assertTrue(project.getFile("hxrun.js").exists());

		launchAndWaitForConsole(new NekoLaunchShortcut(), project.getFile("hxrun.n"), "Main.hx:3: hello haXe");
		launchAndWaitForConsole(new NodeJsLaunchShortcut(), project.getFile("hxrun.js"), "Main.hx:3: hello haXe");
	}

	@Test
	public void nekoAndNodeProgramsGetArgumentsOneByOne() throws Exception {
		IProject project = createProject("hxargs");
		write(project.getFile("project.hxml"),
				"-neko hxargs.n\n-main Main\n-cp src\n\n--next\n\n-js hxargs.js\n-main Main\n-cp src\n");
		// Under js the arguments come from node's argv past the script; otherwise Sys.args gives
		// them.
		write(project.getFile("src/Main.hx"), "class Main {\n\tstatic function main() {\n"
				+ "\t\t#if js var args:Array<String> = js.Syntax.code(\"process.argv.slice(2)\"); #else var args = Sys.args(); #end\n"
				+ "\t\ttrace(\"args \" + args.length + \" \" + args);\n\t}\n}\n");
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Saves configurations for both targets with "alpha beta". The shortcuts are expected to
		// launch with these, as the "args 2" output checks.
		ILaunchConfigurationWorkingCopy neko = argumentsConfig("nekoLaunchConfig", project.getFile("hxargs.n"), "alpha beta");
		argumentsConfig("nodeJsLaunchConfig", project.getFile("hxargs.js"), "alpha beta");

		// "alpha beta" is split into two separate arguments, printed as [alpha,beta].
		launchAndWaitForConsole(new NekoLaunchShortcut(), project.getFile("hxargs.n"), "args 2 [alpha,beta]");
		launchAndWaitForConsole(new NodeJsLaunchShortcut(), project.getFile("hxargs.js"), "args 2 [alpha,beta]");
		neko.setAttribute(LaunchConstants.ATTR_PROGRAM_ARGUMENTS, "");
		neko.doSave();
		// An empty argument string must give zero arguments, not one empty argument.
		launchAndWaitForConsole(new NekoLaunchShortcut(), project.getFile("hxargs.n"), "args 0 []");
	}

	private static ILaunchConfigurationWorkingCopy argumentsConfig(String type, IFile target, String arguments)
			throws Exception {
		// The launch type id is the haxe core prefix plus the given suffix, and the configuration
		// is named after the target file.
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.mitator.fdt.haxe.core." + type).newInstance(null, target.getName());
		wc.setAttribute(LaunchConstants.ATTR_LAUNCH_TARGET, target.getFullPath().toString());
		wc.setAttribute(LaunchConstants.ATTR_PROGRAM_ARGUMENTS, arguments);
		// Returns a working copy of the saved configuration, so the caller can change an attribute
		// and save again.
		return wc.doSave().getWorkingCopy();
	}

	@Test
	public void editorShowsLiveErrorsOfUnsavedText() throws Exception {
		IFile main = createProject("hxlive").getFile("src/Main.hx");
		AbstractTextEditor editor = (AbstractTextEditor) IDE.openEditor(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), main);
		// The text is set in the editor's document without saving, so the error can only come from
		// the unsaved text.
		editor.getDocumentProvider().getDocument(editor.getEditorInput())
				.set("class Main {\n\tstatic function main() {\n\t\tvar i:Int = \"text\";\n\t}\n}\n");
		IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		waitFor("live error", () -> {
			for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
				Annotation annotation = it.next();
				// Needs both the haXe error annotation type and the compiler's type-mismatch
				// message.
				if ("com.mitator.fdt.haxe.ui.error".equals(annotation.getType())
						&& annotation.getText().contains("String should be Int")) {
					return true;
				}
			}
			return false;
		});
		editor.close(false);
	}

	@Test
	public void liveErrorNamesUnknownIdentifierNotItsFollowUpLine() throws Exception {
		IFile main = createProject("hxunknown").getFile("src/Main.hx");
		AbstractTextEditor editor = (AbstractTextEditor) IDE.openEditor(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), main);
		try {
			editor.getDocumentProvider().getDocument(editor.getEditorInput())
					.set("class Main {\n\tstatic function main() {\n\t\ttrace(Std.string(wurd));\n\t}\n}\n");
			IAnnotationModel model = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
			waitFor("live error", () -> {
				for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
					if (it.next().getText().contains("Unknown identifier : wurd")) {
						return true;
					}
				}
				return false;
			});
		} finally {
			editor.close(false);
		}
	}

	@Test
	public void swfViewerListHoldsEachViewerOnce() throws Exception {
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.mitator.fdt.haxe.core.swfLaunchConfig").newInstance(null, "hxviewers");
		Shell shell = new Shell(Display.getCurrent());
		SwfMainTab tab = new SwfMainTab();
		tab.createControl(shell);
		// the launch dialog initializes the tab again each time a configuration is shown
		tab.initializeFrom(wc);
		// After a second initialization from the same configuration, the combo must not list any
		// viewer twice.
		tab.initializeFrom(wc);
		Combo combo = findCombo((Composite) tab.getControl());
		List<String> viewers = Arrays.asList(combo.getItems());
		assertTrue(viewers.size() > 1);
		// Equal sizes of the set and the list mean no entry is repeated.
		assertEquals(viewers.toString(), new HashSet<String>(viewers).size(), viewers.size());
		shell.dispose();
	}

	private static Combo findCombo(Composite composite) {
		for (Control child : composite.getChildren()) {
			// Depth-first: a direct Combo wins; otherwise the search descends into a child
			// composite, returning the first Combo found.
			Combo combo = child instanceof Combo ? (Combo) child
					: child instanceof Composite ? findCombo((Composite) child) : null;
			if (combo != null) {
				return combo;
			}
		}
		// null when no Combo exists anywhere under this composite.
		return null;
	}

	@Test
	public void swfLaunchStartsInChosenPlayer() throws Exception {
		IProject project = createProject("hxswf", HaxeOutputType.swf);
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IFile swf = project.getFile("hxswf.swf");
		assertTrue(swf.exists());
		IPreferenceStore store = FDTUIPlugin.getDefault().getCorePreferenceStore();
		// The current player path is saved and then restored in the finally, so other tests keep
		// their setting.
		String player = store.getString("P_FLASH_PLAYER");
		store.setValue("P_FLASH_PLAYER",
				new File("target/flex-sdk/runtimes/player/linux/flashplayerdebugger").getAbsolutePath());
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType("com.mitator.fdt.haxe.core.swfLaunchConfig")
				.newInstance(null, "hxswf.swf");
		wc.setAttribute("launchTarget", swf.getFullPath().toString());
		// Chooses the Flash Player as the viewer to start the SWF with.
		wc.setAttribute("START_SWF_WITH", "Adobe Flash Player");
		wc.doSave();
		try {
			// The console is expected to show "Opening " followed by the SWF's file system path.
			launchAndWaitForConsole(new SwfLaunchShortcut(), swf, "Opening " + swf.getLocation().toOSString());
		} finally {
			store.setValue("P_FLASH_PLAYER", player);
		}
	}

	private static void launchAndWaitForConsole(ILaunchShortcut shortcut, final IFile target, final String output)
			throws Exception {
		// Launches the selected file in run mode.
		shortcut.launch(new StructuredSelection(target), "run");
		waitFor("output of " + target.getName(), () -> {
			for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
				// A console matches when its name contains the target's file name and its text
				// contains the expected output.
				if (console instanceof TextConsole && console.getName().contains(target.getName())
						&& ((TextConsole) console).getDocument().get().contains(output)) {
					return true;
				}
			}
			return false;
		});
	}
}

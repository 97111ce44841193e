package com.mitator.fdt.misc.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCoreConstants;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.SdkFactory;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.internal.ui.views.wizards.NewProjectWizard;
import com.mitator.fdt.ui.editor.AbstractFDTEditor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Shared steps of the platform tests: Flash projects as the program sets them up (the stand-in SDK of the build
 * folder registered through the SDK preference, a project configured with a project type, the Flash nature, the
 * source folder src and SDK SWCs on its class path) or as the New Flash Project wizard makes them, files, builds
 * and their problems, editors, the event loop, and a watcher that answers the dialogs a job opens. While no
 * watcher answers, a dialog that opens fails the wait it opened in (it is closed, so the run goes on).
 */
public final class Workbench {

	public static final String SDK_NAME = "Flex 4.6.0";

	private Workbench() {
	}

	/** Adds the stand-in SDK (target/flex-sdk) as the SDK preference page adds a folder, and selects it. */
	public static void registerSdk() throws Exception {
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreferenceWorkingCopy();
		if (preference.getSdk(SDK_NAME) != null) {
			return;
		}
		File path = new File("target/flex-sdk").getAbsoluteFile();
		assertTrue("no stand-in SDK in " + path, SdkScanner.isValidSdkPath(path));
		ISdk sdk = preference.createSdk(SDK_NAME, new SdkScanner().getSdkVersionStringForPath(path), path);
		sdk.getSwcs().addAll(SdkFactory.createAllSwcsForPath(path, new NullProgressMonitor()));
		preference.getSdks().add(sdk);
		preference.setSelected(sdk);
		preference.save();
		FDTCorePlugin.getDefault().setSdkPreferenceDirty();
	}

	/** A new "AS3 Web" project with the source folder src and the player library of the SDK. */
	public static IProject createProject(String name) throws Exception {
		return createProject(name, "AS3 Web", "frameworks/libs/player/{playerVersion}/playerglobal.swc");
	}

	/** A new "Flex 4.5 Web" project with the source folder src and the type's SWCs of the SDK. */
	public static IProject createFlexProject(String name) throws Exception {
		return createProject(name, "Flex 4.5 Web", "frameworks/libs/player/{playerVersion}/playerglobal.swc",
				"frameworks/libs/framework.swc", "frameworks/libs/spark.swc", "frameworks/libs/mx/mx.swc",
				"frameworks/libs/textLayout.swc");
	}

	/** A new project of the named type with the source folder src and these SWCs of the SDK. */
	public static IProject createProject(String name, String type, String... sdkSwcs) throws Exception {
		registerSdk();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		flashProject.configure(SDK_NAME, "11.1", FDTCorePlugin.getDefault().getProjectTypeManager().getType(type));
		flashProject.addNature(new NullProgressMonitor());
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		classpath.addResource(src);
		for (String swc : sdkSwcs) {
			classpath.addSdkBasedSwc(new Path(swc));
		}
		classpath.writeToFile();
		return project;
	}

	/** Creates the project with the New Flash Project wizard and its first template (Web, AS3 Project). */
	public static IProject createWizardProject(String name) throws Exception {
		return createWizardProject(name, "Web", "AS3 Project");
	}

	/** Creates the project with the New Flash Project wizard and the template chosen as a user clicks it. */
	public static IProject createWizardProject(String name, String category, String template) throws Exception {
		registerSdk();
		NewProjectWizard wizard = new NewProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		wizard.setProjectName(name);
		WizardDialog dialog = new WizardDialog(shell(), wizard);
		dialog.create();
		try {
			List<Table> lists = findAll(dialog.getShell(), Table.class);
			select(lists.get(0), category);
			select(lists.get(1), template);
			assertEquals(template, wizard.getProjectTemplate().getName());
			assertTrue("wizard cannot finish", wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
		waitForBuild();
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	private static void select(Table table, String label) {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (table.getItem(i).getText().equals(label)) {
				table.setSelection(i);
				table.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no template " + label);
	}

	public static Shell shell() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}

	public static IFile write(IProject project, String path, String contents) throws Exception {
		return write(project, path, contents.getBytes(StandardCharsets.UTF_8));
	}

	public static IFile write(IProject project, String path, byte[] contents) throws Exception {
		IFile file = project.getFile(path);
		createFolders(file.getParent());
		if (file.exists()) {
			file.setContents(new ByteArrayInputStream(contents), true, false, null);
		} else {
			file.create(new ByteArrayInputStream(contents), true, null);
		}
		return file;
	}

	private static void createFolders(IContainer container) throws Exception {
		if (!container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	public static String read(IFile file) throws Exception {
		return new String(file.getContents().readAllBytes(), file.getCharset());
	}

	/** A full build of the workspace, then waits for the build jobs. */
	public static void build() throws Exception {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
	}

	/** A build of the project of the kind given, then waits for the automatic build. */
	public static void build(IProject project, int kind) throws Exception {
		project.build(kind, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
	}

	/** Runs the event loop until the workspace's builds (those a change started, too) have ended, at most 60 s. */
	public static void waitForBuild() throws Exception {
		waitFor(60000, () -> Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length == 0
				&& Job.getJobManager().find(ResourcesPlugin.FAMILY_MANUAL_BUILD).length == 0);
		spin(100);
	}

	/** The problem ids of the Flash problem markers on the resource (and below it). */
	public static List<String> problemIds(IResource resource) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (IMarker marker : resource.findMarkers(FDTCoreConstants.FLASH_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE)) {
			ids.add(marker.getAttribute(FDTCoreConstants.FLASH_PROBLEM_TYPE, ""));
		}
		return ids;
	}

	/** The Flash problem markers as "id: message" lines, for failure messages. */
	public static String describe(IResource resource) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (IMarker marker : resource.findMarkers(FDTCoreConstants.FLASH_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE)) {
			sb.append('\n').append(marker.getAttribute(FDTCoreConstants.FLASH_PROBLEM_TYPE, "")).append(": ")
					.append(marker.getAttribute(IMarker.MESSAGE, ""));
		}
		return sb.toString();
	}

	/** What the name at the offset of the built file binds to, as open-declaration finds it. */
	public static IOuterModelElement target(IFile file, int offset) {
		ICompilationUnit unit = (ICompilationUnit) file.getAdapter(ICompilationUnit.class);
		INode node = ((IRoot) unit.getAST()).getNodeAt(offset);
		while (!(node instanceof IDeclarationBindable)) {
			node = node.getNodeParent();
		}
		return ((IDeclarationBindable) node).getDeclarationTarget(unit.getBuildContext());
	}

	/** Opens the file in its default editor and waits until the editor has parsed it. */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractFDTEditor> T open(IFile file) throws Exception {
		AbstractFDTEditor editor = (AbstractFDTEditor) IDE.openEditor(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file, true);
		spin(500);
		assertTrue("not parsed", waitFor(20000,
				() -> editor.getCompilationUnit() != null && editor.getCompilationUnit().getAST() != null));
		return (T) editor;
	}

	/** Runs a command in the editor as its key binding does. */
	public static void execute(AbstractFDTEditor editor, String commandId) throws Exception {
		editor.getSite().getPage().activate(editor);
		editor.getSite().getService(IHandlerService.class).executeCommand(commandId, null);
		spin(300);
	}

	public static void closeEditors() {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/** Runs the event loop for the given time. */
	public static void spin(long millis) throws Exception {
		waitFor(millis, null);
	}

	/**
	 * Runs the event loop until the condition (checked every 100 ms) holds or the time is up; whether it holds. While
	 * no watcher answers dialogs, a dialog that opens is closed and fails the wait at once.
	 */
	public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
		DialogWatcher guard = DialogWatcher.watching == 0 ? DialogWatcher.start(Workbench::unexpected) : null;
		try {
			Display display = Display.getCurrent();
			long end = System.currentTimeMillis() + millis;
			while (condition == null || !Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() >= end || guard != null && guard.failure != null) {
					return false;
				}
				long step = Math.min(end, System.currentTimeMillis() + 100);
				while (System.currentTimeMillis() < step) {
					if (!display.readAndDispatch()) {
						display.timerExec(20, () -> { });
						display.sleep();
					}
				}
			}
			return true;
		} finally {
			if (guard != null) {
				guard.stop();
			}
		}
	}

	private static boolean unexpected(Shell shell, String text) {
		if (shell.getData() instanceof Dialog && !(shell.getData() instanceof ProgressMonitorDialog)) {
			throw new AssertionError("unexpected dialog: " + text);
		}
		return false;
	}

	/** The texts of the labels, text fields and links of a window, one per line. */
	public static String text(Control control) {
		StringBuilder sb = new StringBuilder();
		if (control instanceof Shell) {
			sb.append(((Shell) control).getText()).append('\n');
		}
		appendText(control, sb);
		return sb.toString();
	}

	private static void appendText(Control control, StringBuilder sb) {
		if (control instanceof Label) {
			sb.append(((Label) control).getText()).append('\n');
		} else if (control instanceof Text) {
			sb.append(((Text) control).getText()).append('\n');
		} else if (control instanceof Link) {
			sb.append(((Link) control).getText()).append('\n');
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				appendText(child, sb);
			}
		}
	}

	/** The first control of the given type and (for buttons and labels) text below a control, or null. */
	public static <T extends Control> T find(Control control, Class<T> type, String text) {
		if (type.isInstance(control) && (text == null || text.equals(control instanceof Label
				? ((Label) control).getText() : ((Button) control).getText().replace("&", "")))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** All controls of a type below a control, in tree order. */
	public static <T extends Control> List<T> findAll(Control control, Class<T> type) {
		List<T> all = new ArrayList<T>();
		collect(control, type, all);
		return all;
	}

	private static <T extends Control> void collect(Control control, Class<T> type, List<T> all) {
		if (type.isInstance(control)) {
			all.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, type, all);
			}
		}
	}

	/** The labels the outline view shows for the editor (the editor's own outline page), expanded. */
	public static String outline(IEditorPart editor) throws Exception {
		ContentOutline view = (ContentOutline) editor.getSite().getPage().showView("org.eclipse.ui.views.ContentOutline");
		spin(300);
		IContentOutlinePage page = (IContentOutlinePage) view.getCurrentPage();
		assertTrue(page == editor.getAdapter(IContentOutlinePage.class));
		return labels(((Tree) page.getControl()).getItems());
	}

	/** How many selection listeners the editor's outline page has. */
	public static int outlineListeners(IEditorPart editor) throws Exception {
		Field listeners = ContentOutlinePage.class.getDeclaredField("selectionChangedListeners");
		listeners.setAccessible(true);
		return ((ListenerList<?>) listeners.get(editor.getAdapter(IContentOutlinePage.class))).size();
	}

	/** The texts of the items and those below them, one per line: each is expanded as a click on its arrow does. */
	private static String labels(TreeItem[] items) {
		StringBuilder text = new StringBuilder();
		for (TreeItem item : items) {
			text.append(item.getText()).append('\n');
			Event expand = new Event();
			expand.item = item;
			item.getParent().notifyListeners(SWT.Expand, expand);
			item.setExpanded(true);
			text.append(labels(item.getItems()));
		}
		return text.toString();
	}

	/** The display strings of the proposals, one per line. */
	public static String displayStrings(ICompletionProposal[] proposals) {
		StringBuilder text = new StringBuilder();
		for (ICompletionProposal proposal : proposals) {
			text.append(proposal.getDisplayString()).append('\n');
		}
		return text.toString();
	}

	/** Presses the button with this label in the shell, as a user's click does. */
	public static void press(Shell shell, String label) {
		Button button = find(shell, Button.class, label);
		if (button == null) {
			throw new AssertionError("no button " + label + " in " + text(shell));
		}
		button.notifyListeners(SWT.Selection, null);
	}

	/**
	 * Selects the element in the viewer and opens its pop-up menu and the submenus of the labels (items whose text
	 * holds them), as a user does; the item of the last label, enabled (its submenu, if any, shown).
	 */
	public static MenuItem popUp(StructuredViewer viewer, Object element, String... labels) {
		viewer.setSelection(new StructuredSelection(element), true);
		assertEquals(element, viewer.getStructuredSelection().getFirstElement());
		Menu menu = viewer.getControl().getMenu();
		MenuItem found = null;
		for (String label : labels) {
			menu.notifyListeners(SWT.Show, new Event());
			List<String> texts = new ArrayList<String>();
			found = null;
			for (MenuItem item : menu.getItems()) {
				texts.add(item.getText());
				found = found == null && item.getText().replace("&", "").contains(label) ? item : found;
			}
			assertTrue(label + " not enabled in " + texts, found != null && found.isEnabled());
			menu = found.getMenu();
		}
		if (menu != null) {
			menu.notifyListeners(SWT.Show, new Event());
		}
		return found;
	}

	/**
	 * Answers a dialog as a user who reads and closes it: with its default button, or its only one (a progress
	 * dialog is left to its job).
	 */
	public static boolean close(Shell shell, String text) {
		Button button = shell.getDefaultButton();
		List<Button> buttons = new ArrayList<Button>();
		for (Button candidate : findAll(shell, Button.class)) {
			if ((candidate.getStyle() & SWT.PUSH) != 0 && candidate.isEnabled()) {
				buttons.add(candidate);
			}
		}
		button = button == null && buttons.size() == 1 ? buttons.get(0) : button;
		if (button == null || shell.getData() instanceof ProgressMonitorDialog) {
			return false;
		}
		button.notifyListeners(SWT.Selection, null);
		return true;
	}

	public interface Action {
		void run() throws Exception;
	}

	/** Runs the action while closing each dialog that opens meanwhile; the texts of those dialogs. */
	public static List<String> closingDialogs(Action action) throws Exception {
		DialogWatcher watcher = DialogWatcher.start(Workbench::close);
		try {
			action.run();
		} finally {
			watcher.stop();
		}
		return watcher.answered;
	}

	/** Answers one dialog (its shell and its texts); false leaves it to the next look. */
	public interface Answer {
		boolean answer(Shell shell, String text) throws Exception;
	}

	/**
	 * Watches the windows other than the workbench windows while a job runs on the UI thread: every 100 ms the
	 * answer is asked about the open dialogs that no answer is busy with (an answer may open another dialog,
	 * whose loop runs the next look) until it answers one. The texts of the dialogs answered are kept, in order.
	 * An answer that fails closes its dialog; stop rethrows the failure.
	 */
	public static final class DialogWatcher implements Runnable {

		private static int watching;
		public final List<String> answered = new ArrayList<String>();
		private final Set<Shell> busy = new HashSet<Shell>();
		private final Answer answer;
		private final Display display = Display.getCurrent();
		private boolean stopped;
		private Throwable failure;

		private DialogWatcher(Answer answer) {
			this.answer = answer;
		}

		public static DialogWatcher start(Answer answer) {
			DialogWatcher watcher = new DialogWatcher(answer);
			watching++;
			watcher.display.timerExec(100, watcher);
			return watcher;
		}

		@Override
		public void run() {
			if (stopped) {
				return;
			}
			display.timerExec(100, this);
			Set<Shell> windows = new HashSet<Shell>();
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				windows.add(window.getShell());
			}
			for (Shell shell : display.getShells()) {
				if (shell.isDisposed() || !shell.isVisible() || windows.contains(shell) || busy.contains(shell)) {
					continue;
				}
				String text = text(shell);
				busy.add(shell);
				try {
					if (answer.answer(shell, text)) {
						answered.add(text);
						return;
					}
				} catch (Throwable t) {
					if (failure == null) {
						failure = t;
					}
					shell.close();
					return;
				} finally {
					busy.remove(shell);
				}
			}
		}

		/** Stops watching; rethrows what an answer threw. */
		public void stop() throws Exception {
			stopped = true;
			watching--;
			if (failure instanceof Exception) {
				throw (Exception) failure;
			}
			if (failure != null) {
				throw (Error) failure;
			}
		}

		public String all() {
			return String.join("\n----\n", answered);
		}
	}
}

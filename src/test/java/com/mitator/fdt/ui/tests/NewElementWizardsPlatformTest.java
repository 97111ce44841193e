/*
 * Drives each new-element wizard through a JFace WizardDialog that is created but never opened, so
 * the test sets its controls directly while the test thread runs the event loop. A single project
 * made before the first test is shared by all of them, so each test creates elements under its own
 * names. Every wizard test follows the same order of steps. open initialises the wizard on the
 * project's src folder, refuseEmpty checks the page's empty-name error, and type fills the
 * labelled field. finish then runs performFinish and collects what any pop-up dialog showed, and
 * the test checks the workspace and the class path.
 */
package com.mitator.fdt.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.views.wizards.NewClassWizard;
import com.mitator.fdt.internal.ui.views.wizards.NewFunctionWizard;
import com.mitator.fdt.internal.ui.views.wizards.NewInterfaceWizard;
import com.mitator.fdt.internal.ui.views.wizards.NewLinkedLibraryWizard;
import com.mitator.fdt.internal.ui.views.wizards.NewNamespaceWizard;
import com.mitator.fdt.internal.ui.views.wizards.NewSourcefolderWizard;
import com.mitator.fdt.internal.ui.views.wizards.NewVariableWizard;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.wizards.NewPackageWizard;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each new-element wizard, opened on the source folder of a Flash project, refuses an empty name
 * with its message and creates its file or folder from what is typed.
 */
public class NewElementWizardsPlatformTest {

	/**
	 * Set once by createProject and read by every test and helper, including open, which selects
	 * this project's src folder for each wizard.
	 */
	private static IProject project;

	@BeforeClass
	public static void createProject() throws Exception {
		project = Workbench.createWizardProject("ElementsProject");
	}

	/** With the project its linked library goes, which the SWC cache would show to later tests. */
	@AfterClass
	public static void deleteProject() throws Exception {
		// IProject.delete(deleteContent, force, monitor): removes the files on disk as well, even
		// if they are out of sync with the workspace.
		project.delete(true, true, null);
	}

	@Test
	public void classWizard() throws Exception {
		// The arguments are the field's label, the error expected for an empty name, the name to
		// type, and the project-relative path where the created file must appear.
		String text = createFile(new NewClassWizard(), "Class name:", "You must set a classname.", "Foo", "src/Foo.as");
		assertTrue(text, text.contains("@author") && text.contains("public class Foo"));
	}

	@Test
	public void interfaceWizard() throws Exception {
		String text = createFile(new NewInterfaceWizard(), "Interface name:", "You must set a interfacename.", "IBar",
				"src/IBar.as");
		assertTrue(text, text.contains("@author") && text.contains("public interface IBar"));
	}

	@Test
	public void namespaceWizard() throws Exception {
		String text = createFile(new NewNamespaceWizard(), "Namespace Name:", "You must set a namespacename.", "spaced",
				"src/spaced.as");
		assertTrue(text, text.contains("@author") && text.contains("namespace spaced"));
	}

	@Test
	public void variableWizard() throws Exception {
		String text = createFile(new NewVariableWizard(), "Variable name:", "You must set a variablename.", "counter",
				"src/counter.as");
		assertTrue(text, text.contains("@author") && text.contains("var counter"));
	}

	@Test
	public void functionWizard() throws Exception {
		String text = createFile(new NewFunctionWizard(), "Function name:", "You must set a function name.", "run",
				"src/run.as");
		assertTrue(text, text.contains("@author") && text.contains("function run()"));
	}

	@Test
	public void packageWizard() throws Exception {
		// The package wizard makes folders rather than a file, so it uses the helpers directly:
		// "com.example" must become the nested folders src/com/example.
		WizardDialog dialog = open(new NewPackageWizard());
		refuseEmpty(dialog, "Package:", "Package is not valid.");
		type(dialog.getShell(), "Package:", "com.example");
		assertEquals("[]", finish(dialog).toString());
		assertTrue(project.getFolder("src/com/example").exists());
	}

	/** In free mode a project has one source folder: the second is created, but not put on the class path. */
	@Test
	public void sourceFolderWizard() throws Exception {
		WizardDialog dialog = open(new NewSourcefolderWizard());
		refuseEmpty(dialog, "Sourcefolder:", "Select a Name for Source Folder.");
		type(dialog.getShell(), "Sourcefolder:", "test/src");
		List<String> shown = finish(dialog);
		assertTrue(project.getFolder("test/src").exists());
		assertTrue(shown.toString(), shown.size() == 1
				&& shown.get(0).contains("Multiple source folders in one project are not available in FDT Free."));
		// The folder exists, but a negative index means no SOURCE entry in the class path refers
		// to it.
		assertTrue(classpath().indexOf(project.getFolder("test/src"), ClasspathEntryType.SOURCE) < 0);
	}

	/** The library is picked in the path variable dialog that "Add..." opens. */
	@Test
	public void linkedLibraryWizard() throws Exception {
		// The path variable points at the absolute URI of the library, resolved against the
		// working directory, so the chooser that "Add..." opens can list it by name.
		ResourcesPlugin.getWorkspace().getPathVariableManager().setURIValue("TEXT_LAYOUT",
				new File("target/flex-sdk/frameworks/libs/textLayout.swc").getAbsoluteFile().toURI());
		WizardDialog dialog = open(new NewLinkedLibraryWizard());
		assertFalse("finishes without a library", dialog.getCurrentPage().isPageComplete());
		// "Add..." opens a modal chooser whose event loop blocks the press call, so this timer
		// runs inside that loop. It takes the active shell as the chooser and sends Selection by
		// hand, because Table.setSelection fires no event. It then presses OK, letting press
		// return.
		Display.getCurrent().timerExec(500, new Runnable() {
			public void run() {
				Shell chooser = Display.getCurrent().getActiveShell();
				Table table = Workbench.find(chooser, Table.class, null);
				for (TableItem item : table.getItems()) {
					if (item.getText().startsWith("TEXT_LAYOUT")) {
						table.setSelection(item);
						table.notifyListeners(SWT.Selection, null);
					}
				}
				Workbench.press(chooser, "OK");
			}
		});
		Workbench.press(dialog.getShell(), "Add...");
		assertEquals("[]", finish(dialog).toString());
		// The link is named after the path variable plus ".swc", sits at the project root, and its
		// location resolves to the library's absolute path.
		IFile link = project.getFile("TEXT_LAYOUT.swc");
		assertTrue(link.isLinked());
		assertEquals(new Path(new File("target/flex-sdk/frameworks/libs/textLayout.swc").getAbsolutePath()),
				link.getLocation());
		assertTrue(classpath().isLibrary("TEXT_LAYOUT.swc"));
	}

	/** Types an empty name, then the given one, finishes, and returns the created file's text. */
	private static String createFile(INewWizard wizard, String label, String emptyMessage, String name, String path)
			throws Exception {
		WizardDialog dialog = open(wizard);
		refuseEmpty(dialog, label, emptyMessage);
		type(dialog.getShell(), label, name);
		assertEquals("[]", finish(dialog).toString());
		IFile file = project.getFile(path);
		assertTrue(path + " not created", file.exists());
		return Workbench.read(file);
	}

	private static WizardDialog open(INewWizard wizard) {
		// init must come before create(), which builds the pages. create() makes the shell and
		// controls without the blocking open(), so the caller can drive them.
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project.getFolder("src")));
		WizardDialog dialog = new WizardDialog(Workbench.shell(), wizard);
		dialog.create();
		return dialog;
	}

	private static void refuseEmpty(WizardDialog dialog, String label, String message) {
		// Typing "x" before "" makes the page validate a change from some name to none, as a user
		// clearing the field does.
		type(dialog.getShell(), label, "x");
		type(dialog.getShell(), label, "");
		assertEquals(message, dialog.getCurrentPage().getErrorMessage());
		assertFalse(dialog.getCurrentPage().getWizard().canFinish());
	}

	/** Presses Finish; returns what the dialogs that opened meanwhile showed. */
	private static List<String> finish(final WizardDialog dialog) throws Exception {
		final IWizard wizard = dialog.getCurrentPage().getWizard();
		// Finish is valid only once the page shows no error and the wizard reports it can finish.
		assertEquals(null, dialog.getCurrentPage().getErrorMessage());
		assertTrue(wizard.canFinish());
		// dialog.close() sits in finally, so a failed performFinish still leaves no dialog open.
		// The build wait is inside the lambda, so dialogs raised by the build are collected too.
		return Workbench.closingDialogs(() -> {
			try {
				assertTrue(wizard.performFinish());
			} finally {
				dialog.close();
			}
			Workbench.waitForBuild();
		});
	}

	private static IClasspath classpath() {
		return ((IFlashProject) project.getAdapter(IFlashProject.class)).getServiceFactory().getClasspath();
	}

	/** Types into the text field that follows the label, as the keyboard does (modify events). */
	private static void type(Composite root, String label, String value) {
		Text text = null;
		boolean afterLabel = false;
		// The first pass looks only at direct children, taking the first Text that comes after the
		// matching Label in child order; a Text before the label is skipped.
		for (Control child : root.getChildren()) {
			if (afterLabel && child instanceof Text) {
				text = (Text) child;
				break;
			}
			if (child instanceof Label && label.equals(((Label) child).getText())) {
				afterLabel = true;
			}
		}
		if (text != null) {
			// setText sends SWT.Modify, so the page's listeners validate as they would for
			// keyboard input.
			text.setText(value);
			return;
		}
		// When this level has no such pair, only the first child composite in which Workbench.find
		// reports a Label with this text is searched. For example, a label and field inside a
		// group on the page are found one level down. If that composite has no field, the
		// recursive call throws.
		for (Control child : root.getChildren()) {
			if (child instanceof Composite && Workbench.find(child, Label.class, label) != null) {
				type((Composite) child, label, value);
				return;
			}
		}
		throw new AssertionError("no field " + label);
	}
}

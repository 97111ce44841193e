/*
 * Runs rename and move refactorings on a three-file project and checks the file texts afterwards,
 * and after undo in the rename test. project writes Shape in package app, Main extending Shape in
 * the same package, and User importing Shape from package user, then runs a full build so the
 * compilation units have the models the processors read. perform runs a configured refactoring
 * through PerformRefactoringOperation inside a workspace run. It fails on any dialog the run opens
 * or on a fatal condition status. Each test builds its own named project.
 */
package com.mitator.fdt.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.RenameTypeProcessor;
import com.mitator.fdt.core.refactoring2.MoveMasterProcessor;
import com.mitator.fdt.internal.ui.refactoring.CreatePackageQuery;
import com.mitator.fdt.misc.tests.Workbench;

import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;
import org.junit.Test;

/** Renaming and moving a class with the program's refactoring processors, as its wizards run them. */
public class RefactoringPlatformTest {

	private static final String SHAPE = "package app {\n"
			+ "\tpublic class Shape {\n"
			+ "\t}\n"
			+ "}\n";

	private static final String MAIN = "package app {\n"
			+ "\tpublic class Main extends Shape {\n"
			+ "\t}\n"
			+ "}\n";

	private static final String USER = "package user {\n"
			+ "\timport app.Shape;\n"
			+ "\tpublic class User {\n"
			+ "\t\tpublic var shape:Shape;\n"
			+ "\t}\n"
			+ "}\n";

	private static IProject project(String name) throws Exception {
		IProject project = Workbench.createProject(name);
		Workbench.write(project, "src/app/Shape.as", SHAPE);
		Workbench.write(project, "src/app/Main.as", MAIN);
		Workbench.write(project, "src/user/User.as", USER);
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		return project;
	}

	/** Runs the refactoring as its wizard does on finish; a dialog it opens (a free-mode notice) fails the test. */
	private static void perform(Refactoring refactoring) throws Exception {
		PerformRefactoringOperation operation = new PerformRefactoringOperation(refactoring,
				CheckConditionsOperation.ALL_CONDITIONS);
		// Comparing against an empty list is what turns any dialog opened during the run into a
		// failure.
		assertEquals(Collections.emptyList(),
				Workbench.closingDialogs(() -> ResourcesPlugin.getWorkspace().run(operation, null)));
		// The condition status is read after the run; its text is the message, so a failure shows
		// which conditions failed.
		assertFalse(operation.getConditionStatus().toString(), operation.getConditionStatus().hasFatalError());
	}

	@Test
	public void renameClassAndUndo() throws Exception {
		IProject project = project("rename");
		IFile shape = project.getFile("src/app/Shape.as");
		ICompilationUnit unit = (ICompilationUnit) shape.getAdapter(ICompilationUnit.class);
		// The processor gets the binding of the type declared in Shape.as, taken from the unit's
		// master model, together with the file itself.
		RenameTypeProcessor processor = new RenameTypeProcessor(unit.getAST().getMasterModel().getDeclarationBinding(),
				shape);
		processor.setNewElementName("Figure");
		processor.setUpdateReferences(true);
		perform(new RenameRefactoring(processor));
		// The file is renamed with the class: Shape.as is gone, and Figure.as holds SHAPE with the
		// name replaced.
		assertFalse(shape.exists());
		assertEquals(SHAPE.replace("Shape", "Figure"), Workbench.read(project.getFile("src/app/Figure.as")));
		assertEquals(MAIN.replace("Shape", "Figure"), Workbench.read(project.getFile("src/app/Main.as")));
		// In package user, both the import and the field's type follow the rename, while the field
		// name shape stays unchanged.
		assertEquals(USER.replace("Shape;", "Figure;"), Workbench.read(project.getFile("src/user/User.as")));
		// Undo takes the last refactoring from the undo manager; it must restore the old file name
		// and all three texts.
		RefactoringCore.getUndoManager().performUndo(null, null);
		assertEquals(SHAPE, Workbench.read(shape));
		assertFalse(project.getFile("src/app/Figure.as").exists());
		assertEquals(MAIN, Workbench.read(project.getFile("src/app/Main.as")));
		assertEquals(USER, Workbench.read(project.getFile("src/user/User.as")));
	}

	@Test
	public void moveClassToOtherPackage() throws Exception {
		IProject project = project("move");
		IFile shape = project.getFile("src/app/Shape.as");
		MoveMasterProcessor processor = new MoveMasterProcessor(Collections.<IResource> singletonList(shape),
				new CreatePackageQuery());
		processor.setDestination(project.getFolder("src/user"));
		processor.setUpdateReferences(true);
		perform(new MoveRefactoring(processor));
		assertFalse(shape.exists());
		// Only the package line of the moved file changes.
		assertEquals(SHAPE.replace("package app", "package user"), Workbench.read(project.getFile("src/user/Shape.as")));
		String main = Workbench.read(project.getFile("src/app/Main.as"));
		// Main stays in app and now needs an import of user.Shape, while User now shares Shape's
		// package and loses its import.
		assertTrue(main, main.contains("import user.Shape;"));
		String user = Workbench.read(project.getFile("src/user/User.as"));
		assertFalse(user, user.contains("import app.Shape;"));
	}

	/** The class's own package is refused as destination; the move to the package chosen next takes that package. */
	@Test
	public void moveAfterRefusedDestination() throws Exception {
		IProject project = project("moveBack");
		IFile shape = project.getFile("src/app/Shape.as");
		MoveMasterProcessor processor = new MoveMasterProcessor(Collections.<IResource> singletonList(shape),
				new CreatePackageQuery());
		// The class's own folder is refused when the conditions are checked, with a message
		// containing "already exists".
		processor.setDestination(project.getFolder("src/app"));
		processor.setUpdateReferences(true);
		MoveRefactoring refactoring = new MoveRefactoring(processor);
		String refused = refactoring.checkAllConditions(new NullProgressMonitor()).toString();
		assertTrue(refused, refused.contains("already exists"));
		// The same processor and refactoring are reused, so the run in perform has to use the
		// destination set after the refused check.
		processor.setDestination(project.getFolder("src/user"));
		perform(refactoring);
		assertEquals(SHAPE.replace("package app", "package user"), Workbench.read(project.getFile("src/user/Shape.as")));
	}
}

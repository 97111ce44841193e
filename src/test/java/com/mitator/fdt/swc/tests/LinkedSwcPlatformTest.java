package com.mitator.fdt.swc.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.misc.tests.SwcFiles;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.UIActions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.Test;

/**
 * A class of a SWC resolves, with its method and field, in a Flash project once the project links the SWC
 * (the library is added to the project's class path as the build path page adds it, then the project builds
 * incrementally, as the auto-build does after the change). Opening the declaration of the SWC's package-level
 * constant shows its generated source.
 */
public class LinkedSwcPlatformTest {

	private static final String MAIN = "package app {\n"
			+ "\timport com.example.lib.Greeter;\n"
			+ "\tpublic class Main {\n"
			+ "\t\tpublic function Main() {\n"
			+ "\t\t\tvar g:Greeter = new Greeter();\n"
			+ "\t\t\tvar s:String = g.greet(\"you\");\n"
			+ "\t\t\tvar n:int = g.count;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	private static final String USE_LIMIT = "package app {\n"
			+ "\timport com.example.lib.LIMIT;\n"
			+ "\tpublic class Limit {\n"
			+ "\t\tpublic var n:int = LIMIT;\n"
			+ "\t}\n"
			+ "}\n";

	@Test
	public void classesOfLinkedSwcResolve() throws Exception {
		IProject project = Workbench.createProject("swclink");
		IFile main = Workbench.write(project, "src/app/Main.as", MAIN);
		Workbench.build();
		assertTrue(Workbench.describe(main),
				Workbench.describe(main).contains("com.mitator.fdt.unresolvable.unresolvableTypeReference"));

		IFile swc = Workbench.write(project, "libs/greeter.swc", SwcFiles.swc());
		IClasspath classpath = ((IFlashProject) project.getAdapter(IFlashProject.class)).getServiceFactory()
				.getClasspath();
		classpath.addLibrary(swc);
		classpath.writeToFile();
		Workbench.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD); // as the auto-build does after the change
		assertFalse(Workbench.describe(project), Workbench.describe(project).matches("(?s).*(Greeter|greet|count).*"));
	}

	@Test
	public void openedConstantOfLinkedSwcIsConst() throws Exception {
		IProject project = Workbench.createProject("swcconst");
		IFile swc = Workbench.write(project, "libs/greeter.swc", SwcFiles.swc());
		IClasspath classpath = ((IFlashProject) project.getAdapter(IFlashProject.class)).getServiceFactory()
				.getClasspath();
		classpath.addLibrary(swc);
		classpath.writeToFile();
		IFile use = Workbench.write(project, "src/app/Limit.as", USE_LIMIT);
		Workbench.build();
		ICompilationUnit unit = (ICompilationUnit) use.getAdapter(ICompilationUnit.class);
		// as open declaration does on the name
		ITextEditor editor = (ITextEditor) Workbench.target(use, USE_LIMIT.lastIndexOf("LIMIT"))
				.performActionOnSource(UIActions.OPEN_EDITOR, unit.getBuildContext());
		try {
			String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
			assertTrue(text, text.contains("public const LIMIT : int = 10;"));
		} finally {
			Workbench.closeEditors();
		}
	}
}

package com.mitator.fdt.swc.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.misc.tests.SwcFiles;
import com.mitator.fdt.misc.tests.Workbench;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.Test;

/**
 * A class of a SWC resolves, with its method and field, in a Flash project once the project links the SWC
 * (the library is added to the project's class path as the build path page adds it, then the project builds
 * incrementally, as the auto-build does after the change).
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
}

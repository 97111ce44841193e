/*
 * Builds small AS3 projects with the Workbench helper and checks the problem markers the builder
 * leaves, which declarations names bind to, and how problem settings and class path changes alter
 * the markers. Each test creates its own project, writes sources under src, runs a full or
 * incremental build, then reads problem ids from the markers of one file or of the whole project.
 * Workbench.describe is used as the assertion message, so a failure lists what was marked. BROKEN
 * and FIXED both declare app.Main and differ only in the errors, so writing one over the other
 * makes an incremental rebuild of the same file. Some tests delete their project in finally; the
 * rest leave it, and every test uses a different project name.
 */
package com.mitator.fdt.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.FDTCoreServices;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.ProblemState;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.ui.ProjectSubsetBuildAction;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

/** The Flash builder: problem markers, name resolution across files, problem states. */
public class FlashBuilderPlatformTest {

	/**
	 * Superclass of Main in BROKEN and FIXED; area is the method that twice calls, and
	 * namesResolveAcrossFiles checks that call's binding.
	 */
	private static final String SHAPE = "package app {\n"
			+ "\tpublic class Shape {\n"
			+ "\t\tpublic function area():Number {\n"
			+ "\t\t\treturn 0;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	/**
	 * Declared in package app.util, not Main's package app, so Main reaches Helper only through an
	 * import.
	 */
	private static final String HELPER = "package app.util {\n"
			+ "\tpublic class Helper {\n"
			+ "\t}\n"
			+ "}\n";

	/** A missing semicolon, an unknown type, a string for a number and Helper without its import. */
	private static final String BROKEN = "package app {\n"
			+ "\tpublic class Main extends Shape {\n"
			+ "\t\tpublic var unknown:Unknown;\n"
			+ "\t\tpublic var number:Number = \"text\";\n"
			+ "\t\tpublic var helper:Helper;\n"
			+ "\t\tpublic function twice():Number {\n"
			+ "\t\t\tvar a:Number = area() return a * 2;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	/**
	 * Fixes each error of BROKEN in place: Unknown becomes Shape, the string becomes a number, the
	 * semicolon is added and app.util.Helper is imported. All other declarations stay the same.
	 */
	private static final String FIXED = "package app {\n"
			+ "\timport app.util.Helper;\n"
			+ "\tpublic class Main extends Shape {\n"
			+ "\t\tpublic var unknown:Shape;\n"
			+ "\t\tpublic var number:Number = 1;\n"
			+ "\t\tpublic var helper:Helper;\n"
			+ "\t\tpublic function twice():Number {\n"
			+ "\t\t\tvar a:Number = area(); return a * 2;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	@Test
	public void buildMarksProblemsAndFixClearsThem() throws Exception {
		IProject project = Workbench.createProject("markers");
		Workbench.write(project, "src/app/Shape.as", SHAPE);
		Workbench.write(project, "src/app/util/Helper.as", HELPER);
		IFile main = Workbench.write(project, "src/app/Main.as", BROKEN);
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		List<String> ids = Workbench.problemIds(main);
		String all = Workbench.describe(project);
		// containsAll checks only presence; either problem may be marked more than once.
		assertTrue(all, ids.containsAll(Arrays.asList("com.mitator.fdt.parser.missingSemicolon",
				"com.mitator.fdt.typeProblems.typesAreNotCompatible")));
		// Unknown and Helper (not imported) are both unresolved
		assertEquals(all, 2, Collections.frequency(ids, "com.mitator.fdt.unresolvable.unresolvableTypeReference"));
		Workbench.write(project, "src/app/Main.as", FIXED);
		Workbench.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		// The check covers every marker in the project, not only Main's, so no marker left by the
		// first build may survive the incremental rebuild.
		assertEquals(Workbench.describe(project), 0, Workbench.problemIds(project).size());
	}

	/** Main extends and calls Shape of another file: both names bind to Shape's model in Shape.as. */
	@Test
	public void namesResolveAcrossFiles() throws Exception {
		IProject project = Workbench.createProject("names");
		IFile shape = Workbench.write(project, "src/app/Shape.as", SHAPE);
		IFile main = Workbench.write(project, "src/app/Main.as", FIXED);
		Workbench.write(project, "src/app/util/Helper.as", HELPER);
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		// indexOf finds the S of the first "Shape {", which is the extends clause, because the
		// field line reads "unknown:Shape;". Adding 1 puts the offset inside the superclass name.
		IOuterModelElement type = Workbench.target(main, FIXED.indexOf("Shape {") + 1);
		assertEquals("Shape", type.getName());
		ICompilationUnit unit = (ICompilationUnit) main.getAdapter(ICompilationUnit.class);
		// GET_FILE, run with Main's build context, yields the file that holds the declaration,
		// which must be Shape.as and not Main.as.
		assertEquals(shape, type.performActionOnSource(CoreActions.GET_FILE, unit.getBuildContext()));
		// "area()" occurs only in the call inside twice. The bound method's parent must equal the
		// type bound above, so the call resolves to the area declared in Shape.
		IOuterModelElement method = Workbench.target(main, FIXED.indexOf("area()") + 1);
		assertEquals("area", method.getName());
		assertEquals(type, method.getParent());
	}

	/** A type mismatch set to "disabled" in the project's problem settings is no longer marked. */
	@Test
	public void disabledProblemIsNotMarked() throws Exception {
		IProject project = Workbench.createProject("states");
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		IFile main = Workbench.write(project, "src/Main.as",
				"package {\n\tpublic class Main {\n\t\tpublic var n:Number = \"text\";\n\t}\n}\n");
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		String mismatch = "com.mitator.fdt.typeProblems.typesAreNotCompatible";
		// The first build shows that the mismatch is marked under default settings, so its later
		// absence comes from the state change.
		assertTrue(Workbench.describe(main), Workbench.problemIds(main).contains(mismatch));
		RegionType region = FDTCoreExtensionPoints.INSTANCE.getRegionTypeExtensionPoint().getRegion(
				"com.mitator.fdt.core.AS3RegionType");
		// The state below is set for this project, so project-specific problem configurations are
		// switched on for the AS3 region first.
		flashProject.setUseProjectProblemConfigurations(region, true);
		FDTCoreServices.instance().getProblemPreferences().setProblemState(
				FDTCoreExtensionPoints.INSTANCE.getProblemTypeExtensionPoint().getProblemType(mismatch), region, project,
				ProblemState.DISABLED);
		// A full build runs the checks again under the new state.
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		assertTrue(Workbench.describe(main), !Workbench.problemIds(main).contains(mismatch));
	}

	/** An SWC added to the class path: the next full build resolves its types. */
	@Test
	public void fullBuildResolvesAddedSwc() throws Exception {
		IProject project = Workbench.createProject("classpath");
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		try {
			// textFlowUser first asserts that Main has problems without the SWC, so the zero count
			// later shows that adding the SWC removed them.
			IFile main = textFlowUser(project);
			IFile swc = project.getFile("textLayout.swc");
			// The SWC is copied from the SDK folder under target into the project; the path is
			// relative to the working directory of the test run.
			swc.create(new FileInputStream("target/flex-sdk/frameworks/libs/textLayout.swc"), true, null);
			flashProject.getServiceFactory().getClasspath().addLibrary(swc);
			// The class path is written to its file before the build runs.
			flashProject.getServiceFactory().getClasspath().writeToFile();
			Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
			assertEquals(Workbench.describe(main), 0, Workbench.problemIds(main).size());
		} finally {
			// The project is deleted even when an assertion fails.
			project.delete(true, null);
		}
	}

	/** An SDK SWC added to the class path: the incremental build that follows resolves its types. */
	@Test
	public void incrementalBuildResolvesAddedSdkSwc() throws Exception {
		IProject project = Workbench.createProject("sdkSwc");
		IFlashProject flashProject = (IFlashProject) project.getAdapter(IFlashProject.class);
		try {
			IFile main = textFlowUser(project);
			// Unlike the previous test, the library is referenced by its path inside the SDK
			// instead of being copied into the project, and an incremental build, not a full one,
			// has to pick up the change.
			flashProject.getServiceFactory().getClasspath().addSdkBasedSwc(new Path("frameworks/libs/textLayout.swc"));
			flashProject.getServiceFactory().getClasspath().writeToFile();
			Workbench.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
			assertEquals(Workbench.describe(main), 0, Workbench.problemIds(main).size());
		} finally {
			project.delete(true, null);
		}
	}

	/** A class declared after the package block, used by the file's public class: the file builds clean. */
	@Test
	public void fileInternalClassResolves() throws Exception {
		IProject project = Workbench.createProject("internalClass");
		// Moon is declared after the closing brace of the package block, inside Orbiter.as.
		// Orbiter constructs it and reads its radius field, and both of these must resolve.
		IFile orbiter = Workbench.write(project, "src/com/lunar/Orbiter.as", "package com.lunar {\n"
				+ "\tpublic class Orbiter {\n\t\tpublic var moon:Moon = new Moon(3);\n"
				+ "\t\tpublic function radius():Number {\n\t\t\treturn moon.radius;\n\t\t}\n\t}\n}\n"
				+ "class Moon {\n\tpublic var radius:Number;\n"
				+ "\tpublic function Moon(r:Number) {\n\t\tradius = r;\n\t}\n}\n");
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		assertEquals(Workbench.describe(orbiter), 0, Workbench.problemIds(orbiter).size());
	}

	/** Two interfaces that extend each other: the build goes on to the class that calls one's method and marks its error. */
	@Test
	public void cyclicInterfacesBuild() throws Exception {
		IProject project = Workbench.createProject("cyclicInterfaces");
		// IA and IB extend each other, forming a cycle that the build has to get past.
		Workbench.write(project, "src/a/IA.as", "package a {\n\tpublic interface IA extends IB {\n\t\tfunction f():void;\n\t}\n}\n");
		Workbench.write(project, "src/a/IB.as", "package a {\n\tpublic interface IB extends IA {\n\t}\n}\n");
		IFile user = Workbench.write(project, "src/a/User.as", "package a {\n\tpublic class User {\n"
				+ "\t\tpublic var n:Number = \"text\";\n\t\tpublic function use(i:IA):void {\n\t\t\ti.f();\n\t\t}\n\t}\n}\n");
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		// The exact list allows only the deliberate string-for-number mismatch in User: the call
		// i.f() through the cyclic interface must not leave its own marker, and neither may the
		// cycle.
		assertEquals(Workbench.describe(user), Arrays.asList("com.mitator.fdt.typeProblems.typesAreNotCompatible"),
				Workbench.problemIds(user));
	}

	/** A rebuild action for a project while the workspace builds automatically: it is enabled. */
	@Test
	public void rebuildActionEnabledUnderAutoBuild() throws Exception {
		IProject project = Workbench.createProject("rebuildAction");
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		// Auto-building is a workspace-wide setting, so its old value is kept here and restored in
		// finally for the tests that follow.
		boolean autoBuilding = description.isAutoBuilding();
		description.setAutoBuilding(true);
		ResourcesPlugin.getWorkspace().setDescription(description);
		try {
			ProjectSubsetBuildAction action = new ProjectSubsetBuildAction(Workbench.shell(),
					IncrementalProjectBuilder.FULL_BUILD, new IProject[] {project});
			// isEnabled is checked only after the action has been given a selection of the
			// project.
			action.selectionChanged(new StructuredSelection(project));
			assertTrue(action.isEnabled());
		} finally {
			description.setAutoBuilding(autoBuilding);
			ResourcesPlugin.getWorkspace().setDescription(description);
		}
	}

	/** Main, which uses a class of textLayout.swc, built while the SWC is not on the class path: it has problems. */
	private static IFile textFlowUser(IProject project) throws Exception {
		IFile main = Workbench.write(project, "src/Main.as", "package {\n\timport flashx.textLayout.elements.TextFlow;\n"
				+ "\tpublic class Main {\n\t\tpublic var flow:TextFlow;\n\t}\n}\n");
		Workbench.build(project, IncrementalProjectBuilder.FULL_BUILD);
		assertTrue(Workbench.describe(main), Workbench.problemIds(main).size() > 0);
		return main;
	}
}

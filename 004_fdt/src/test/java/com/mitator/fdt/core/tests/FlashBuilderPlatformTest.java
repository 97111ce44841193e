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

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.Path;
import org.junit.Test;

/** The Flash builder: problem markers, name resolution across files, problem states. */
public class FlashBuilderPlatformTest {

	private static final String SHAPE = "package app {\n"
			+ "\tpublic class Shape {\n"
			+ "\t\tpublic function area():Number {\n"
			+ "\t\t\treturn 0;\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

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
		IProject project = CoreProjects.createProject("markers").getProject();
		CoreProjects.write(project, "src/app/Shape.as", SHAPE);
		CoreProjects.write(project, "src/app/util/Helper.as", HELPER);
		IFile main = CoreProjects.write(project, "src/app/Main.as", BROKEN);
		CoreProjects.fullBuild(project);
		List<String> ids = CoreProjects.problemIds(main);
		String all = CoreProjects.describe(project);
		assertTrue(all, ids.containsAll(Arrays.asList("com.mitator.fdt.parser.missingSemicolon",
				"com.mitator.fdt.typeProblems.typesAreNotCompatible")));
		// Unknown and Helper (not imported) are both unresolved
		assertEquals(all, 2, Collections.frequency(ids, "com.mitator.fdt.unresolvable.unresolvableTypeReference"));
		CoreProjects.write(project, "src/app/Main.as", FIXED);
		CoreProjects.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
		assertEquals(CoreProjects.describe(project), 0, CoreProjects.problemIds(project).size());
	}

	/** Main extends and calls Shape of another file: both names bind to Shape's model in Shape.as. */
	@Test
	public void namesResolveAcrossFiles() throws Exception {
		IProject project = CoreProjects.createProject("names").getProject();
		IFile shape = CoreProjects.write(project, "src/app/Shape.as", SHAPE);
		IFile main = CoreProjects.write(project, "src/app/Main.as", FIXED);
		CoreProjects.write(project, "src/app/util/Helper.as", HELPER);
		CoreProjects.fullBuild(project);
		IOuterModelElement type = CoreProjects.target(main, FIXED.indexOf("Shape {") + 1);
		assertEquals("Shape", type.getName());
		ICompilationUnit unit = (ICompilationUnit) main.getAdapter(ICompilationUnit.class);
		assertEquals(shape, type.performActionOnSource(CoreActions.GET_FILE, unit.getBuildContext()));
		IOuterModelElement method = CoreProjects.target(main, FIXED.indexOf("area()") + 1);
		assertEquals("area", method.getName());
		assertEquals(type, method.getParent());
	}

	/** A type mismatch set to "disabled" in the project's problem settings is no longer marked. */
	@Test
	public void disabledProblemIsNotMarked() throws Exception {
		IFlashProject flashProject = CoreProjects.createProject("states");
		IProject project = flashProject.getProject();
		IFile main = CoreProjects.write(project, "src/Main.as",
				"package {\n\tpublic class Main {\n\t\tpublic var n:Number = \"text\";\n\t}\n}\n");
		CoreProjects.fullBuild(project);
		String mismatch = "com.mitator.fdt.typeProblems.typesAreNotCompatible";
		assertTrue(CoreProjects.describe(main), CoreProjects.problemIds(main).contains(mismatch));
		RegionType region = FDTCoreExtensionPoints.INSTANCE.getRegionTypeExtensionPoint().getRegion(
				"com.mitator.fdt.core.AS3RegionType");
		flashProject.setUseProjectProblemConfigurations(region, true);
		FDTCoreServices.instance().getProblemPreferences().setProblemState(
				FDTCoreExtensionPoints.INSTANCE.getProblemTypeExtensionPoint().getProblemType(mismatch), region, project,
				ProblemState.DISABLED);
		CoreProjects.fullBuild(project);
		assertTrue(CoreProjects.describe(main), !CoreProjects.problemIds(main).contains(mismatch));
	}

	/** An SWC added to the class path: the next full build resolves its types. */
	@Test
	public void fullBuildResolvesAddedSwc() throws Exception {
		IFlashProject flashProject = CoreProjects.createProject("classpath");
		IProject project = flashProject.getProject();
		try {
			IFile main = CoreProjects.write(project, "src/Main.as", "package {\n\timport flashx.textLayout.elements.TextFlow;\n"
					+ "\tpublic class Main {\n\t\tpublic var flow:TextFlow;\n\t}\n}\n");
			CoreProjects.fullBuild(project);
			assertTrue(CoreProjects.describe(main), CoreProjects.problemIds(main).size() > 0);
			IFile swc = project.getFile("textLayout.swc");
			swc.create(new FileInputStream("target/flex-sdk/frameworks/libs/textLayout.swc"), true, null);
			flashProject.getServiceFactory().getClasspath().addLibrary(swc);
			flashProject.getServiceFactory().getClasspath().writeToFile();
			CoreProjects.fullBuild(project);
			assertEquals(CoreProjects.describe(main), 0, CoreProjects.problemIds(main).size());
		} finally {
			project.delete(true, null);
		}
	}

	/** An SDK SWC added to the class path: the incremental build that follows resolves its types. */
	@Test
	public void incrementalBuildResolvesAddedSdkSwc() throws Exception {
		IFlashProject flashProject = CoreProjects.createProject("sdkSwc");
		IProject project = flashProject.getProject();
		try {
			IFile main = CoreProjects.write(project, "src/Main.as", "package {\n\timport flashx.textLayout.elements.TextFlow;\n"
					+ "\tpublic class Main {\n\t\tpublic var flow:TextFlow;\n\t}\n}\n");
			CoreProjects.fullBuild(project);
			assertTrue(CoreProjects.describe(main), CoreProjects.problemIds(main).size() > 0);
			flashProject.getServiceFactory().getClasspath().addSdkBasedSwc(new Path("frameworks/libs/textLayout.swc"));
			flashProject.getServiceFactory().getClasspath().writeToFile();
			CoreProjects.build(project, IncrementalProjectBuilder.INCREMENTAL_BUILD);
			assertEquals(CoreProjects.describe(main), 0, CoreProjects.problemIds(main).size());
		} finally {
			project.delete(true, null);
		}
	}
}

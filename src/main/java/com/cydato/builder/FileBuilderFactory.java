/*
 * Static factory methods that create each file builder for a project. The Eclipse resources
 * builder receives no project because its text is fixed.
 */
package com.cydato.builder;

import com.cydato.model.Project;

public class FileBuilderFactory {

	public static AS3ClassPathFileBuilder createAS3ClasspathFileBuilder(Project project) {
		return new AS3ClassPathFileBuilder(project);
	}

	public static EclipseResourcesFileBuilder createEclipseResourceFileBuilder(Project project){
		return new EclipseResourcesFileBuilder();
	}

	public static ProjectFileBuilder createProjectFileBuilder(Project project) {
		return new ProjectFileBuilder(project);
	}

	public static FDTPrefsFileBuilder createFDTPrefsFileBuilder(Project project) {
		return new FDTPrefsFileBuilder(project);
	}
}

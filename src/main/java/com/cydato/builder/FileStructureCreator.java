/*
 * Writes an FDT project's descriptor files under a deploy directory: .project and the classpath
 * file at the top, and two prefs files inside .settings. Each create method takes a fresh builder
 * from the factory, calls buildFile, fetches the text and hands it to writeFile. createFolders
 * must run before the two prefs methods, because FileWriter cannot create the missing .settings
 * folder. Write errors are printed and not thrown.
 */
package com.cydato.builder;

import com.cydato.model.Project;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileStructureCreator {
	
	public static final String SETTINGS_FOLDER_NAME = ".settings";
	
	public static final String PROJECT_FILE_NAME = ".project";
	public static final String FDT_PREFS_FILE_NAME = "com.mitator.fdt.core.prefs";
	public static final String ECLIPSE_PREFS_FILE_NAME = "org.eclipse.core.resources.prefs";

	private final String deployDir;
	private final Project project;
	
	public FileStructureCreator(String deployDir, Project project) {
		this.deployDir = deployDir;
		this.project = project;
	}

	public void createFolders(){
		File projectFolder = new File(deployDir);
		File settingsFolder = new File(projectFolder.getPath() + "/" + SETTINGS_FOLDER_NAME);
		// mkdirs also creates deployDir itself when it is absent, so calling this first makes
		// every later write have a parent folder.
		settingsFolder.mkdirs();
	}
	

	public void createAS3ClassPathFile() {
		File as3ClasspathFile = new File(deployDir + "/" + "com.mitator.fdt.classpath");
		
		AS3ClassPathFileBuilder as3CPBuilder = FileBuilderFactory.createAS3ClasspathFileBuilder(project);
		as3CPBuilder.buildFile();
		// The pretty format indents the classpath XML, unlike the compact getter.
		String textToSave = as3CPBuilder.getFileTextPretty();
		
		writeFile(as3ClasspathFile, textToSave);
	}
	
	public void createProjectFile() {
		File projectFile = new File(deployDir + "/" + PROJECT_FILE_NAME);
		
		ProjectFileBuilder projectFileBuilder = FileBuilderFactory.createProjectFileBuilder(project);
		projectFileBuilder.buildFile();
		String textToSave = projectFileBuilder.getProjectFileStringPretty();
		
		writeFile(projectFile, textToSave);
	}

	public void createEclipsePrefsFile() {
		File projectFile = new File(deployDir + "/" + SETTINGS_FOLDER_NAME + "/" + ECLIPSE_PREFS_FILE_NAME);
		
		EclipseResourcesFileBuilder builder = FileBuilderFactory.createEclipseResourceFileBuilder(project);
		builder.buildFile();
		String textToSave = builder.getFileString();
		
		writeFile(projectFile, textToSave);
	}

	public void createFDTPrefsFile() {
		File fdtPrefsFile = new File(deployDir + "/" + SETTINGS_FOLDER_NAME + "/" + FDT_PREFS_FILE_NAME);
		
		FDTPrefsFileBuilder builder = FileBuilderFactory.createFDTPrefsFileBuilder(project);
		builder.buildFile();
		String textToSave = builder.getFileString();
		
		writeFile(fdtPrefsFile, textToSave);
	}
	
	
	/**
	 * FileWriter replaces any existing file and uses the platform default charset. On IOException
	 * the stack trace is printed and the method returns normally, so callers cannot tell that the
	 * write failed.
	 */
	private void writeFile(File projectFile, String textToSave) {
		try {
			FileWriter writer = new FileWriter(projectFile);
			writer.write(textToSave);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

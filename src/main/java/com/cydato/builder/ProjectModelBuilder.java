/*
 * Parses a Flex project's properties with FlexPropertiesFileParser and fills a new Project from
 * the results, adding the caller-given name, SDK name and type. build must precede
 * getProjectModel, which returns null until then. Each call to build replaces both the parser and
 * the project.
 */
package com.cydato.builder;

import com.cydato.model.LinkedResource;
import com.cydato.model.Project;
import com.cydato.reader.FlexPropertiesFileParser;

import java.io.File;
import java.util.List;

public class ProjectModelBuilder {
	private FlexPropertiesFileParser parser;
	private Project project;
	
	public void build(File flexTestProject, String projectname, String sdkName, String type ){
		parser = new FlexPropertiesFileParser();
		parser.parse(flexTestProject);
		
		project = new Project(projectname);
		project.setDefaultOutputFolder(parser.getOutputFolder());
		
		// The default source folder goes in first, so linked resources are ordered: source folder,
		// external libs, SWC folder libs, then source folders.
		project.addLinkedResource(parser.getDefaultSourceFolder());
		project.setSdkName(sdkName);
		project.setProjectType(type);
		project.setMainApplication(parser.getMainApplication());
		project.setApplications(parser.getApplications());
		project.setModules(parser.getModules());
		project.setDefaultSourceFolder(parser.getDefaultSourceFolder());
		
		addLibs(parser.getExternalLibs());
		addLibs(parser.getLibsOfSWCFolders());
		addLibs(parser.getSourceFolders());
		
		project.setMissingExternalLibs(parser.getMissinsExternalLibs());
	}
	
	/**
	 * Adds the list in its own order without filtering out duplicates, so a source folder that
	 * appears twice is added twice.
	 */
	private void addLibs(List<LinkedResource> list) {
		for (LinkedResource linkedResource : list) {
			project.addLinkedResource(linkedResource);
		}
	}

	public Project getProjectModel(){
		return project;
	}
}

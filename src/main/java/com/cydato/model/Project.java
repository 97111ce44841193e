/*
 * Mutable model of one project, holding its name, linked resources, default source and output
 * folders, SDK and language, applications, modules and the external libraries that could not be
 * found. Only the name is checked, and it is fixed at construction. Every other value starts at a
 * default or null until a setter fills it.
 */
package com.cydato.model;

import java.util.ArrayList;
import java.util.List;

public class Project {

	/**
	 * Identifier strings for the supported project kinds.
	 */
	public static final String TYPE_LIBRARY = "com.adobe.flexbuilder.project.flexlibnature";
	public static final String TYPE_FLEX = "com.adobe.flexbuilder.project.flexnature";
	public static final String TYPE_AIR = "com.adobe.flexbuilder.apollo.apollonature";
	public static final String TYPE_AS = "com.adobe.flexbuilder.project.actionscriptnature";

	private final String name;

	private List<LinkedResource> linkedResources = new ArrayList<LinkedResource>();

	/**
	 * Defaults that stay in place until a setter replaces them: an empty output folder path, a
	 * fixed SDK name and "AS3".
	 */
	private String defaultOutputFolder = "";

	private String sdkName = "Flex 3.3";

	private String language = "AS3";

	private String mainApplication;

	/**
	 * Null until setMissingExternalLibs is called, as are applications and modules until their
	 * setters run; only linkedResources starts as an empty list.
	 */
	private List<ExternalLinkedResource> missingExternalLibs;

	private LinkedResource defaultSourceFolder;

	private String projectType;

	private List<String> applications;

	public List<Module> modules;
	
	/**
	 * Rejects a null or empty name, so getName never returns either.
	 */
	public Project(String name) {
		if (name == null || name.isEmpty())
			throw new IllegalArgumentException("Project name must be given!");
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addLinkedResource(LinkedResource linkedResource) {
		linkedResources.add(linkedResource);
	}

	public Object getNumOfLinkedResource() {
		return linkedResources.size();
	}

	public String getDefaultOutputFolder() {
		return defaultOutputFolder;
	}

	public void setDefaultOutputFolder(String defaultOutputFolder) {
		this.defaultOutputFolder = defaultOutputFolder;
	}

	public String getSdkName() {
		return sdkName;
	}

	public void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}

	/**
	 * Returns the live list, so changes made through it affect the project directly.
	 */
	public List<LinkedResource> getLinkedResources() {
		return linkedResources;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Stores the given list itself rather than a copy, as setApplications and setModules also do.
	 */
	public void setMissingExternalLibs(
			List<ExternalLinkedResource> missingExternalLibs) {
		this.missingExternalLibs = missingExternalLibs;
	}

	public List<ExternalLinkedResource> getMissingExternalLibs() {
		return missingExternalLibs;
	}

	public String getMainApplication() {
		return mainApplication;
	}

	public void setMainApplication(String mainApplication) {
		this.mainApplication = mainApplication;
	}

	public void setDefaultSourceFolder(LinkedResource defaultSourceFolder) {
		this.defaultSourceFolder = defaultSourceFolder;
	}

	public LinkedResource getDefaultSourceFolder() {
		return defaultSourceFolder;
	}

	public void setProjectType(String type) {
		this.projectType = type;
	}

	public String getProjectType() {
		return projectType;
	}
	
	public List<String> getApplications() {
		return applications;
	}
	public void setApplications(List<String> applications) {
		this.applications = applications;
	}
	public void setModules(List<Module> modules) {
		this.modules = modules;
	}
	public List<Module> getModules() {
		return modules;
	}

}

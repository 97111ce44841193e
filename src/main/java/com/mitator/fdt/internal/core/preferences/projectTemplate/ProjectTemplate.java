/*
 * Holds the data of one project template behind IProjectTemplate: its descriptive fields, folder
 * lists, SWCs, extensions, resources, linked resources and expression interpretation. All fields
 * are public and written directly by code that builds the template. Each getter returns its field
 * as stored, with no copying or defaulting. Any field never assigned keeps Java's default, null
 * for references and false for error.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateLinkedResource;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateResource;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateSwc;
import com.mitator.fdt.core.preferences.projectType.IProjectType;

import java.io.File;
import java.util.List;

public class ProjectTemplate implements IProjectTemplate {
	
	public File file;
	public String name;
	public String version;
	public String description;
	/**
	 * Stored independently of projectTypeName; this class keeps no link between the two.
	 */
	public IProjectType projectType;
	public List<String> sourceFolders;
	public List<String> autoLibFolders;
	public String outputFolder;
	public String projectTypeName;
	public File iconFile;
	public List<ITemplateSwc> swcs;
	public List<ITemplateExtension> extensions;
	public IPTExpressionInterpretation interpretation;
	public List<ITemplateResource> resources;
	public List<String> processFileExtensions;
	public List<ITemplateLinkedResource> linkedResources;
	/**
	 * Only stored here; isError reports it as set.
	 */
	public boolean error;
	public String antFile;
	public List<String> projectPlatforms;
	
	
	@Override
	public File getFile() {	return file; }
	@Override
	public String getName() { return name; }
	@Override
	public String getDescription() { return description; }
	@Override
	public IProjectType getProjectType() { return projectType; }
	/**
	 * The stored list itself is returned, so changes made through it are visible in this template.
	 */
	@Override
	public List<String> getSourceFolders() { return sourceFolders; }
	@Override
	public List<String> getAutoLibFolders() { return autoLibFolders; }
	@Override
	public String getOutputFolder() { return outputFolder; }
	@Override
	public String getProjectTypeName() { return projectTypeName; }
	@Override
	public File getIconFile() { return iconFile; }
	@Override
	public List<ITemplateSwc> getSwcs() { return swcs; }
	@Override
	public List<ITemplateExtension> getExtensions() { return extensions; }
	@Override
	public IPTExpressionInterpretation getInterpretation() { return interpretation; }
	@Override
	public List<ITemplateResource> getResources() { return resources; }
	@Override
	public List<String> getProcessFileExtensions() { return processFileExtensions; }
	@Override
	public List<ITemplateLinkedResource> getLinkedResources() { return linkedResources; }
	@Override
	public boolean isError() { return error; }
	@Override
	public String getAntFile() { return antFile; }
	@Override
	public String getVersion() { return version; }
	@Override
	public List<String> getProjectPlatforms() {
		return projectPlatforms;
	}
}

/*
 * Describes a project template after evaluation: every value is a plain string, list or file, with
 * no conditions left to resolve.
 */
package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.preferences.projectType.IProjectType;

import java.io.File;
import java.util.List;

public interface IProjectTemplate {

	public static String PROJECT_FOLDER = "project";

	public String getName();

	public String getVersion();
	
	public List<String> getProjectPlatforms();

	public String getDescription();

	public String getProjectTypeName();

	public String getOutputFolder();

	public List<String> getSourceFolders();

	public List<String> getAutoLibFolders();

	public IProjectType getProjectType();

	public File getIconFile();

	public File getFile();

	public List<ITemplateSwc> getSwcs();
	
	public List<ITemplateExtension> getExtensions();

	/**
	 * Presumably the variable interpretation the template was evaluated with; the shown code does
	 * not show how it is set.
	 */
	public IPTExpressionInterpretation getInterpretation();

	public List<ITemplateResource> getResources();
	
	public List<String> getProcessFileExtensions();

	public List<ITemplateLinkedResource> getLinkedResources();

	public String getAntFile();

	/**
	 * Lets callers check whether the template is marked as failed before they use its values.
	 */
	public boolean isError();
}

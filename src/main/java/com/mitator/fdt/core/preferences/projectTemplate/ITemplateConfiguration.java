package com.mitator.fdt.core.preferences.projectTemplate;

import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.resources.IBaseClasspath;

import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * Settings for building a project from a template, passed to each ITemplateExtension.
 */
public interface ITemplateConfiguration {

	/**
	 * The underlying {@link IProjectTemplate}
	 * 
	 * @return The underlying {@link IProjectTemplate}
	 */
	public IProjectTemplate getProjectTemplate();

	/**
	 * String representation of the output folder.
	 * 
	 * @return <code>String</code> output folder
	 */
	public String getOutputFolder();

	/**
	 * <code>IPath</code> representation of the project location.
	 * 
	 * @return <code>IPath</code> project location
	 */
	public IPath getLocationPath();

	/**
	 * The source folders of the project.
	 * 
	 * @return The source folders
	 */
	public String[] getSourceFolders();

	/**
	 * One entry per extension. Extensions receive one of these next to this configuration.
	 */
	public List<ITemplateExtensionConfiguration> getExtensionConfigurations();

	public AbstractDocumentLinks getDocumentLinksWorkingCopy();

	public IBaseClasspath getClasspathWorkingCopy();
}

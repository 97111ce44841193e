/*
 * Holds the mutable settings that HaxeProjectConfigurer reads, with defaults for the HXML file
 * name, output type and main class. Source paths, SDK path and output path stay null until set.
 */
package com.mitator.fdt.haxe.core.template;

import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionConfiguration;
import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;

import java.util.List;

import org.eclipse.core.runtime.IPath;

public class HaxeTemplateExtensionConfig implements ITemplateExtensionConfiguration, IHaxeProjectConfiguration {
	
	/**
	 * The HXML file defaults to project.hxml at the project root.
	 */
	private String hxmlPath = "project.hxml"; //$NON-NLS-1$
	private boolean projectSpecificSDK = false;
	private String sdkPath;
	/**
	 * While this is null, the configurer creates no source folders and no main class.
	 */
	private List<IPath> sourcePaths;
	/**
	 * The output type defaults to swf9.
	 */
	private HaxeOutputType outputType = HaxeOutputType.swf9;
	private String outputPath;
	/**
	 * The default main class "Main" has no dot, so it is created in the default package.
	 */
	private String mainClassName = "Main"; //$NON-NLS-1$

	public String getHxmlPath() {
		return hxmlPath;
	}

	public boolean isProjectSpecificSDK() {
		return projectSpecificSDK;
	}

	public void setProjectSpecificSDK(boolean projectSpecificSDK) {
		this.projectSpecificSDK = projectSpecificSDK;
	}

	public String getSDKPath() {
		return sdkPath;
	}

	public void setSDKPath(String sdkPath) {
		this.sdkPath = sdkPath;
	}

	public List<IPath> getSourcePaths() {
		return sourcePaths;
	}

	/**
	 * The list is stored as given, not copied.
	 */
	public void setSourcePaths(List<IPath> sourcePaths) {
		this.sourcePaths = sourcePaths;
	}

	public HaxeOutputType getOutputType() {
		return outputType;
	}

	public void setOutputType(HaxeOutputType outputType) {
		this.outputType = outputType;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public String getMainClassName() {
		return mainClassName;
	}

	public void setMainClassName(String mainClassName) {
		this.mainClassName = mainClassName;
	}

	public void setHxmlPath(String hxmlPath) {
		this.hxmlPath = hxmlPath;
	}

}

/*
 * Read-only view of the settings HaxeProjectConfigurer needs; null values mean a setting is unset
 * and its step is skipped.
 */
package com.mitator.fdt.haxe.core.template;

import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;

import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * Interface for the configuration of a haXe project.
 */
public interface IHaxeProjectConfiguration {

	String getHxmlPath();

	boolean isProjectSpecificSDK();

	String getSDKPath();

	List<IPath> getSourcePaths();

	HaxeOutputType getOutputType();

	String getOutputPath();

	String getMainClassName();

}

/*
 * Exposes a build's project, output file and SDK location as getters.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;

public interface IApplicationDataProvider 
{
	org.eclipse.core.resources.IProject getProject();

	File getOutputFile();
	
	String getFlexSdkLocation();

}

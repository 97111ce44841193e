/*
 * Lets the launch core set and read the output file of an SDK application build, while OemBuilder
 * supplies the shared build operations.
 */
package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IApplication;

import flex2.tools.oem.Application;

import java.io.File;

/**
 * Builds an application SWF with the SDK.
 */
public class OemApplication extends OemBuilder<Application> implements IApplication {

	public OemApplication(Application application) {
		super(application);
	}

	/**
	 * Goes to the wrapped SDK application through the builder field that OemBuilder holds.
	 */
	public void setOutput(File output) {
		builder.setOutput(output);
	}

	public File getOutput() {
		return builder.getOutput();
	}
}

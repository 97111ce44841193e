/*
 * Adds a library's output directory, output file and component sources to the shared build
 * operations of OemBuilder.
 */
package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.ILibrary;

import flex2.tools.oem.Library;

import java.io.File;

/**
 * Builds a library (SWC) with the SDK.
 */
public class OemLibrary extends OemBuilder<Library> implements ILibrary {

	public OemLibrary(Library library) {
		super(library);
	}

	/**
	 * Each call forwards one source to the SDK library, so several components are added with
	 * repeated calls.
	 */
	public void addComponent(File source) {
		builder.addComponent(source);
	}

	public File getDirectory() {
		return builder.getDirectory();
	}

	/**
	 * Directory and output are forwarded to separate SDK setters and are not checked against each
	 * other here.
	 */
	public void setDirectory(File output) {
		builder.setDirectory(output);
	}

	public void setOutput(File output) {
		builder.setOutput(output);
	}

	public File getOutput() {
		return builder.getOutput();
	}
}

/*
 * A builder that also takes component source files and an output directory.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;

public interface ILibrary extends IBuilder {

	void addComponent(File source);

	File getDirectory();

	void setDirectory(File output);

}

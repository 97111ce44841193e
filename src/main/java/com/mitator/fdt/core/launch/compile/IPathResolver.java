/*
 * Turns a path string into a File.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;

public interface IPathResolver {

	File resolve(String path);

}

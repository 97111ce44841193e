/*
 * Contract for writing launch configurations into a project folder.
 */
package com.cydato.converter;

import java.io.File;

public interface ILaunchConfigCreator {
	void create(File file);
}

/*
 * Property tester answering "isSourceFolder" for folders by asking the project's classpath whether
 * the folder's name is a source folder, the same rule the library shortcut applies to folders.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFolder;

public class SourceFolderPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		if (property.equals("isSourceFolder")) {
			if (receiver instanceof IFolder) {
				IFolder resource = (IFolder) receiver;
				IFlashProject fp = resource.getProject().getAdapter(
						IFlashProject.class);
				IClasspath classpath = fp.getServiceFactory().getClasspath();
				// A project without a classpath, any other property and any non-folder receiver
				// all yield false.
				if (classpath != null) {
					return classpath.isSourceFolder(resource.getName());
				}
			}
		}
		return false;
	}

}

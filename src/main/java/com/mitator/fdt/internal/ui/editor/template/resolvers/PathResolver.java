package com.mitator.fdt.internal.ui.editor.template.resolvers;

import com.mitator.fdt.ui.editor.template.resolvers.AbstractResolver;

import org.eclipse.core.resources.IFile;

public class PathResolver extends AbstractResolver {

	private static final String PATTERN = "path";

	public PathResolver() {
		super(PATTERN, "Name of the path e.g. \"C:\\workspace\\MyProject\"");
	}
	
	public String resolve() {
		IFile file = getFile();
		// The parent container's filesystem location is converted through java.io.File into an
		// absolute path string.
		return file.getParent().getLocation().toFile().getAbsolutePath();
	}
}

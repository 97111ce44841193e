package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IPathResolver;

import flex2.tools.oem.PathResolver;

import java.io.File;

/**
 * Lets the SDK compiler resolve relative paths through the launch core's resolver (which looks
 * in the project's source folders).
 */
public class OemPathResolver implements PathResolver {

	private final IPathResolver resolver;

	public OemPathResolver(IPathResolver resolver) {
		this.resolver = resolver;
	}

	public File resolve(String relative) {
		return resolver.resolve(relative);
	}
}

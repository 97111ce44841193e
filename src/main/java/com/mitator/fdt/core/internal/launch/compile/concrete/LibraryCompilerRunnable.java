/*
 * Compiles a library by pairing the library data provider with a LibraryConfigurator and taking
 * its builder from the compiler's library factory.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.launch.compile.IBuilder;

import org.eclipse.core.runtime.CoreException;

public class LibraryCompilerRunnable extends
		CompilerRunnable<LibraryLaunchConfigurationDataProvider> {

	public LibraryCompilerRunnable(
			LibraryLaunchConfigurationDataProvider dataProvider) {
		super(dataProvider, new LibraryConfigurator(dataProvider));
	}

	@Override
	protected IBuilder createBuilder() throws CoreException {
		return compiler.getLibrary();
	}
}

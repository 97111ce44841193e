package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IApplication;
import com.mitator.fdt.core.launch.compile.ICompiler;
import com.mitator.fdt.core.launch.compile.ILibrary;
import com.mitator.fdt.core.launch.compile.ILibraryCache;
import com.mitator.fdt.core.launch.compile.IProject;

import flex2.tools.oem.Application;
import flex2.tools.oem.Library;
import flex2.tools.oem.LibraryCache;
import flex2.tools.oem.Project;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The compiler of a Flex SDK, reached through the SDK's compiler API (flex2.tools.oem). This
 * class and the others of its package are loaded by the adapter's PackageClassLoader, which also
 * sees the SDK's compiler jar; the launch core only knows them by their interfaces.
 */
public class OemCompiler implements ICompiler {

	public OemCompiler() {
	}

	public IApplication getApplication(File file) throws FileNotFoundException {
		return new OemApplication(new Application(file));
	}

	public ILibrary getLibrary() {
		return new OemLibrary(new Library());
	}

	public IProject getProject() {
		return new OemProject(new Project());
	}

	public ILibraryCache getLibraryCache() {
		return new OemLibraryCache(new LibraryCache());
	}
}

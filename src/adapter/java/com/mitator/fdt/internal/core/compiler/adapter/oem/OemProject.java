package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IBuilder;
import com.mitator.fdt.core.launch.compile.IProject;

import flex2.tools.oem.Project;

import java.io.IOException;

/**
 * Several SDK builders built in dependency order.
 */
public class OemProject implements IProject {

	/**
	 * The SDK project owns the builders added to it; this wrapper keeps no list of its own.
	 */
	private final Project project;

	public OemProject(Project project) {
		this.project = project;
	}

	public void addBuilder(IBuilder builder) {
		// The builder must be one of this package's OemBuilder subclasses; any other IBuilder
		// fails the cast with a ClassCastException.
		project.addBuilder(((OemBuilder<?>) builder).builder);
	}

	public void dependsOn(IBuilder target, IBuilder source) {
		// Both arguments are unwrapped the same way, so the same cast rule applies to each.
		project.dependsOn(((OemBuilder<?>) target).builder, ((OemBuilder<?>) source).builder);
	}

	/**
	 * @throws IOException
	 *             also when one of the builders failed
	 */
	public void build(boolean quiet) throws IOException {
		// Passes true to the SDK project's build, and a result of 0 or less is turned into an
		// IOException so that callers never see a count.
		if (project.build(true) <= 0) {
			throw new IOException("The build of the project failed.");
		}
	}

	public void clean() {
		project.clean();
	}

	public void stop() {
		project.stop();
	}
}

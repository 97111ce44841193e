/*
 * Holds a project, a build state and the sets of bindings added, changed and removed, in public
 * fields.
 */
package com.mitator.fdt.internal.core.builder;

import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.Set;

import org.eclipse.core.resources.IProject;

public class OuterModelDelta {

	public IProject project;
	public Set<Binding> added;
	public Set<Binding> changed;
	public Set<Binding> removed;
	public int buildState;
	
	public OuterModelDelta(IProject project, Set<Binding> added, Set<Binding> changed, Set<Binding> removed,
			int buildState) {
		this.project = project;
		this.added = added;
		this.changed = changed;
		this.removed = removed;
		this.buildState = buildState;
	}

	/**
	 * Leaves all three binding sets null; updateDependencies skips null sets.
	 */
	public OuterModelDelta(IProject project, int buildState) {
		this.project = project;
		this.buildState = buildState;
	}
}

package com.mitator.fdt.core.builder;

import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.FullBinding;

import java.util.Collections;
import java.util.Set;

/**
 * Tracks links between bindings and which bindings have dependency problems.
 */
public interface IDependencyTracker
{
    /**
     * Builds the link information for all current compilation units.
     */
    public void buildAllDependencies();

    /**
     * Updates link information in all compilation units specified.
     */
    public void updateDependencies(Set<Binding> added, Set<Binding> changed, Set<Binding> removed);

    /**
     * Deletes all information about link modifications and link graph data.
     */
    public void clean();

    /**
     * Returns a set of links to the given target.
     * 
     * @param bindingToTarget
     */
    public Set<Binding> getAllLinksTo(Binding bindingToTarget);

    /**
     * Returns a set of links from the first link endpoint to the second link endpoint. Collects all links for the
     * second link endpoint, local and inherited.
     */
    Set<FullBinding> getAllLinksFrom(Binding refererBinding);

    /**
     * Returns a set of links from the given binding. Collects only local links from the self binding.
     */
    Set<Binding> getLocalLinksFrom(Binding refererBinding);

	void updateBindingProblemSet(Set<Binding> bindingHint);

	Set<Binding> getBindingsWithDependencyProblems();

    boolean hasDependencyProblems(Binding b);

    /**
     * Does nothing and answers every query with an empty immutable set, so callers must not add to
     * the results. No binding has problems.
     */
    public static IDependencyTracker EMPTY = new IDependencyTracker() {

        @Override
        public void updateDependencies(Set<Binding> added, Set<Binding> changed, Set<Binding> removed)
        {
        }

        @Override
        public boolean hasDependencyProblems(Binding b) 
        {
            return false;
        }

        @Override
        public Set<Binding> getAllLinksTo(Binding bindingToTarget)
        {
            return Collections.emptySet();
        }

        public Set<Binding> getLinksFrom(Binding refererBinding)
        {
            return Collections.emptySet();
        }

        @Override
        public Set<Binding> getLocalLinksFrom(Binding refererBinding)
        {
            return Collections.emptySet();
        }

        @Override
        public Set<Binding> getBindingsWithDependencyProblems() 
        {
            return Collections.emptySet();
        }

        @Override
        public void clean()
        {
        }

        @Override
        public void buildAllDependencies()
        {
        }

        @Override
        public Set<FullBinding> getAllLinksFrom(Binding refererBinding)
        {
            return Collections.emptySet();
        }

		@Override
		public void updateBindingProblemSet(Set<Binding> bindingHint)
		{
		}
    };

}

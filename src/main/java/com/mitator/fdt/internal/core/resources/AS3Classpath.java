/*
 * A project classpath with no behavior of its own; the Flash project argument is only asserted
 * non-null and is never stored.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;

public class AS3Classpath extends AbstractClasspath {

    public AS3Classpath(IProject project, IFlashProject flashProject) {
        super(project);
        assert flashProject != null;
    }
}

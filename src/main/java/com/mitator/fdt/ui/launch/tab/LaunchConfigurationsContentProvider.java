package com.mitator.fdt.ui.launch.tab;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of the launcher chain table. The input is the chain as a collection (or array) of its
 * entries, in execution order: launch configurations and, for configurations that could not be
 * found, their names as strings.
 */
public class LaunchConfigurationsContentProvider extends ArrayContentProvider {
}

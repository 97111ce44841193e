package com.mitator.fdt.ui.profiler.views.provider;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of a package list: the input is the list of package names itself; a null input shows
 * nothing.
 */
public class PackageListContentProvider extends ArrayContentProvider {
}

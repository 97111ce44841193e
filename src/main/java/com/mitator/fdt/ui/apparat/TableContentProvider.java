package com.mitator.fdt.ui.apparat;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Rows of the apparat tables: the elements of a list (launch configurations, feature commands) or
 * of an array.
 */
public class TableContentProvider extends ArrayContentProvider {
}

/*
 * Holds the refactoring UI identifier, built from the UI plugin identifier plus ".refactoring".
 */
package com.mitator.fdt.ui.refactoring;

import com.mitator.fdt.ui.FDTUIPlugin;

public interface FdtRefactoringUiConstants {
	public static final String PLUGIN_ID = FDTUIPlugin.ID_PLUGIN + ".refactoring";
}

/*
 * Configures the shared rename refactoring wizard for resources with a fixed title, description
 * key and refactoring image.
 */
package com.mitator.fdt.internal.ui.refactoring;

import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.ltk.core.refactoring.Refactoring;

public class RenameResourceWizard extends RenameRefactoringWizard {

	public RenameResourceWizard(Refactoring refactoring) {
		super(refactoring, "Rename", "RenameResourceWizard_inputPage_description",
				FDTPluginImages.WIZ_REFACTOR, null);
	}

}

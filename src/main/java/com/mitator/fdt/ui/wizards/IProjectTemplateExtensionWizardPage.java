/*
 * Extends a JFace wizard page with a getter returning its placement as a string.
 */
package com.mitator.fdt.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;

public interface IProjectTemplateExtensionWizardPage extends IWizardPage {
    public String getPlacement();
}

package com.mitator.fdt.ui.wizards.actions;

import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action delegate usable from object context menus and from the workbench window; it opens a
 * wizard and reports its outcome.
 */
public interface IOpenWizardActionDelegate extends IObjectActionDelegate,
		IWorkbenchWindowActionDelegate {

	void setName(String name);

	/**
	 * @return the result code of the opened wizard dialog
	 */
	int getResultCode();

	/**
	 * After the wizard returns, this method is used to determine the fully
	 * qualified name of the object the wizard has created, e.g.
	 * packageName.className for a created class.
	 */
	String getFullQualifiedString();
}

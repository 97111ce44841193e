package com.mitator.fdt.internal.ui.editor.template._tempUi;

import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

/**
 * Template preference page of the code templates. It lists, edits, imports and exports the
 * templates of the store and context type registry set by the subclass, as the workbench's
 * template page does.
 */
public class TemplatePreferencesPage extends TemplatePreferencePage implements IWorkbenchPreferencePage {

	public TemplatePreferencesPage() {
		super();
	}
}

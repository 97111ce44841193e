/*
 * Preference page for templates kept under the debug templates key. The constructor binds it to
 * the plugin preference store and the debug template context registry. The formatter option is
 * hidden, and plugin preferences are saved whenever OK is pressed, whatever the superclass
 * returns.
 */
package com.mitator.fdt.internal.ui.editor.template;

import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

public class ReferenceTypesTemplatePreferencesPage extends TemplatePreferencePage
		implements IWorkbenchPreferencePage {

	public ReferenceTypesTemplatePreferencesPage() {
		setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
		setTemplateStore(FDTUIPlugin.getDefault().getTemplateStore(
				FDTUIConstants.DEBUG_TEMPLATES_AS_KEY));
		setContextTypeRegistry(FDTUIPlugin.getDefault().getContextTypeRegistry(
				FDTUIConstants.DEBUG_TEMPLATE_CONTEXT_TYPE));
	}

	protected boolean isShowFormatterSetting() {
		return false;
	}

	@Override
	public boolean performOk() {
		boolean ok= super.performOk();
		FDTUIPlugin.getDefault().savePluginPreferences();
		return ok;
	}

}

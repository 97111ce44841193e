/*
 * Preference page for the ActionScript templates. The constructor wires in the plugin preference
 * store, the custom templates store and the AS3 template context registry, and plugin preferences
 * are saved whenever OK is pressed.
 */
package com.mitator.fdt.internal.ui.editor.template;

import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

public class ASTemplatePreferencesPage extends TemplatePreferencePage
		implements IWorkbenchPreferencePage {

	public ASTemplatePreferencesPage() {
		setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
		setTemplateStore(FDTUIPlugin.getDefault().getTemplateStore(
				FDTUIConstants.CUSTOM_TEMPLATES_AS_KEY));
		setContextTypeRegistry(FDTUIPlugin.getDefault().getContextTypeRegistry(
				FDTUIConstants.AS3_TEMPLATE_CONTEXT_TYPE));
	}

	/**
	 * Returning false hides the code-formatter option on the template page.
	 */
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

/*
 * Preference page for editing code templates. The constructor binds it to the plugin preference
 * store, to the template store under the custom code templates key and to the registry for the
 * code template context type.
 */
package com.mitator.fdt.internal.ui.editor.template;

import com.mitator.fdt.internal.ui.editor.template._tempUi.TemplatePreferencesPage;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.ui.IWorkbenchPreferencePage;

public class ASCodeTemplatePreferencesPage extends TemplatePreferencesPage
		implements IWorkbenchPreferencePage {

	public ASCodeTemplatePreferencesPage() {
		setPreferenceStore(FDTUIPlugin.getDefault().getPreferenceStore());
		setTemplateStore(FDTUIPlugin.getDefault().getTemplateStore(
				FDTUIConstants.CUSTOM_CODE_TEMPLATES_AS_KEY));
		setContextTypeRegistry(FDTUIPlugin.getDefault().getContextTypeRegistry(
				FDTUIConstants.AS_CODE_TEMPLATE_CONTEXT_TYPE));
	}

	@Override
	protected boolean isShowFormatterSetting() {
		return false;
	}

	@Override
	public boolean performOk() {
		boolean ok= super.performOk();
		// Plugin preferences are saved whatever the superclass returns, and that result is still
		// passed back.
		FDTUIPlugin.getDefault().savePluginPreferences();
		return ok;
	}

}

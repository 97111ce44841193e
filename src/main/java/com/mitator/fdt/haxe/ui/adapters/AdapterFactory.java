/*
 * Answers Eclipse adapter requests. Asking a HaxeRawTemplateExtension for an
 * IProjectTemplateExtensionWizardPart returns a new HaxeTemplateExtensionWizardPart on each call.
 * Every other object and type pair gets null, and getAdapterList advertises that single adapter
 * type.
 */
package com.mitator.fdt.haxe.ui.adapters;

import com.mitator.fdt.haxe.core.template.HaxeRawTemplateExtension;
import com.mitator.fdt.haxe.ui.wizards.HaxeTemplateExtensionWizardPart;
import com.mitator.fdt.ui.wizards.IProjectTemplateExtensionWizardPart;

import org.eclipse.core.runtime.IAdapterFactory;

public class AdapterFactory implements IAdapterFactory {

	@SuppressWarnings({ "unchecked", "rawtypes"})
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		Object result = null;
		if (IProjectTemplateExtensionWizardPart.class == adapterType
				&& adaptableObject instanceof HaxeRawTemplateExtension) {
			return new HaxeTemplateExtensionWizardPart();
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Class[] getAdapterList() {
		return new Class[] { IProjectTemplateExtensionWizardPart.class };
	}

}

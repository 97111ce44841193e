package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.haxe.core.template.HaxeTemplateExtensionConfig;
import com.mitator.fdt.haxe.ui.parts.ProjectHaxeSDKPart;
import com.mitator.fdt.ui.wizards.IProjectTemplateExtensionWizardPage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * The SDK page that a haXe project template adds to the new project wizard. It edits the SDK
 * settings of the template's configuration.
 */
public class HaxeTemplateExtensionSdkWizardPage extends WizardPage implements
		IProjectTemplateExtensionWizardPage {

	private final ProjectHaxeSDKPart sdkPart = new ProjectHaxeSDKPart();
	private HaxeTemplateExtensionConfig config;
	/**
	 * False while the configuration is pushed into the part, so those changes are not copied back.
	 */
	private boolean updateConfig = true;

	public HaxeTemplateExtensionSdkWizardPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		setTitle("HaXe SDK Selection"); //$NON-NLS-1$
		setMessage("Select the HaXe SDK for the project."); //$NON-NLS-1$
		setControl(sdkPart.createControl(parent));
		sdkPart.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (updateConfig && config != null) {
					config.setProjectSpecificSDK(sdkPart.isProjectSpecific());
					config.setSDKPath(sdkPart.getSdkPath());
				}
				validate();
			}
		});
		if (config != null) {
			setConfig(config);
		}
	}

	private void validate() {
		String err = sdkPart.getValidationError();
		setErrorMessage(err);
		setPageComplete(err == null);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// the configuration page may have set the SDK path in the meantime
		if (visible && config != null) {
			setConfig(config);
		}
	}

	public void setConfig(HaxeTemplateExtensionConfig config) {
		this.config = config;
		updateConfig = false;
		try {
			sdkPart.setProjectSpecific(config.isProjectSpecificSDK());
			sdkPart.setSdkPath(config.getSDKPath());
		} finally {
			updateConfig = true;
		}
		if (getControl() != null) {
			validate();
		}
	}

	/**
	 * Placed after the template selection page of the new project wizard.
	 */
	public String getPlacement() {
		return "TemplateSelection"; //$NON-NLS-1$
	}
}

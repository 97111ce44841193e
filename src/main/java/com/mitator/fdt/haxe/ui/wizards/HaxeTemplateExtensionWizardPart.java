/*
 * Connects the Haxe template extension to the project wizard. createPages builds the SDK page and
 * the configuration page. setActual is called afterwards with the chosen template; it builds a
 * fresh HaxeTemplateExtensionConfig and hands that one object to both pages, so their edits land
 * in the same model. The config is filled first from the template's project-name variable and then
 * from the extension's own settings, with later values overriding earlier ones. getConfiguration
 * and getIgnoredPages report the result of the last setActual and return null before it.
 */
package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExtensionConfiguration;
import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;
import com.mitator.fdt.haxe.core.template.HaxeTemplateExtension;
import com.mitator.fdt.haxe.core.template.HaxeTemplateExtensionConfig;
import com.mitator.fdt.haxe.ui.HaxeUIPlugin;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.wizards.IProjectTemplateExtensionWizardPage;
import com.mitator.fdt.ui.wizards.IProjectTemplateExtensionWizardPart;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

public class HaxeTemplateExtensionWizardPart implements
		IProjectTemplateExtensionWizardPart {

	/**
	 * Template variable whose value becomes the base name of the default output path.
	 */
	private static final String PROP_PROJECT_NAME = "projectName";

	private HaxeTemplateExtensionConfig config;
	private HaxeTemplateExtensionSdkWizardPage sdkPage;
	private HaxeTemplateExtensionWizardPage configPage;
	private String[] ignoredPages;

	public IProjectTemplateExtensionWizardPage[] createPages() {
		sdkPage = new HaxeTemplateExtensionSdkWizardPage("HaxeSdkConfig");

		Bundle bundle = HaxeUIPlugin.getDefault().getBundle();
		// The wizard icon is resolved against the plugin bundle root; if the URL cannot be built,
		// the error is logged and both pages get a null image.
		URL base = bundle.getEntry("/");
		ImageDescriptor imageDescriptor = null;
		try {
			imageDescriptor = ImageDescriptor.createFromURL(new URL(base,
					"/icons/newhxprj_wiz.png"));
		} catch (MalformedURLException e) {
			FDTUIPlugin.log(e);
		}

		sdkPage.setImageDescriptor(imageDescriptor);

		configPage = new HaxeTemplateExtensionWizardPage("HaxeConfig");
		configPage.setImageDescriptor(imageDescriptor);

		return new IProjectTemplateExtensionWizardPage[] { sdkPage, configPage };
	}

	public String[] getIgnoredPages() {
		return ignoredPages;
	}

	public ITemplateExtensionConfiguration getConfiguration() {
		return config;
	}

	private HaxeTemplateExtensionConfig createConfigFromTemplate(
			IProjectTemplate projectTemplate,
			HaxeTemplateExtension haxeTemplateExtension) {

		HaxeTemplateExtensionConfig config = new HaxeTemplateExtensionConfig();

		IPTExpressionInterpretation expr = projectTemplate.getInterpretation();
		if (expr != null) {
			PTResult projNameResult = expr
					.getVariableValue(PROP_PROJECT_NAME);
			if (projNameResult != null) {
				String projName = projNameResult.getString();
				if (projName != null) {
					// defaulting output path to project name, with the extension of the output type
					// the template sets, else of the default type (a directory type takes no extension):
					String typeLabel = haxeTemplateExtension.getOutputType();
					// getFromLabel gives null for an unknown label, which falls back to the output
					// type that a fresh config reports.
					HaxeOutputType type = (typeLabel != null) ? HaxeOutputType.getFromLabel(typeLabel) : null;
					if (type == null) {
						type = config.getOutputType();
					}
					// For a project named Game and a type whose extension is swf, this gives
					// Game.swf; a directory type gives just Game.
					String outputPath = type.isDirectory() ? projName : projName + "."
							+ type.getExtension();
					config.setOutputPath(outputPath);
				}
			}
		}

		String mainClassName = haxeTemplateExtension.getMainClass();
		if (mainClassName != null && !mainClassName.isEmpty()) {
			config.setMainClassName(mainClassName);
		}

		// An explicit output path in the extension overrides the name-based default set above,
		// which is why this step comes after it.
		String outputPath = haxeTemplateExtension.getOutputPath();
		if (outputPath != null && !outputPath.isEmpty()) {
			config.setOutputPath(outputPath);
		}

		String outputType = haxeTemplateExtension.getOutputType();
		if (outputType != null && !outputType.isEmpty()) {
			// A label that getFromLabel does not recognise leaves the config's output type
			// unchanged.
			HaxeOutputType fromLabel = HaxeOutputType.getFromLabel(outputType);
			if (fromLabel != null) {
				config.setOutputType(fromLabel);
			}
		}

		String hxmlPath = haxeTemplateExtension.getHxmlPath();
		if (hxmlPath != null && !hxmlPath.isEmpty()) {
			config.setHxmlPath(hxmlPath);
		}

		// The template's source folders always replace the config's source paths, even when the
		// list is empty.
		List<String> sourceFolders = projectTemplate.getSourceFolders();
		List<IPath> paths = new ArrayList<IPath>(sourceFolders.size());
		for (String s : sourceFolders) {
			paths.add(new Path(s));
		}
		config.setSourcePaths(paths);

		return config;
	}

	public void setActual(IProjectTemplate projectTemplate,
			ITemplateExtension templateExtension) {
		// Only a HaxeTemplateExtension is accepted here; any other extension type fails the cast.
		HaxeTemplateExtension haxeTemplateExtension = (HaxeTemplateExtension) templateExtension;
		boolean addFlashNature = haxeTemplateExtension.isAddFlashNature();
		this.config = createConfigFromTemplate(projectTemplate,
				haxeTemplateExtension);

		// With the Flash nature added, no pages are skipped; without it, the Flash configuration
		// and build path pages are skipped and this wizard's config page takes over source-folder
		// editing.
		this.ignoredPages = addFlashNature ? new String[] {} : new String[] {
				"FlashConfigPage", "FlashBuildPathPage" };
		// Uses the pages built by createPages, so createPages must have run before setActual.
		this.configPage.setProjectTemplate(projectTemplate);
		this.configPage.setConfig(this.config);
		this.configPage.setWithSourceFolders(!addFlashNature);
		this.sdkPage.setConfig(this.config);
	}

}

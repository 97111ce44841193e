/*
 * Builds the wizard page that edits a HaxeTemplateExtensionConfig through a compilation group
 * driven by HaxeProjectConfigurationPart and an optional source-folder selector. setConfig copies
 * the model into the widgets with write-back suspended. A property-change listener shared by both
 * widgets copies each later edit back through updateConfig. setProjectTemplate supplies the
 * template that the restore-defaults button reapplies, and setWithSourceFolders decides whether
 * the folder selector is shown and whether its folders reach the model. createControl has to run
 * before setConfig or setWithSourceFolders, because both touch widgets built there.
 */
package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.core.preferences.projectTemplate.IProjectTemplate;
import com.mitator.fdt.haxe.core.sdkprefs.HaxeSDKPreferences;
import com.mitator.fdt.haxe.core.template.HaxeTemplateExtensionConfig;
import com.mitator.fdt.haxe.ui.parts.HaxeProjectConfigurationPart;
import com.mitator.fdt.internal.ui.composites.SourceAndOutputFolderSelectComposite;
import com.mitator.fdt.ui.wizards.IProjectTemplateExtensionWizardPage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class HaxeTemplateExtensionWizardPage extends WizardPage
		implements IProjectTemplateExtensionWizardPage {

	/**
	 * Output path given to a config whose own output path is null or empty when setConfig receives
	 * it.
	 */
	private static final String DEFAULT_DEFAULT_OUTPUT = "out.swf";

	/**
	 * Source of the default SDK directory that setConfig writes into the config.
	 */
	private final HaxeSDKPreferences installPrefs = new HaxeSDKPreferences();

	private final HaxeProjectConfigurationPart configPart = new HaxeProjectConfigurationPart();
	private HaxeTemplateExtensionConfig config;
	private SourceAndOutputFolderSelectComposite sourceAndOutputFolderSelectComposite;
	private IProjectTemplate projectTemplate;
	private boolean withSourceFolders;
	/**
	 * Gate for updateConfig; setConfig clears it while it fills the widgets, so change events
	 * fired by those setters do not copy half-filled widget state back into the config.
	 */
	private boolean updateConfig = true;

	/**
	 * Kept as a field so setWithSourceFolders can flip its exclude flag after the layout has been
	 * built.
	 */
	private GridData sourceAndOutputFolderSelectCompositeLayoutData;

	public HaxeTemplateExtensionWizardPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {

		setTitle("HaXe Project Configuration");
		setMessage("Configure project output and SDK location and other settings "
				+ "for the HaXe compiler.");

		Composite composite = new Composite(parent, SWT.NONE);
		setControl(composite);

		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Group compilationGroup = new Group(composite, SWT.NONE);
		compilationGroup.setText("HaXe Compilation");

		Control compilationControl = configPart.createControl(compilationGroup);

		sourceAndOutputFolderSelectComposite = SourceAndOutputFolderSelectComposite
				.createWithDefaultsSetter(composite,
						"Restore Templates Defaults",
						new SelectionAdapter() {
							// Reapplies the defaults of whatever template setProjectTemplate last
							// stored; until that call the template is null.
							public void widgetSelected(SelectionEvent e) {
								sourceAndOutputFolderSelectComposite
										.setTemplateDefaults(projectTemplate);
							};
						}, false);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		compilationGroup.setLayoutData(gd);

		sourceAndOutputFolderSelectCompositeLayoutData = new GridData(SWT.FILL,
				SWT.FILL, true, true);
		sourceAndOutputFolderSelectComposite.noMargin();
		sourceAndOutputFolderSelectComposite
				.setLayoutData(sourceAndOutputFolderSelectCompositeLayoutData);

		GridLayout gl = new GridLayout();
		compilationGroup.setLayout(gl);

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		compilationControl.setLayoutData(gd);

		// One listener serves both widgets: any edit first revalidates the page and then pushes
		// the widget values into the config.
		PropertyChangeListener updateListener = new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				validate();
				updateConfig();
			}
		};

		configPart.addPropertyChangeListener(updateListener);
		sourceAndOutputFolderSelectComposite
				.addPropertyChangeListener(updateListener);
	}

	private void validate() {
		// The error stays null, so the page is always marked complete and any earlier error
		// message is cleared.
		String err = null;
		setPageComplete(err == null);
		setErrorMessage(err);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Refills the widgets each time the page is shown, so config values changed by other
			// pages since the last display appear here.
			setConfig(config);
		}
	}

	public void setConfig(HaxeTemplateExtensionConfig config) {
		// workaround for some events fired by setters that should not be
		// propagated to model
		updateConfig = false;

		this.config = config;

		String outputPath = config.getOutputPath();
		if (outputPath == null || outputPath.isEmpty()) {
			// defaulting output path to default:
			config.setOutputPath(DEFAULT_DEFAULT_OUTPUT);
		}

		// A non-empty default SDK directory from the preferences replaces whatever SDK path the
		// config held.
		File defaultDir = installPrefs.getDefaultDir();
		if (defaultDir != null && !defaultDir.toString().isEmpty()) {
			config.setSDKPath(defaultDir.toString());
		}

		configPart.setHxmlPath(config.getHxmlPath());
		configPart.setMainClass(config.getMainClassName());
		configPart.setOutputType(config.getOutputType());
		configPart.setOutputPath(config.getOutputPath());
		// Source paths are turned into strings for the selector; for example, a path src/main
		// becomes the entry "src/main".
		List<IPath> sourcePaths = config.getSourcePaths();
		String[] sourceFolders = new String[sourcePaths.size()];
		int i = 0;
		for (IPath path : sourcePaths) {
			sourceFolders[i] = path.toString();
			i++;
		}
		sourceAndOutputFolderSelectComposite.setSourceFolders(sourceFolders);

		// Re-enabled only after every widget is filled, so that later user edits reach the config
		// again.
		updateConfig = true;
	}

	private void updateConfig() {
		// Does nothing before setConfig has supplied a config, or while setConfig is still
		// running.
		if (config != null && updateConfig) {
			config.setHxmlPath(configPart.getHxmlPath());
			config.setMainClassName(configPart.getMainClass());
			config.setOutputPath(configPart.getOutputPath());
			config.setOutputType(configPart.getOutputType());

			// Source folders are written back only when the selector is shown; otherwise the
			// config keeps the paths that setConfig started with.
			if (withSourceFolders) {
				String[] sourceFolders = sourceAndOutputFolderSelectComposite
						.getSourceFolders();
				List<IPath> paths = new ArrayList<IPath>(sourceFolders.length);
				for (String s : sourceFolders) {
					paths.add(new Path(s));
				}
				config.setSourcePaths(paths);
			}
		}
	}

	public String getPlacement() {
		return "TemplateSelection";
	}

	public void setProjectTemplate(IProjectTemplate projectTemplate) {
		this.projectTemplate = projectTemplate;
	}

	public void setWithSourceFolders(boolean withSourceFolders) {
		// Excluding the layout data keeps the hidden selector from taking space in the grid; this
		// field is assigned in createControl, so that method must run first.
		sourceAndOutputFolderSelectCompositeLayoutData.exclude = !withSourceFolders;
		sourceAndOutputFolderSelectComposite.setVisible(withSourceFolders);
		this.withSourceFolders = withSourceFolders;
	}

}

/*
 * Preference page, also usable as a property page, that edits one formatter preference group.
 * createContents picks load and save scopes from the element it was given: a project is read and
 * written in project scope first, and otherwise instance scope is used. It then builds a
 * preferences controller over those scopes, builds the box tree for the group through BoxFactory
 * with this page as top box, and pushes the loaded values into the boxes. performOk stores the
 * project-specific flag, then either saves the controller's values or resets to defaults.
 * Subclasses supply the preview composite and consume the loaded preferences.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreferenceGroup;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.FdtCoreLocalizableStrings;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.preferences.formatter.mxml.MxmlFormatterPreferences;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.osgi.service.prefs.BackingStoreException;

public abstract class AbstractFormatterPreferences extends PreferencePage
		implements IWorkbenchPreferencePage, ITopBox, IWorkbenchPropertyPage {

	/**
	 * Root group whose members become the boxes on this page.
	 */
	public final IFormatterPreferenceGroup base;
	protected ITopController controller;

	/**
	 * Extra preferences handed unchanged to the controller together with the group.
	 */
	protected IFormatterPreference[] sharedPreferences;

	private Composite main;
	/**
	 * Set through setElement before createContents runs. When it adapts to a project, the page
	 * works in project scope.
	 */
	protected IAdaptable element;

	private Button enableButton;

	private Control settingsControl;

	/**
	 * Non-null only when the page edits a project; performOk reads it again.
	 */
	private IProject project;

	protected AbstractFormatterPreferences(IFormatterPreferenceGroup base,
			IFormatterPreference... sharedPreferences) {
		this.base = base;
		this.sharedPreferences = sharedPreferences;
	}

	@SuppressWarnings("restriction")
	@Override
	protected Control createContents(Composite parent) {
		try {

			this.main = parent;

			// Load scopes are searched in array order, so a project value wins over instance,
			// configuration and default values.
			IScopeContext[] loadScopes = null;
			IScopeContext saveScope = null;

			project = null;
			IFlashProject flashProject = null;
			if (element != null) {
				project = (IProject) element.getAdapter(IProject.class);
			}

			if (project != null) {
				flashProject = (IFlashProject) project
						.getAdapter(IFlashProject.class);
				saveScope = new ProjectScope(project);
				loadScopes = new IScopeContext[] { saveScope,
						new InstanceScope(), new ConfigurationScope(),
						new DefaultScope() };
			}

			// Without a project, values are read from and written to instance scope, with
			// configuration and default scopes as fallbacks.
			if (saveScope == null) {
				saveScope = new InstanceScope();
				loadScopes = new IScopeContext[] { new InstanceScope(),
						new ConfigurationScope(), new DefaultScope() };
			}

			// When the workspace yields no INode adapter, main becomes a wrap showing an image and
			// a notice label.
			if (FDTUIPlugin.getWorkspace().getAdapter(INode.class) == null) {
				main = createTextWrap(parent);
			}

			// For a project, the checkbox wrap replaces main, so the boxes are built inside it.
			if (project != null) {
				main = createWrap(parent, flashProject);
			}

			controller = createPreferencesController(loadScopes, saveScope);

			// Subclasses receive the loaded values before any box exists.
			usePreferences(controller.getPreferences());

			// Boxes register with the controller in their constructors, so the update call that
			// follows reaches all of them.
			IAttributeBox box = BoxFactory.INSTANCE.createBox(this, base);

			controller.update(controller.getPreferences());

			settingsControl = box.getBoxControl();

			// The checkbox starts from the project's stored flag, and the settings are shown or
			// hidden to match it.
			if (project != null) {
				settingsControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
						true, true));
				updateUseProjectSpecificSettings(flashProject
						.isUseProjectFormatterConfigurations());

				return main;
			}

			return settingsControl;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected PreferencesController createPreferencesController(
			IScopeContext[] loadScopes, IScopeContext saveScope) {
		return new PreferencesController(loadScopes, saveScope, base,
				sharedPreferences);
	}

	/**
	 * The checkbox state drives both enablement and visibility. Without a project there is no
	 * button, and nothing changes.
	 */
	private void updateUseProjectSpecificSettings(boolean b) {
		if (enableButton != null) {
			enableButton.setSelection(b);
			settingsControl.setEnabled(b);
			settingsControl.setVisible(b);
		}
	}

	@SuppressWarnings("restriction")
	private Composite createWrap(Composite parent, IFlashProject flashProject) {
		Composite wrap = new Composite(parent, SWT.NONE);

		enableButton = new Button(wrap, SWT.CHECK);
		enableButton
				.setText(FdtCoreLocalizableStrings.PROJECT_SPECIFIC_SETTINGS);
		// Toggling only shows or hides the settings; nothing is stored until performOk.
		enableButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateUseProjectSpecificSettings(enableButton.getSelection());
			}

		});
		enableButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));

		wrap.setLayout(new org.eclipse.swt.layout.GridLayout(1, false));

		return wrap;
	}

	@SuppressWarnings("restriction")
	private Composite createTextWrap(Composite parent) {
		Composite wrap = new Composite(parent, SWT.NONE);

		Composite container = new Composite(wrap, SWT.NONE);

		Label label = new Label(container, SWT.NONE);
		label.setImage(FDTPluginImages.get("icons/FDT5.png"));
		label
				.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		label = new Label(container, SWT.NONE);
		label.setText(FdtCoreLocalizableStrings.FORMATTER_NEEDS_NEW_EDITORS);
		label
				.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		container.setLayout(new org.eclipse.swt.layout.GridLayout(2, false));
		wrap
				.setLayout(new org.eclipse.swt.layout.GridLayout(1, false));

		return wrap;
	}

	public ITopBox getTopBox() {
		return this;
	}

	public IController getController() {
		return controller;
	}

	public Composite getBoxComposite() {
		return main;
	}

	public Control getBoxControl() {
		return main;
	}

	@Override
	protected void performDefaults() {
		// Turns the project checkbox off first, then restores the controller defaults and lays out
		// again.
		updateUseProjectSpecificSettings(false);
		controller.setToDefaults();
		main.layout();
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		boolean isCompatibleFormatterController = false;

		// With no changed value the settings count as compatible. With changes, the result comes
		// from comparing the workspace's IScope adapter with the controller.
		if (controller.hasAtLeastOneChangedValue()) {
			isCompatibleFormatterController = FDTCorePlugin.getWorkspace()
					.getAdapter(IScope.class).equals(controller);
		} else {
			isCompatibleFormatterController = true;
		}

		// For MXML pages that comparison applies whether or not a value changed.
		if (this instanceof MxmlFormatterPreferences) {
			isCompatibleFormatterController = FDTCorePlugin.getWorkspace()
					.getAdapter(IScope.class).equals(controller);
		}

		try {

			if (project != null) {
				IFlashProject flashProject = (IFlashProject) project
						.getAdapter(IFlashProject.class);
				boolean isProjectSpecific = enableButton.getSelection();
				// The project-specific flag is stored only when the project adapts to INode, after
				// which its service factory reloads preferences. Otherwise the flag is forced off.
				if (project.getAdapter(INode.class) != null) {
					flashProject
							.setUseProjectFormatterConfigurations(isProjectSpecific);
					flashProject.getServiceFactory().loadPreferences();
				} else {
					flashProject
							.setUseProjectFormatterConfigurations(false);
				}
			}

			// Values judged incompatible are not saved; the page resets to defaults instead.
			if (isCompatibleFormatterController) {
				controller.saveValues();
			} else {
				performDefaults();
			}
		} catch (BackingStoreException e) {
			return false;
		}
		return super.performOk();
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Reduces the preference to its id, which the subclass uses to choose the example file.
	 */
	public AbstractPreviewComposite createPreviewComposite(Composite parent,
			IFormatterPreference formatterPreference) {
		return createPreviewComposite(parent, formatterPreference.getId());
	}

	protected abstract AbstractPreviewComposite createPreviewComposite(
			Composite parent, String previewFileId);

	protected abstract void usePreferences(IValueDistributor preferences);

	public void setElement(IAdaptable element) {
		this.element = element;
	}

	public IAdaptable getElement() {
		return element;
	}

}

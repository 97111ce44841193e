package com.mitator.fdt.ui.apparat.shared;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * A field editor page that serves both as a preference page and as a property page of a
 * resource. As a property page it starts with a check box (getUseProjectSettingsString) that
 * says whether the resource's own settings apply; the choice is kept as the persistent property
 * "useProjectSettings" of the resource, qualified by getPageId(), and the field editors are
 * enabled only while it is checked. A button beside it opens the workspace preference page of the
 * same id, unless noWorkspaceSettingsConfiguration was called.
 */
public abstract class FieldEditorOverlayPage extends FieldEditorPreferencePage implements IWorkbenchPropertyPage {

	public static final String USE_PROJECT_SETTINGS = "useProjectSettings";

	private IAdaptable element;

	private final List<FieldEditor> editors = new ArrayList<FieldEditor>();

	private Button useProjectSettingsButton;

	private Button configureButton;

	private boolean workspaceSettingsConfiguration = true;

	public FieldEditorOverlayPage(String title, int style) {
		super(title, style);
	}

	public IAdaptable getElement() {
		return element;
	}

	public void setElement(IAdaptable element) {
		this.element = element;
	}

	/**
	 * Whether the page is shown for a resource rather than in the workspace preferences.
	 */
	public boolean isPropertyPage() {
		return element != null;
	}

	/**
	 * Leaves out the button that opens the workspace preference page.
	 */
	protected void noWorkspaceSettingsConfiguration() {
		workspaceSettingsConfiguration = false;
	}

	/**
	 * The label of the check box that turns the resource's own settings on.
	 */
	protected String getUseProjectSettingsString() {
		return "Enable project specific settings";
	}

	/**
	 * The id of the workspace preference page, which also qualifies the persistent property.
	 */
	protected abstract String getPageId();

	@Override
	protected void addField(FieldEditor editor) {
		editors.add(editor);
		super.addField(editor);
	}

	@Override
	protected Control createContents(Composite parent) {
		if (isPropertyPage()) {
			createSelectionGroup(parent);
		}
		Control contents = super.createContents(parent);
		if (isPropertyPage()) {
			updateFieldEditors(useProjectSettingsButton.getSelection());
		}
		return contents;
	}

	private void createSelectionGroup(Composite parent) {
		Composite group = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		useProjectSettingsButton = new Button(group, SWT.CHECK);
		useProjectSettingsButton.setText(getUseProjectSettingsString());
		useProjectSettingsButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		useProjectSettingsButton.setSelection(readUseProjectSettings());
		useProjectSettingsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateFieldEditors(useProjectSettingsButton.getSelection());
			}
		});
		if (workspaceSettingsConfiguration) {
			configureButton = new Button(group, SWT.PUSH);
			configureButton.setText("Configure Workspace Settings...");
			configureButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					PreferencesUtil.createPreferenceDialogOn(getShell(), getPageId(), new String[] { getPageId() }, null)
							.open();
				}
			});
		}
	}

	/**
	 * Enables the field editors when the resource's own settings apply.
	 */
	protected void updateFieldEditors(boolean enabled) {
		Composite parent = getFieldEditorParent();
		for (FieldEditor editor : editors) {
			editor.setEnabled(enabled, parent);
		}
		if (configureButton != null) {
			configureButton.setEnabled(!enabled);
		}
	}

	@Override
	public boolean performOk() {
		boolean result = super.performOk();
		if (result && isPropertyPage()) {
			IResource resource = getResource();
			if (resource != null) {
				try {
					resource.setPersistentProperty(new QualifiedName(getPageId(), USE_PROJECT_SETTINGS),
							String.valueOf(useProjectSettingsButton.getSelection()));
				} catch (CoreException e) {
					setErrorMessage(e.getMessage());
					return false;
				}
			}
			IPreferenceStore store = getPreferenceStore();
			if (store instanceof IPersistentPreferenceStore && store.needsSaving()) {
				try {
					((IPersistentPreferenceStore) store).save();
				} catch (IOException e) {
					setErrorMessage(e.getMessage());
					return false;
				}
			}
		}
		return result;
	}

	@Override
	protected void performDefaults() {
		if (isPropertyPage()) {
			useProjectSettingsButton.setSelection(false);
			updateFieldEditors(false);
		}
		super.performDefaults();
	}

	private boolean readUseProjectSettings() {
		IResource resource = getResource();
		if (resource == null) {
			return false;
		}
		try {
			return Boolean.parseBoolean(resource.getPersistentProperty(new QualifiedName(getPageId(), USE_PROJECT_SETTINGS)));
		} catch (CoreException e) {
			return false;
		}
	}

	private IResource getResource() {
		if (element instanceof IResource) {
			return (IResource) element;
		}
		return element != null ? element.getAdapter(IResource.class) : null;
	}
}

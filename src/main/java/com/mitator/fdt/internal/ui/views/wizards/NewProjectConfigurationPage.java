/*
 * Lets the user choose an SDK and player version and set the source and output folders of a new
 * project. createControl builds the SDK composite and the folder composite, and every time the
 * page is shown it first asks the owning wizard to refresh its values. update passes the wizard's
 * project type limits, namely compatible SDK version ranges, SWC paths and runtime, to the SDK
 * composite and reapplies the template's folder defaults. The SDK composite reports back through
 * the IStatusListener methods, whose severities become page messages and completeness. Until the
 * controls exist, the SDK name and player version getters return empty strings.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.internal.ui.composites.SdkSelectionComposite;
import com.mitator.fdt.internal.ui.composites.SourceAndOutputFolderSelectComposite;
import com.mitator.fdt.ui.IStatusListener;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class NewProjectConfigurationPage extends WizardPage implements
		IStatusListener {

	private SdkSelectionComposite sdkSelectComposite;
	private final NewProjectWizard wizard;
	private SourceAndOutputFolderSelectComposite selectSourceAndOutputComp;

	public NewProjectConfigurationPage(String pageName,
			NewProjectWizard wizard) {
		super(pageName);
		this.wizard = wizard;
	}

	public void createControl(Composite parent) {
		Composite parentComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// All margins are zeroed so the two composites line up with the edges of the page.
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parentComposite.setLayout(layout);
		parentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		sdkSelectComposite = new SdkSelectionComposite(this, parentComposite,
				SWT.NONE, "SDK Configuration");
		sdkSelectComposite.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, true, false));
		sdkSelectComposite.setSelectedSdkName(null, null);

		selectSourceAndOutputComp =
			SourceAndOutputFolderSelectComposite.createWithDefaultsSetter(parentComposite, "Restore Template Defaults",
				new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent e) {
						setTemplateDefaults();
					}

				}, true);


		// The page starts complete with no message shown.
		setError(null);
		setControl(parentComposite);
	}

	public String getSdkName() {
		return sdkSelectComposite == null ? "" : sdkSelectComposite
				.getSelectedSdkName();
	}

	public boolean isPageComplete() {
		return super.isPageComplete();
	}

	public void setError(String message) {
		showError(message);
	}

	public void setError(String message, boolean valid) {
		showError(message);
	}

	public void setWarning(String message) {
		setMessage(message, IMessageProvider.WARNING);
	}

	private void showError(String message) {
		// A null message clears both the message and the error and completes the page; any other
		// message becomes the error and blocks completion.
		if (message == null) {
			setMessage(null);
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(message);
			setPageComplete(false);
		}
	}

	public String getPlayerVersion() {
		return sdkSelectComposite == null ? "" : sdkSelectComposite
				.getPlayerVersion();
	}

	public void setVisible(boolean visible) {
		// The wizard's values are refreshed before the page is shown, so its controls display
		// current data.
		if (visible) {
			wizard.refreshValuesForConfiguration();
		}

		super.setVisible(visible);
	}

	public void update() {
		// The SDK name passed back is always null here, while the player version is read before
		// the setters below change the composite and then passed back to it.
		String sdkName = null;
		if (sdkSelectComposite != null) {
			String playerVersion = sdkSelectComposite.getPlayerVersion();
			IProjectType projectType = wizard.getProjectType();
			sdkSelectComposite.setSdkVersionRage(projectType.getCompatibleSdkVersionRanges());
			sdkSelectComposite.setSwcPaths(projectType.getRelativeSwcPaths());
			sdkSelectComposite.setRuntime(projectType.getRuntime());
			sdkSelectComposite.setSelectedSdkName(sdkName, playerVersion);
		}

		// Folder defaults are reapplied on every update, replacing any folders the user edited.
		setTemplateDefaults();
	}

	private void setTemplateDefaults() {
		selectSourceAndOutputComp.setTemplateDefaults(wizard.getProjectTemplate());
	}

	public String[] getSourceFolders() {
		return selectSourceAndOutputComp.getSourceFolders();
	}

	public String getOutputFolder() {
		return selectSourceAndOutputComp.getOutputFolder();
	}

	public void setStatus(int severity, String message) {
		// ERROR sets the error and blocks completion; OK clears everything and completes the page;
		// WARNING clears the error, which completes the page, then shows the warning; any other
		// severity leaves the page unchanged.
		if (severity == IStatus.ERROR) {
			setMessage(null, IMessageProvider.NONE);
			setError(message);
		} else if (severity == IStatus.OK) {
			setError(null,true);
			setMessage(null, IMessageProvider.NONE);
		} else if (severity == IStatus.WARNING) {
			setError(null,true);
			setMessage(message, IMessageProvider.WARNING);
		}
	}

}

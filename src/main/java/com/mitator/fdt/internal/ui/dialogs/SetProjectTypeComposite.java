package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.internal.ui.composites.SdkSelectionComposite;
import com.mitator.fdt.ui.IStatusListener;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * SDK chooser with a project type combo on top. Choosing a project type restricts the SDKs to the
 * compatible ones and switches between Flash Player and AIR versions.
 */
public class SetProjectTypeComposite extends SdkSelectionComposite {

	/**
	 * Created while the superclass builds the group, so it must not have a field initializer.
	 */
	private ComboViewer projectTypeCombo;

	private IProjectType lastProjectType;

	public SetProjectTypeComposite(IStatusListener errorListener, Composite parent, int style, String title) {
		super(errorListener, parent, style, title);
		projectTypeCombo.setInput(getProjectTypes());
	}

	@Override
	protected void fillSdkGroup(Group sdkGroup) {
		Label typeLabel = new Label(sdkGroup, SWT.NONE);
		typeLabel.setText("Project Type:");
		GridData typeLabelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		typeLabelData.widthHint = 84;
		typeLabel.setLayoutData(typeLabelData);

		projectTypeCombo = new ComboViewer(sdkGroup, SWT.READ_ONLY);
		GridData comboData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboData.horizontalSpan = 2;
		projectTypeCombo.getCombo().setLayoutData(comboData);
		projectTypeCombo.setContentProvider(ArrayContentProvider.getInstance());
		projectTypeCombo.setLabelProvider(new ProjectTypeLabelProvider());
		projectTypeCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				projectTypeSelected((IProjectType) selected);
			}
		});

		super.fillSdkGroup(sdkGroup);
	}

	/**
	 * The project type's constraints are set before the SDK is selected again, so the selection and
	 * the validation see the new type.
	 */
	private void projectTypeSelected(IProjectType projectType) {
		lastProjectType = projectType;
		if (projectType == null) {
			setRuntime(null);
			validate();
			return;
		}
		String sdkName = getSelectedSdkName();
		String playerVersion = getPlayerVersion();
		setSdkVersionRage(projectType.getCompatibleSdkVersionRanges());
		setSwcPaths(projectType.getRelativeSwcPaths());
		setSdks(getSdksFor(projectType));
		setRuntime(projectType.getRuntime());
		setSelectedSdkName(sdkName, playerVersion);
	}

	/**
	 * Without a project type the SDK cannot be checked, so that is reported first.
	 */
	@Override
	public void validate() {
		if (lastProjectType == null) {
			setStatus(IStatus.ERROR, "The Project type has to be set.");
			return;
		}
		super.validate();
	}

	/**
	 * Reports a status of this composite; by default to the listener given at construction.
	 */
	protected void setStatus(int severity, String message) {
		errorListener.setStatus(severity, message);
	}

	/**
	 * The project types offered. All known types by default.
	 */
	protected Object[] getProjectTypes() {
		return FDTCorePlugin.getDefault().getProjectTypeManager().getTypes().toArray();
	}

	/**
	 * The SDKs offered for a project type, or null for all SDKs.
	 */
	protected List<ISdk> getSdksFor(IProjectType projectType) {
		return null;
	}

	public ComboViewer getProjectTypeCombo() {
		return projectTypeCombo;
	}

	/**
	 * The project type selected last, or null.
	 */
	public IProjectType getLastProjectType() {
		return lastProjectType;
	}
}

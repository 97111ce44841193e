/*
 * A build configuration page that stacks a configuration part above a source folders part. The
 * part fills the remaining space. Every getter and setter delegates to one of the two parts. Any
 * change in either part revalidates the page. Outside listeners are registered on both parts under
 * the given property name.
 */
package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.haxe.core.compiler.HaxeOutputType;
import com.mitator.fdt.haxe.ui.parts.HaxeProjectConfigurationPart;
import com.mitator.fdt.haxe.ui.parts.SourceFoldersPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The build configuration page: the project hxml file with the output and main class it starts
 * with, and the source folders. Values set before the controls exist are shown once they are
 * created; changes are reported as property changes under the parts' property names.
 */
public class HaxeProjectConfigurationWizardPage extends WizardPage {

	/**
	 * Created with the page, so the setters work before createControl runs.
	 */
	private final HaxeProjectConfigurationPart configPart = new HaxeProjectConfigurationPart();
	private final SourceFoldersPart sourceFoldersPart;

	/**
	 * @param project the project to configure, or null while it is still to be created
	 */
	public HaxeProjectConfigurationWizardPage(String pageName, IProject project) {
		super(pageName);
		// The project may be null while it is still to be created.
		sourceFoldersPart = new SourceFoldersPart(project);
		setTitle("HaXe Build Configuration"); //$NON-NLS-1$
		setDescription("Configure the HaXe compiler settings and source folders of the project."); //$NON-NLS-1$
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		Control configControl = configPart.createControl(composite);
		configControl.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Control sourceFoldersControl = sourceFoldersPart.createControl(composite);
		sourceFoldersControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Registered without a property name, so every change in either part revalidates.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				validate();
			}
		};
		configPart.addPropertyChangeListener(listener);
		sourceFoldersPart.addPropertyChangeListener(listener);

		setControl(composite);
		// Runs right away, so an error shows as soon as the page is built.
		validate();
	}

	private void validate() {
		String err = null;
		String hxmlPath = configPart.getHxmlPath();
		// A blank hxml path is checked first. Then come the configuration part's own check and the
		// source folders check, and the first error found stops the rest.
		if (hxmlPath == null || hxmlPath.trim().length() == 0) {
			err = "Project configuration path must be specified."; //$NON-NLS-1$
		}
		if (err == null) {
			err = configPart.validateInitialConfig();
		}
		if (err == null) {
			err = sourceFoldersPart.validateInitialConfig();
		}
		setErrorMessage(err);
		setPageComplete(err == null);
	}

	public String getHxmlPath() {
		return configPart.getHxmlPath();
	}

	public void setHxmlPath(String hxmlPath) {
		configPart.setHxmlPath(hxmlPath);
	}

	public String getMainClass() {
		return configPart.getMainClass();
	}

	public void setMainClass(String mainClass) {
		configPart.setMainClass(mainClass);
	}

	public String getOutputPath() {
		return configPart.getOutputPath();
	}

	public void setOutputPath(String outputPath) {
		configPart.setOutputPath(outputPath);
	}

	public HaxeOutputType getOutputType() {
		return configPart.getOutputType();
	}

	public void setOutputType(HaxeOutputType outputType) {
		configPart.setOutputType(outputType);
	}

	public List<IPath> getSrcPaths() {
		return sourceFoldersPart.getSrcPaths();
	}

	public void setSrcPaths(List<IPath> srcPaths) {
		sourceFoldersPart.setSrcPaths(srcPaths);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		// The same listener goes to both parts, so it hears the named property from whichever part
		// fires it.
		configPart.addPropertyChangeListener(propertyName, listener);
		sourceFoldersPart.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		// Removed from both parts to match how it was added.
		configPart.removePropertyChangeListener(propertyName, listener);
		sourceFoldersPart.removePropertyChangeListener(propertyName, listener);
	}
}

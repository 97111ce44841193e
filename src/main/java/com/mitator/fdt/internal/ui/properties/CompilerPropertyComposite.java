/*
 * Composite for a project's compiler settings, with an SDK selector above a compiler-argument
 * editor. initGUI builds both from the project's IFlashProject adapter, and the other methods only
 * pass values to or read values from these two widgets, so a page fills them after initGUI and
 * reads them back on OK. The argument editor's documentation link comes from an mxmlc-arguments
 * URL looked up by the project's name.
 */
package com.mitator.fdt.internal.ui.properties;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.composites.SdkSelectionComposite;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.composite.CompilerArgumentSettingsViewer;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class CompilerPropertyComposite extends Composite {

	/**
	 * Holds the SDK name, player version and runtime that the page reads and writes.
	 */
	private SdkSelectionComposite sdkSelectionComposite;
	/**
	 * Created as an anonymous subclass in initGUI and also returned as the settings object.
	 */
	private CompilerArgumentSettingsViewer compilerArgumentSettingsViewer;

	/**
	 * The status listener is not kept here. initGUI must run before any other method, since they
	 * all dereference fields it creates.
	 */
	public CompilerPropertyComposite(Composite parent, int style, IStatusListener page) {
		super(parent, style);
	}

	public void initGUI(final IProject project, IStatusListener page) {
		// Any exception is printed and stops the remaining setup, leaving later fields null.
		try {
			setLayout(new GridLayout());
			// Fills horizontally but keeps its preferred height.
			setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

			// The listener passed to initGUI, not the one given to the constructor, is handed to
			// both child widgets.
			sdkSelectionComposite = new SdkSelectionComposite(page, this, SWT.NONE, null);
			IFlashProject as3Project = project
					.getAdapter(IFlashProject.class);
			// Seeds the SDK selector with the project's raw SDK SWC paths and its runtime.
			sdkSelectionComposite.setSwcPaths(as3Project.getServiceFactory().getClasspath().getRawSdkSwcPaths());
			sdkSelectionComposite.setRuntime(as3Project.getRuntime());
			sdkSelectionComposite.setLayoutData(new GridData(GridData.FILL,
					GridData.FILL, true, false));

			// Unlike the SDK selector, this container also grabs vertical space, so the argument
			// editor takes the remaining height.
			Composite c = new Composite(this, SWT.NONE);
			c.setLayout(new GridLayout());
			c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			compilerArgumentSettingsViewer = new CompilerArgumentSettingsViewer(c, page) {
				@Override
				protected URL getDokuUrl() {
					try {
						return new URL(FDTCorePlugin.getDefault()
								.getSdkPreference().getDokuLinkFor(
										project.getName()).getMxmlcArgumentsLink());
					} catch (MalformedURLException e) {
						// A malformed link yields null instead of an exception.
						return null;
					}
				}
			};
			Composite composite = compilerArgumentSettingsViewer.getComposite();
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectedLanguageType(String type, String version) {
		sdkSelectionComposite.setSelectedSdkName(type, version);
	}

	public String getSelectedSdkName() {
		return sdkSelectionComposite.getSelectedSdkName();
	}

	public String getPlayerVersion() {
		return sdkSelectionComposite.getPlayerVersion();
	}

	/**
	 * Lets the page override the runtime taken from the project in initGUI.
	 */
	public void setRuntime(IProjectType.Runtime runtime) {
		sdkSelectionComposite.setRuntime(runtime);		
	}
	
	/**
	 * Returns the viewer itself, so reads reflect the current UI state.
	 */
	public ICompilerArgumentSettings getCompilerArgumentSettings() {
		return compilerArgumentSettingsViewer;
	}

	public void setCompilerArgumentSettings(ICompilerArgumentSettings compilerArgumentSettings) {
		compilerArgumentSettingsViewer.updateWith(compilerArgumentSettings, true);
	}

	public void validate() {
		// Only the SDK selector is validated; the argument editor is not checked here.
		sdkSelectionComposite.validate();
    }
}

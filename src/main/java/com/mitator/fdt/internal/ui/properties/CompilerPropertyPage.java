/*
 * Project property page for compiler settings that wraps a CompilerPropertyComposite and also
 * serves as its status listener. createContents fills the composite from the project's
 * IFlashProject adapter, and createControl validates it once the page exists. On OK the language
 * is set to AS3 and the SDK name, player version and argument settings are written back; only if a
 * setter reports a change is the compiler reset and a build run. Status reported by the composite
 * is mapped onto the page's error and message areas.
 */
package com.mitator.fdt.internal.ui.properties;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.util.RefreshUtil;
import com.mitator.fdt.ui.IStatusListener;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class CompilerPropertyPage extends PropertyPage implements
		IStatusListener {

    private IProject fProject;
	private CompilerPropertyComposite compilerPropertyComposite;
	private Composite parent;

	public CompilerPropertyPage() {
		super();
		noDefaultAndApplyButton();
	}

	@Override
	protected void performDefaults() {
	}

	@Override
	public boolean performOk() {
	    boolean refresh = false;
		// The clean build that OK of the build path page starts drops the project's adapter, so no
		// build may run while the adapter is written.
		Job.getJobManager().beginRule(fProject, null);
		try {
		IFlashProject as3Project = fProject
				.getAdapter(IFlashProject.class);
	    // The language is set every time, but its result does not count toward refresh.
	    as3Project.setLanguage(Language.AS3);
	    // Each setter returns whether it changed something; refresh sits on the right of ||, so
	    // every setter still runs after an earlier one returns true.
	    refresh = as3Project.setSdkName(compilerPropertyComposite.getSelectedSdkName()) || refresh;
	    refresh = as3Project.setPlayerVersion(compilerPropertyComposite.getPlayerVersion()) || refresh;
	    refresh = as3Project.setCompilerArgumentSettings(compilerPropertyComposite.getCompilerArgumentSettings()) || refresh;
		} finally {
			// In finally, so the project rule is released even if a setter throws.
			Job.getJobManager().endRule(fProject);
		}
	    // Example: an unchanged SDK, player version and argument set give false from all three
	    // setters, so no reset or build happens.
	    if (refresh) {
	        RefreshUtil.resetCompilerFor(fProject.getProject());
	 	    RefreshUtil.runBuildWithProgressMonitor(fProject);
	    }

		return true;
	}

	@Override
	protected Control createContents(Composite parent) {
		this.parent = parent;
		fProject = (IProject) getElement();
		return createParserPage(parent);
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// super.createControl calls createContents first, so the composite exists here and its
		// initial status shows when the page opens.
		compilerPropertyComposite.validate();
    }
	
	private Control createParserPage(Composite parent) {
		// initGUI must precede the setters below, which use the widgets it creates.
		compilerPropertyComposite = new CompilerPropertyComposite(parent, SWT.NONE, this);
		compilerPropertyComposite.initGUI(fProject, this);

		IFlashProject as3Project = fProject
				.getAdapter(IFlashProject.class);
	    compilerPropertyComposite.setSelectedLanguageType(as3Project.getSdkName(), as3Project.getPlayerVersion());
	    compilerPropertyComposite.setRuntime(as3Project.getRuntime());
	    compilerPropertyComposite.setCompilerArgumentSettings(as3Project.getCompilerArgumentSettings());

		return compilerPropertyComposite;
	}

	public void setError(String message) {
		// Errors default to invalid, so OK stays blocked until the error is cleared.
		setError(message, false);
	}

	/**
	 * valid=false blocks OK. Line feeds are removed from the message; null clears it.
	 */
	public void setError(String message, boolean valid) {
		setValid(valid);
		if (message != null)
			setErrorMessage(message.replace("\n", ""));
		else
			setErrorMessage(message);
	}

	/**
	 * Shown in the error area, but the page stays valid.
	 */
	public void setWarning(String message) {
		setError(message, true);
	}

	/**
	 * INFO and any other severity change nothing.
	 */
	public void setStatus(int severity, String message) {
		if (severity == IStatus.ERROR) {
			// Clearing the message first leaves only the error visible.
			setMessage(null, IMessageProvider.NONE);
			setError(message);
		} else if (severity == IStatus.OK) {
			// OK makes the page valid and clears both the error and the message.
			setError(null, true);
			setMessage(null, IMessageProvider.NONE);
		} else if (severity == IStatus.WARNING) {
			// Unlike setWarning, a WARNING status keeps the error area empty and shows the text as
			// a warning-level message.
			setError(null, true);
			setMessage(message, IMessageProvider.WARNING);
		}
	}

}

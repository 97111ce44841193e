/*
 * Project property page that chooses the project's HXML configuration file and can generate that
 * file when it does not exist. The path is stored under "hxmlPath" in the project-scoped core
 * preference node. validate sorts the entered path into empty, existing file, existing non-file or
 * missing, and only the missing case enables the initial configuration controls and the Create
 * button. Create builds one compiler call from the part's output type, output path and main class,
 * formats it as HXML and writes a new project file inside a workspace operation, then validates
 * again so the page becomes valid.
 */
package com.mitator.fdt.haxe.ui.proppages;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.core.compiler.HXMLParserFormatter;
import com.mitator.fdt.haxe.core.compiler.HaxeCompilerCall;
import com.mitator.fdt.haxe.ui.parts.HaxeProjectConfigurationPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.dialogs.ErrorDialog;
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
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class HaxeConfigurationPropertyPage extends PropertyPage {

	private final HaxeProjectConfigurationPart configPart = new HaxeProjectConfigurationPart();

	/**
	 * Kept as a field only so createContents can set its layout data after the listeners are
	 * wired.
	 */
	private Control configControl;

	/**
	 * Read by validate, so it must be created before any validate call.
	 */
	private Button createFileButton;
	
	public HaxeConfigurationPropertyPage() {
	}

	@Override
	protected Control createContents(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);

		configControl = configPart.createControl(composite);
		
		createFileButton = new Button(composite, SWT.PUSH);
		createFileButton.setText("Create");

		PropertyChangeListener listener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				validate();
			}
		};
		configPart.addPropertyChangeListener(listener);
		
		createFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				createConfigFile();
				validate();
			}
		});
				
		// Must run after the button exists, because the validate call inside it enables or
		// disables createFileButton.
		loadPropertyData();

		composite.setLayout(new GridLayout());

		configControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		
		createFileButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		return composite;
	}

	protected IPreferenceStore doGetPreferenceStore() {
		// Assumes the page element adapts to IProject; the project-scoped node is then the
		// per-project settings for the core plugin.
		IProject project = getElement().getAdapter(IProject.class);
		IScopeContext context = new ProjectScope(project);
		return new ScopedPreferenceStore(context,
				"com.mitator.fdt.haxe.core");
	}

	/**
	 * Loads existing property values into page controls.
	 */
	void loadPropertyData() {
		IPreferenceStore store = doGetPreferenceStore();

		configPart.setHxmlPath(store
				.getString("hxmlPath"));

		validate();
	}

	private void validate() {
		
		IProject project = getElement().getAdapter(IProject.class);
		 
		String hxmlPath = configPart.getHxmlPath();

		// An empty path leaves the page invalid with nothing to create, so both the initial
		// controls and the Create button are disabled.
		if (hxmlPath == null || hxmlPath.trim().length() == 0) {
			setErrorMessage("Project configuration path must be specified.");
			setValid(false);
			configPart.setInitialConfigControlsEnabled(false);
			createFileButton.setEnabled(false);
		} else {
			// The path is resolved relative to the project; project.exists checks for any
			// resource, and getFile(path).exists tells a file apart from a folder. For example, an
			// existing "build.hxml" makes the page valid, while an existing folder "src" passes
			// the first check but fails the second.
			Path path = new Path(hxmlPath);
			if (project.exists(path)) {
				if (project.getFile(path).exists()) {
					setErrorMessage(null);
					configPart.setInitialConfigControlsEnabled(false);
					createFileButton.setEnabled(false);
					setValid(true);
				} else {
					setErrorMessage("Cannot use a folder (or other non-file resource) for the configuration path.");
					setValid(false);
					configPart.setInitialConfigControlsEnabled(false);
					createFileButton.setEnabled(false);
				}
			} else {
				// A missing file makes the page invalid but enables the initial controls and
				// Create, so the user can generate it; after creation, validate takes the
				// existing-file branch.
				setErrorMessage("File does not exist.");
				setValid(false);
				configPart.setInitialConfigControlsEnabled(true);
				createFileButton.setEnabled(true);
			}
		}
	}
	
	private void createConfigFile() {
		
		final HaxeCompilerCall call = new HaxeCompilerCall();
		call.setOutputType(configPart.getOutputType());
		call.setOutputFile(new Path(configPart.getOutputPath()));
		String mainClass = configPart.getMainClass();
		// The main class is set only when the part returns one, leaving the call's own value
		// otherwise.
		if (mainClass != null)
			call.setMainClass(mainClass);
		
		final IProject project = getElement().getAdapter(IProject.class);
		
		IWorkspaceRunnable createOp = new IWorkspaceRunnable() {
			
			@Override
			public void run(IProgressMonitor monitor) throws CoreException {
				try {
					// Reads the path again at run time, so the file created is the one currently
					// named in the part.
					IFile file = project.getFile(configPart.getHxmlPath());
					
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					// Formats a list of exactly one call into an in-memory buffer, which then
					// becomes the new file's content.
					HXMLParserFormatter.format(Arrays.asList(new HaxeCompilerCall[]{call}), content);
					// With force false, create fails with a CoreException if the resource already
					// exists, which is reported through the catch below.
					file.create(new ByteArrayInputStream(content.toByteArray()), false, monitor);
				} catch (IOException e) {
					// Wraps the formatter's IOException so every failure in the operation reaches
					// the caller as a CoreException.
					throw new CoreException(
							new Status(
									IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0, "Error creating HXML file.", e));
				}
			}
		};
		try {
			// Runs the creation as one workspace operation with no progress monitor; failures are
			// shown in a dialog but, unlike performOk, not logged.
			project.getWorkspace().run(createOp, null);
		} catch (CoreException e) {
			ErrorDialog.openError(getShell(), "Error", null, new Status(
					IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0,
					"Error creating HXML file",  e));
		}
		
	}

	/**
	 * Save property values to project properties persistent storage. When store
	 * cannot be modified because it's read-only or for other reasons, tell user
	 * by displaying error message and return false.
	 */
	public boolean performOk() {
		IPreferenceStore store = doGetPreferenceStore();

		// Only the path is persisted; the initial configuration fields are used just for file
		// creation.
		store.setValue("hxmlPath", configPart.getHxmlPath());

		// A failed save is shown and logged, and returning false keeps the dialog open.
		try {
			((IPersistentPreferenceStore) store).save();
			return true;
		} catch (IOException e) {
			ErrorDialog.openError(getShell(), "Error", null, new Status(
					IStatus.ERROR, "com.mitator.fdt.haxe.ui", 0,
					"Error saving project properties", e));
			FDTCorePlugin.log(e);
			return false;
		}
	}

	@Override
	protected void performDefaults() {
		// Reloads the stored path and validates again, which also resets the Create button state.
		super.performDefaults();
		loadPropertyData();
	}
}

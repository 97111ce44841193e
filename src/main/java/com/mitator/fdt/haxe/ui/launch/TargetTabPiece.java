/*
 * Holds the launch target as a workspace path string shared by the text field, the browse dialog
 * and the configuration. Every change goes through setTarget, which keeps the field in step and
 * fires PROP_TARGET; a stacked tab turns that event into a dirty mark. Values may be set before
 * createControl, and the field then starts from the held value. getErrorMessage checks, in order,
 * that a target is given, that it names an existing file, and then asks the optional validator.
 */
package com.mitator.fdt.haxe.ui.launch;

import com.mitator.fdt.haxe.core.launch.LaunchConstants;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Edits the launch target: the workspace path of the file to launch, e.g. "/Demo/bin/Main.n",
 * stored under {@link LaunchConstants#ATTR_LAUNCH_TARGET}. The file can be typed or picked from
 * the workspace, filtered by the browse filter.
 */
public class TargetTabPiece extends AbstractLaunchTabPiece {

	public static final String PROP_TARGET = "target"; //$NON-NLS-1$

	/**
	 * PropertyChangeSupport skips the event when the old and new values are equal and not null, so
	 * setting the same target again does not mark the configuration edited.
	 */
	private final PropertyChangeSupport propSupport = new PropertyChangeSupport(this);

	/**
	 * Optional; when null, any existing file is accepted.
	 */
	private ITargetResourceValidator targetValidator;
	/**
	 * Optional; when null, the browse tree shows the whole workspace.
	 */
	private ViewerFilter browseFilter;
	private String target = ""; //$NON-NLS-1$

	private Text txtTarget;
	/**
	 * True while the text field reports its own edit, so setTarget does not write it back.
	 */
	private boolean handlingEvent = false;

	public void setTargetValidator(ITargetResourceValidator targetValidator) {
		this.targetValidator = targetValidator;
	}

	public void setBrowseFilter(ViewerFilter browseFilter) {
		this.browseFilter = browseFilter;
	}

	public Control createControl(Composite parent) {
		Group group = new Group(parent, SWT.NONE);
		group.setText("Launch Target"); //$NON-NLS-1$
		group.setLayout(new GridLayout(2, false));

		txtTarget = new Text(group, SWT.BORDER);
		txtTarget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Copies a target set before the control existed. The modify listener is added after this,
		// so the copy does not call setTarget.
		txtTarget.setText(target);
		txtTarget.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				try {
					// Without the flag, setTarget would write the trimmed value back while the
					// user types. Typing "/Demo/Main.n " gives the target "/Demo/Main.n", which
					// differs from the field, so the trailing space would be stripped at once.
					handlingEvent = true;
					setTarget(txtTarget.getText().trim());
				} finally {
					handlingEvent = false;
				}
			}
		});

		final Button btnBrowse = new Button(group, SWT.PUSH);
		btnBrowse.setText("Browse..."); //$NON-NLS-1$
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browse(btnBrowse.getShell());
			}
		});
		return group;
	}

	private void browse(Shell shell) {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell,
				new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		dialog.setTitle("Launch Target"); //$NON-NLS-1$
		dialog.setMessage("Select the file to launch:"); //$NON-NLS-1$
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setAllowMultiple(false);
		if (browseFilter != null) {
			dialog.addFilter(browseFilter);
		}
		dialog.setValidator(new ISelectionStatusValidator() {
			public IStatus validate(Object[] selection) {
				if (selection.length == 1 && selection[0] instanceof IFile) {
					// OK is enabled only for exactly one file; folders and projects give the error
					// status.
					return new Status(IStatus.OK, "com.mitator.fdt.haxe.ui", ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return new Status(IStatus.ERROR, "com.mitator.fdt.haxe.ui", "Select a file."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		// Preselects the current target when it names an existing file.
		IResource current = findTarget();
		if (current != null) {
			dialog.setInitialSelection(current);
		}
		// Cancelling or choosing no file leaves the target unchanged.
		if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof IFile) {
			setTarget(((IFile) dialog.getFirstResult()).getFullPath().toString());
		}
	}

	/**
	 * The existing workspace file the target names, or null.
	 */
	private IResource findTarget() {
		// Invalid path strings are rejected before a Path is built from them.
		if (target == null || target.length() == 0 || !Path.ROOT.isValidPath(target)) {
			return null;
		}
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(target));
		// A folder or project at that path counts as no target.
		return resource instanceof IFile ? resource : null;
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// The stacked tab follows this with performApply, which removes the attribute for the
		// empty target.
		setTarget(""); //$NON-NLS-1$
	}

	public void initializeFrom(ILaunchConfiguration configuration) throws CoreException {
		setTarget(configuration.getAttribute(LaunchConstants.ATTR_LAUNCH_TARGET, "")); //$NON-NLS-1$
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// An empty target removes the attribute instead of storing an empty string.
		configuration.setAttribute(LaunchConstants.ATTR_LAUNCH_TARGET,
				target == null || target.length() == 0 ? null : target);
	}

	@Override
	public String getErrorMessage() {
		if (target == null || target.length() == 0) {
			return "Launch target must be specified."; //$NON-NLS-1$
		}
		IResource resource = findTarget();
		if (resource == null) {
			return "Launch target does not exist: " + target; //$NON-NLS-1$
		}
		// The validator sees only existing files, never an empty or missing target.
		return targetValidator != null ? targetValidator.validate(resource) : null;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		String old = this.target;
		this.target = target;
		// The field is left alone in these cases: while it reports its own edit, before
		// createControl, after disposal, for a null target, or when it already shows the text. The
		// equality check keeps setText from firing another modify event for an unchanged value.
		if (!handlingEvent && txtTarget != null && !txtTarget.isDisposed() && target != null
				&& !target.equals(txtTarget.getText())) {
			txtTarget.setText(target);
		}
		propSupport.firePropertyChange(PROP_TARGET, old, target);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propSupport.removePropertyChangeListener(listener);
	}
}

/*
 * Builds a tab with a multi-line field and a button that puts variable expressions into it.
 * txtArguments is only assigned in createControl, so initializeFrom and performApply rely on it
 * having run first. Values go from the configuration into the field in initializeFrom, and back,
 * trimmed, in performApply. Every edit asks the dialog to refresh.
 */
package com.mitator.fdt.haxe.ui.launch;

import com.mitator.fdt.haxe.core.launch.LaunchConstants;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the program arguments ({@link LaunchConstants#ATTR_PROGRAM_ARGUMENTS}) passed to the
 * launched program. The launch expands ${...} variables in them.
 */
public class ArgumentsLaunchTab extends AbstractLaunchConfigurationTab {

	private Text txtArguments;

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		Group group = new Group(composite, SWT.NONE);
		group.setText("Program arguments:"); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		txtArguments = new Text(group, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// 60 pixels is only the preferred height; the fill data lets the field grow with the
		// dialog.
		gd.heightHint = 60;
		txtArguments.setLayoutData(gd);
		txtArguments.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Refreshes the dialog after each keystroke, so its buttons and messages follow
				// the edited text.
				updateLaunchConfigurationDialog();
			}
		});

		Button btnVariables = new Button(group, SWT.PUSH);
		btnVariables.setText("Variables..."); //$NON-NLS-1$
		btnVariables.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		btnVariables.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
				dialog.open();
				String variable = dialog.getVariableExpression();
				// A null expression, as when the dialog is cancelled, inserts nothing; otherwise
				// the text goes in at the caret, replacing any selection.
				if (variable != null) {
					txtArguments.insert(variable);
				}
			}
		});
		setControl(composite);
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// A null value removes the attribute, so a new configuration has no arguments rather than
		// an empty string.
		configuration.setAttribute(LaunchConstants.ATTR_PROGRAM_ARGUMENTS, (String) null);
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			// An absent attribute shows as an empty field.
			txtArguments.setText(configuration.getAttribute(LaunchConstants.ATTR_PROGRAM_ARGUMENTS, "")); //$NON-NLS-1$
		} catch (CoreException e) {
			// On a read failure the field keeps its previous text and the tab shows the error.
			setErrorMessage(e.getMessage());
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Trims surrounding whitespace, so "  -v  " is stored as "-v"; blank text removes the
		// attribute, as setDefaults does.
		String arguments = txtArguments.getText().trim();
		configuration.setAttribute(LaunchConstants.ATTR_PROGRAM_ARGUMENTS,
				arguments.length() > 0 ? arguments : null);
	}

	public String getName() {
		return "Arguments"; //$NON-NLS-1$
	}
}

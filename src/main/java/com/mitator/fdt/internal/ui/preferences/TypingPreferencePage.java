/*
 * Preference page for editor typing options, laid out as four titled groups of checkboxes stacked
 * in one column. Each checkbox is created through the inherited addCheckBox with a label and a
 * preference key in the UI plugin's store. UIPreferenceInitialiser gives each of these keys a
 * default of true.
 */
package com.mitator.fdt.internal.ui.preferences;

import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.preferences.AbstractPreferencePage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class TypingPreferencePage extends AbstractPreferencePage {
	
	public TypingPreferencePage() {
		super(FDTUIPlugin.getDefault().getPreferenceStore());
	}

	protected Control createContents(Composite parent) {
		
		// Dialog units must be initialised from the parent's font before the convert calls below,
		// which scale DLU values by that font's character size.
		initializeDialogUnits(parent);
		
		Composite result= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.marginHeight= convertVerticalDLUsToPixels(7);
		// Side margins are zero, so the groups sit flush with the page edges; only the top and
		// bottom get the 7-DLU margin.
		layout.marginWidth= 0;
		layout.verticalSpacing= convertVerticalDLUsToPixels(10);
		layout.horizontalSpacing= convertHorizontalDLUsToPixels(4);
		result.setLayout(layout);
		
		Group group= new Group(result, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText("In string literals");
		
		addCheckBox(group, "Wrap automatically", "com.mitator.fdt.ui.preferences.TypingPreferences.WRAP_STRINGS");
		
		group= new Group(result, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText("In javadoc comments");
		
		addCheckBox(group, "Automatically close comments", "com.mitator.fdt.ui.preferences.TypingPreferences.AUTO_CLOSE_FORMAL");
		
		group= new Group(result, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText("In multiline comments");
		
		addCheckBox(group, "Automatically close comments", "com.mitator.fdt.ui.preferences.TypingPreferences.AUTO_CLOSE_MULTILINE");

		
		group= new Group(result, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		group.setText("Braces");
		// These two keys are bare names, not the fully qualified TypingPreferences form used
		// above. They match the keys defaulted in initTypingPreferences.
		addCheckBox(group, "Automatically close brackets \"[\", braces \"{\" and parentheses \"(\"", "CLOSE_BRACKETS");
		addCheckBox(group, "Automatically close strings", "CLOSE_STRINGS");
		// Applied after every control exists, so the dialog font reaches all of them.
		Dialog.applyDialogFont(result);
		return result;
		
	}
}

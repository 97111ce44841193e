/*
 * Opens a dialog that edits one group of settings-tree variables for a project template. Edits are
 * written into bufferInterpretation, which is built from the given interpretation. After each
 * change, the page re-evaluates the template against that buffer. okPressed calls flushToParent on
 * the buffer; that is the only point where this dialog hands its edits back. A nested group opens
 * another ConfigVariableDialog whose starting interpretation is this dialog's buffer.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.evaluator.ptExpression.IPTExpressionInterpretation;
import com.mitator.fdt.core.evaluator.ptExpression.PTResult;
import com.mitator.fdt.core.settingsTree.ISettingsTreeElement;
import com.mitator.fdt.core.settingsTree.ISettingsTreeGroup;
import com.mitator.fdt.core.settingsTree.ISettingsTreeVariable;
import com.mitator.fdt.core.settingsTree.IValueDistributor;
import com.mitator.fdt.internal.core.evaluator.ptExpression.PTExpressionInterpretation;
import com.mitator.fdt.ui.settingsTree.composite.BoxFactory;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBox;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBoxController;
import com.mitator.fdt.ui.settingsTree.composite.ISettingsTreeBoxListener;
import com.mitator.fdt.ui.settingsTree.composite.TopBox;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ConfigVariableDialog extends TrayDialog {

	private final ISettingsTreeElement root;

	private final IPTExpressionInterpretation interpretation;

	/**
	 * Takes every edit made in this dialog and in the dialogs it opens, and is flushed only when
	 * OK is pressed.
	 */
	private final IPTExpressionInterpretation bufferInterpretation;

	private TopBox topBox;

	private NewProjectTemplateSelectionPage page;

	public ConfigVariableDialog(Shell parent, ISettingsTreeElement root,
			IPTExpressionInterpretation interpretation,
			NewProjectTemplateSelectionPage controller) {
		super(parent);
		this.interpretation = interpretation;
		bufferInterpretation = new PTExpressionInterpretation(interpretation);
		this.page = controller;
		setShellStyle(SWT.RESIZE | getShellStyle());
		this.root = root;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(root.getLabel());

		Composite composite = new Composite(parent, SWT.BORDER);
		// Four equal-width columns; the settings box spans all four through layoutData.
		composite.setLayout(new GridLayout(4, true));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 4;

		topBox = BoxFactory.create(composite, root,
				new ISettingsTreeBoxController() {
					public void openPopupFor(ISettingsTreeBox treeBox,
							ISettingsTreeGroup group) {
						// The nested dialog starts from this dialog's buffer, so its OK flushes
						// into this buffer and not straight into the outer interpretation.
						ConfigVariableDialog dialog = new ConfigVariableDialog(
								getShell(), group, bufferInterpretation, page);
						dialog.open();

						// Re-evaluates after the nested dialog closes, whether it was confirmed or
						// cancelled.
						page.evaluateRawProjectTemplate(topBox, bufferInterpretation);

					}

				});
		topBox.getControl().setLayoutData(layoutData);

		topBox.addSettingsTreeBoxListener(new ISettingsTreeBoxListener() {
			public void changed(ISettingsTreeVariable variable, Object value) {
				// Converts the value to text through the variable's type and stores it in the
				// buffer, so the page's evaluation sees the edit at once.
				bufferInterpretation.putVariable(variable.getName(),
						PTResult.fromString(variable.getType().toString(value)));
				page.evaluateRawProjectTemplate(topBox, bufferInterpretation);
			}
		});

		topBox.updateSettings(new IValueDistributor() {
			public Object getValueFor(ISettingsTreeVariable variable) {
				// Initial values are read from the original interpretation rather than from the
				// buffer.
				return variable.getType().readFrom(
						interpretation.getVariableValue(variable.getName())
								.getString());
			}
		});
		// Loading the values sends no change event, so the enabled states are worked out here.
		page.evaluateRawProjectTemplate(topBox, bufferInterpretation);

		return composite;
	}

	protected void okPressed() {
		// The flush must happen before super.okPressed closes the dialog.
		bufferInterpretation.flushToParent();
		super.okPressed();
	}


}

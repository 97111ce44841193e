/*
 * Builds a titled section in the form body on a three-column grid: a label, then a field spanning
 * two cells, or for the output folder a field and a Browse button. Each control writes its value
 * into the model as soon as it is edited. The model listener calls libraryChanged through the
 * default display, which puts model values back into the controls only where they differ and marks
 * the part dirty.
 */
package com.mitator.fdt.flc.editor;

import com.mitator.fdt.flc.FormLayoutDataFactory;
import com.mitator.fdt.flc.FormLayoutFactory;
import com.mitator.fdt.flc.model.FontLibraryModel;
import com.mitator.fdt.flc.model.IModelListener;
import com.mitator.fdt.flc.model.ModelChangeInfo;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The "Library" section of the font library page: the library's name (the name of the generated
 * class), the output folder in the project, what to create (a SWF, a SWC or only the
 * ActionScript class) and whether the font variables are static. Edits go straight into the
 * model; every change of the library's own settings makes the editor dirty.
 */
public class LibrarySettingFormPart extends SectionPart {

	/**
	 * The index in this array is the model's output format number (0 SWF, 1 SWC, 2 class);
	 * selectFormat and the combo listener both rely on this order.
	 */
	private static final String[] OUTPUT_FORMATS = { "SWF", "SWC", "ActionScript class" };

	private final FLCPage page;

	private Text nameText;

	private Text outputFolderText;

	private Combo formatCombo;

	private Button staticButton;

	public LibrarySettingFormPart(FLCPage page, IManagedForm managedForm) {
		super(managedForm.getForm().getBody(), managedForm.getToolkit(), Section.TITLE_BAR | Section.EXPANDED);
		this.page = page;
		Section section = getSection();
		section.setText("Library");
		section.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// The controls are built before the model listener is added, so libraryChanged never meets
		// unset fields.
		createClient(section, managedForm.getToolkit());
		managedForm.addPart(this);
		page.getModel().addModelListener(new IModelListener() {
			public void modelChanged(final ModelChangeInfo changeInfo) {
				// at once on the UI thread, later from others
				Display.getDefault().execute(new Runnable() {
					public void run() {
						libraryChanged(changeInfo);
					}
				});
			}
		});
	}

	private void createClient(Section section, FormToolkit toolkit) {
		Composite client = toolkit.createComposite(section);
		client.setLayout(FormLayoutFactory.createSectionClientGridLayout(false, 3));
		final FontLibraryModel model = page.getModel();

		toolkit.createLabel(client, "Name:");
		nameText = toolkit.createText(client, model.getLibraryName());
		nameText.setLayoutData(FormLayoutDataFactory.createHSpan2Fill());
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The name is stored trimmed; libraryChanged compares trimmed text, so typing
				// "Fonts " stores "Fonts" and leaves the field as typed.
				model.setLibraryName(nameText.getText().trim());
			}
		});

		toolkit.createLabel(client, "Output folder:");
		outputFolderText = toolkit.createText(client, model.getOutputFolder());
		outputFolderText.setLayoutData(FormLayoutDataFactory.createHFill());
		outputFolderText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				model.setOutputFolder(outputFolderText.getText().trim());
			}
		});
		Button browse = toolkit.createButton(client, "Browse...", SWT.PUSH);
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				chooseOutputFolder();
			}
		});

		toolkit.createLabel(client, "Create:");
		formatCombo = new Combo(client, SWT.DROP_DOWN | SWT.READ_ONLY);
		formatCombo.setItems(OUTPUT_FORMATS);
		formatCombo.setLayoutData(FormLayoutDataFactory.createHSpan2Fill());
		selectFormat(model.getOutputFormat());
		formatCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The combo is read-only, so a choice made by the user always gives an index from
				// 0 to 2.
				model.setOutputFormat(formatCombo.getSelectionIndex());
			}
		});
		toolkit.adapt(formatCombo, true, false);

		// An empty label fills the first column so the check box lines up under the fields.
		toolkit.createLabel(client, "");
		staticButton = toolkit.createButton(client, "Static font variables", SWT.CHECK);
		staticButton.setLayoutData(FormLayoutDataFactory.createHSpan2Fill());
		staticButton.setSelection(model.isStaticVariablesEnabled());
		staticButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				model.setStaticVariablesEnabled(staticButton.getSelection());
			}
		});

		toolkit.paintBordersFor(client);
		section.setClient(client);
	}

	private void selectFormat(int format) {
		// A stored format of -1 or 3 has no entry, so nothing is shown selected.
		if (format >= 0 && format < OUTPUT_FORMATS.length) {
			formatCombo.select(format);
		} else {
			formatCombo.deselectAll();
		}
	}

	/**
	 * The output folder is kept relative to the project of the library file.
	 */
	private void chooseOutputFolder() {
		IProject project = page.getFLCEditorInput().getRawEditorInput().getFile().getProject();
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(getSection().getShell(), project, false,
				"Choose the folder the library is created in:");
		dialog.setTitle("Output Folder");
		// Setting the text below fires the modify listener, which stores the folder in the model.
		if (dialog.open() == ContainerSelectionDialog.OK) {
			Object[] result = dialog.getResult();
			if (result != null && result.length == 1 && result[0] instanceof IPath) {
				IPath path = (IPath) result[0];
				// The dialog returns a workspace path such as "/proj/out"; only a folder in the
				// library's own project is taken, stored as "out" without the project segment.
				if (project.getName().equals(path.segment(0))) {
					outputFolderText.setText(path.removeFirstSegments(1).toString());
				}
			}
		}
	}

	/**
	 * Marks the part dirty for a change of the library's settings and shows values set from
	 * elsewhere.
	 */
	private void libraryChanged(ModelChangeInfo changeInfo) {
		String property = changeInfo.mProperty;
		FontLibraryModel model = page.getModel();
		// The model listener outlives the widgets, so a change after the editor closes ends here.
		if (nameText.isDisposed()) {
			return;
		}
		if (FontLibraryModel.P_LIBRARY_NAME.equals(property)) {
			// Text is set only when it differs, so an edit echoed back from the model does not
			// replace the user's text and move the caret.
			if (!nameText.getText().trim().equals(model.getLibraryName())) {
				nameText.setText(model.getLibraryName());
			}
		} else if (FontLibraryModel.P_OUTPUT_FOLDER.equals(property)) {
			if (!outputFolderText.getText().trim().equals(model.getOutputFolder())) {
				outputFolderText.setText(model.getOutputFolder());
			}
		} else if (FontLibraryModel.P_OUTPUT_FORMAT.equals(property)) {
			selectFormat(model.getOutputFormat());
		} else if (FontLibraryModel.P_STATIC_VARIABLES.equals(property)) {
			staticButton.setSelection(model.isStaticVariablesEnabled());
		} else {
			// Changes to fonts or other properties are not this section's, so it stays clean.
			return;
		}
		markDirty();
	}
}

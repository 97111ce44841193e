/*
 * Builds a three-column SWT form for a new ActionScript variable. Source folder, package and name
 * rows come from shared browse and input composites, followed by public/constant check boxes and a
 * type field with a Browse button. When updateControls runs, it applies a chain of checks and
 * reports the first problem to the IStatusListener given at construction, as an error or a
 * naming-convention warning, or else clears the message. The Browse button fills the type field
 * from a list of the project's class and interface models, and the getters let the wizard read the
 * final choices.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.NameInputComposite;
import com.mitator.fdt.ui.wizards.PackageBrowseComposite;
import com.mitator.fdt.ui.wizards.SourcefolderBrowseComposite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NewAS3VariableWizardComposite extends Composite implements
		IVariableWizardComposite {

	/**
	 * Renders type models in the browse dialog: an icon chosen by model kind, and text giving the
	 * simple name followed by the package.
	 */
	public class TypeLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			if (element instanceof IClassModel) {
				return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
			} else if (element instanceof IInterfaceModel) {
				return FDTPluginImages
						.get("icons/full/elcl16/interfaceIcon.gif");
			}
			// Elements that are neither class nor interface models get no icon.
			return null;
		}

		@Override
		public String getText(Object element) {
			// The name is split at the last dot, so "flash.display.Sprite" shows as "Sprite -
			// flash.display". A name with no dot, or whose first dot is at index 0, is shown
			// unchanged.
			IMasterModel type = (IMasterModel) element;
			String name = type.getQualifiedName();
			if (name.indexOf(".") > 0) {
				return name.substring(name.lastIndexOf(".") + 1) + " - "
						+ name.substring(0, name.lastIndexOf("."));
			} else {
				return name;
			}
		}

	}

	private Button constant_check;

	private Button public_check;

	private final IStatusListener listener;

	private boolean fClassInputEnabled;

	private final IProject project;

	private Text typeName_text;

	private Button typeName_btn;

	private SourcefolderBrowseComposite sourceFolderBrowse;

	private PackageBrowseComposite packageBrowse;

	private NameInputComposite nameInput;

	private final IResource resource;

	public NewAS3VariableWizardComposite(Composite parent, int style,
			IProject project, IStatusListener listener, IResource resource) {
		// The widgets are built before listeners are wired, because createActions attaches to
		// typeName_btn and constant_check, which exist only after initGUI.
		super(parent, style);
		this.project = project;
		this.listener = listener;
		this.resource = resource;
		initGUI();
		focusClassName();
		createActions();
		if (fClassInputEnabled) {
			setClassNameEditable(false);
			updateControls();
		}
	}

	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			this.setSize(501, 412);
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.horizontalSpacing = 0;
			{
				Composite inputComposite = new Composite(this, SWT.NONE);
				{
					GridLayout inputLayout = new GridLayout();
					// GridLayout places children across three columns in creation order, so the
					// order of the blocks below decides which cell each widget lands in.
					inputLayout.numColumns = 3;
					inputLayout.horizontalSpacing = 7;
					inputLayout.verticalSpacing = 7;
					GridData inputLayoutData = new GridData();
					inputLayoutData.horizontalAlignment = GridData.FILL;
					inputLayoutData.verticalAlignment = GridData.FILL;
					inputLayoutData.grabExcessHorizontalSpace = true;
					inputLayoutData.grabExcessVerticalSpace = true;
					inputComposite.setLayoutData(inputLayoutData);
					inputComposite.setLayout(inputLayout);
				}
				{
					sourceFolderBrowse = new SourcefolderBrowseComposite(this,
							inputComposite, resource, project);
				}
				{
					packageBrowse = new PackageBrowseComposite(this,
							inputComposite, resource, project);
					// This needs sourceFolderBrowse to exist already; the package chooser is
					// seeded with the folder that chooser currently shows.
					packageBrowse.setSourcefolder(getSourceFolder());
				}

				{
					nameInput = new NameInputComposite("Variable name:", this,
							inputComposite, resource);
				}
				{
					Label modifiersLabel = new Label(inputComposite, SWT.NONE);
					{
						modifiersLabel.setText("Modifiers:");
					}
				}

				{
					Composite modifiersComposite = new Composite(
							inputComposite, SWT.NONE);
					{
						GridLayout modifiersLayout = new GridLayout();
						modifiersLayout.numColumns = 2;
						modifiersLayout.marginWidth = 0;
						GridData modifiersLayoutData = new GridData();
						modifiersLayoutData.verticalAlignment = GridData.FILL;
						modifiersLayoutData.horizontalAlignment = GridData.FILL;
						modifiersComposite.setLayoutData(modifiersLayoutData);
						modifiersComposite.setLayout(modifiersLayout);
					}
					{
						public_check = new Button(modifiersComposite, SWT.CHECK | SWT.LEFT);
						public_check.setText("public");
						// Public starts selected and constant starts unchecked, which makes
						// updateControls apply the lowercase-first naming check by default.
						public_check.setSelection(true);
					}
					{
						constant_check = new Button(modifiersComposite, SWT.CHECK | SWT.LEFT);
						constant_check.setText("constant");
					}
				}

				{
					// invisible placeholder filling the third grid column
					Button hiddenButton = new Button(inputComposite,
							SWT.PUSH | SWT.CENTER);
					{
						hiddenButton.setAlignment(SWT.CENTER);
						hiddenButton.setVisible(false);
						hiddenButton.setEnabled(false);
					}
				}

				{
					Label typeLabel = new Label(inputComposite, SWT.NONE);
					{
						typeLabel.setText("Variable type:");
					}
				}

				{
					typeName_text = new Text(inputComposite, SWT.SINGLE | SWT.BORDER);
					typeName_text.setOrientation(256);
					{
						GridData typeNameLayoutData = new GridData();
						typeNameLayoutData.verticalAlignment = GridData.FILL;
						typeNameLayoutData.horizontalAlignment = GridData.FILL;
						typeNameLayoutData.grabExcessHorizontalSpace = true;
						typeName_text.setLayoutData(typeNameLayoutData);
					}
				}

				{
					typeName_btn = new Button(inputComposite, SWT.PUSH | SWT.CENTER);
					typeName_btn.setText("Browse...");
					{
						GridData typeBrowseLayoutData = new GridData();
						typeBrowseLayoutData.horizontalAlignment = GridData.FILL;
						typeName_btn.setLayoutData(typeBrowseLayoutData);
						typeName_btn.setAlignment(SWT.CENTER);
					}
				}
			}
			this.layout();
		} catch (Exception e) {
			// Exceptions while building are printed and swallowed, so the constructor continues
			// with whatever widgets were created.
			e.printStackTrace();
		}
	}

	private void focusClassName() {
		nameInput.focusName();
	}

	public void setClassName(String name) {
		// Sets the name text but, unlike setVariableName, leaves the field editable and reports no
		// status.
		nameInput.setName(name);
	}

	private void setClassNameEditable(boolean value) {
		nameInput.setEditable(value);
	}

	public String getVariableName() {
		return nameInput.getName();
	}

	public String getTypeName() {
		return typeName_text.getText();
	}

	public String getPackageName() {
		return packageBrowse.getPackage();
	}

	public String getSourceFolder() {
		return sourceFolderBrowse.getSourcefolder();
	}

	public boolean isPublicChecked() {
		return public_check.getSelection();
	}

	public boolean isConstantChecked() {
		return constant_check.getSelection();
	}
	
	protected void createActions() {
		// After the dialog closes, whether or not a type was picked, the status is recomputed.
		typeName_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				openTypeBrowser();
				updateControls();
			}
		});

		// Toggling constant switches which naming convention updateControls checks.
		constant_check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateControls();
			}
		});

	}

	/**
	 * Checks run in a fixed order and stop at the first failure: empty name, name pattern, source
	 * folder, then package. The error is cleared only after all of them pass, and then a
	 * convention warning may be raised. fireMessage(null) is reached only when no warning was
	 * sent.
	 */
	public void updateControls() {
		String variableName = getVariableName();
		// This refresh comes first so the package chooser follows the current source folder even
		// when a later check fails.
		packageBrowse.setSourcefolder(getSourceFolder());
		if (variableName.length() == 0) {
			fireError("You must set a variablename.");
			return;
		}

		if (!this.classNameIsValid(variableName)) {
			fireError("Variablename is not valid.");
			return;
		}

		String sourceFolderErrorMessage = sourceFolderBrowse.getErrorMessage();
		if (sourceFolderErrorMessage != null) {
			fireError(sourceFolderErrorMessage);
			return;
		}
		String packageErrorMessage = packageBrowse.getErrorMessage();
		if (packageErrorMessage != null) {
			fireError(packageErrorMessage);
			return;
		}

		fireError(null);

		// check naming convention
		if (constant_check.getSelection()) {
			// A character passes if it is an uppercase letter, a digit or '_'. For example,
			// "MAX_SIZE2" passes, while "MaxSize" warns at 'a'.
			for (int i = 0; i < variableName.length(); i++) {
				char ch = variableName.charAt(i);
				if (!Character.isUpperCase(ch) || !(Character.isLetter(ch))) {
					if (!Character.isDigit(ch)) {
						if (ch != '_') {
							fireWarning("By convention constant names contain uppercase letters or '_'.");
							return;
						}
					}
				}
			}
		} else {
			// charAt(0) is reached only with a non-empty name, because an empty name returned
			// above. For example, "Count" warns and "count" passes.
			if (!Character.isLowerCase(variableName.charAt(0))) {
				fireWarning("By convention variables start with a lowercase letter.");
				return;
			}
		}

		fireMessage(null);
	}

	private void fireMessage(String message) {
		listener.setMessage(message);
	}

	private void fireWarning(String message) {
		listener.setWarning(message);
	}
	
	private void fireError(String message) {
		listener.setError(message);
	}

	private void openTypeBrowser() {
		// The dialog lists interfaces first, then classes, all taken from the project model.
		// Cancelling, or an empty result, leaves the type text as it was.
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				getShell(), new TypeLabelProvider());
		dialog.setTitle("Interface");
		dialog.setMessage("Select an type.");
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(
				project);
		Collection<IClassModel> clist = projectModel
				.getAllModels(IClassModel.class);
		Collection<IInterfaceModel> ilist = projectModel
				.getAllModels(IInterfaceModel.class);
		Collection<ITypeModel> list = new ArrayList<ITypeModel>();
		list.addAll(ilist);
		list.addAll(clist);
		ITypeModel[] elems = new ITypeModel[list.size()];
		list.toArray(elems);
		dialog.setElements(elems);
		if (dialog.open() == ElementListSelectionDialog.OK) {
			Object[] res = dialog.getResult();
			if (res.length > 0) {
				// Only the first selected element is used, and it is written as its fully
				// qualified name.
				typeName_text.setText(((IMasterModel) res[0]).getQualifiedName());
			}
		}
	}

	private boolean classNameIsValid(String className) {
		// Pattern.matches must match the whole string: one ASCII letter, then letters, digits or
		// underscores. So "x_1" is valid, while "_x" and "1x" are not.
		if (!Pattern.matches("^([a-zA-Z]){1}([a-zA-Z0-9_])*$", className)){
			return false;
		}
		return true;
	}

	public void setClassInputEnabled(boolean classInputEnabled) {
		// This only stores the flag; it does not change whether the name field is editable.
		fClassInputEnabled = classInputEnabled;
	}

	public void setVariableName(String interfaceName) {
		// Fixes the variable name: it sets the name, locks the field and clears any error without
		// running the other checks.
		nameInput.setName(interfaceName);
		setClassInputEnabled(true);
		nameInput.setEditable(false);
		fireError(null);
	}

}

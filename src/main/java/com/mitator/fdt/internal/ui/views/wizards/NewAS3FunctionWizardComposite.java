/*
 * Builds the form of a function-creation wizard page: source folder and package browsers, a name
 * field, a public checkbox, and a return type field whose Browse button opens a list of the
 * project's classes and interfaces. updateControls checks the inputs in a fixed order and reports
 * the first problem, or a naming hint, to the IStatusListener given to the constructor. The
 * constructor creates the widgets first, because focusing the name and wiring the Browse button
 * both need them to exist.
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
import org.eclipse.jface.dialogs.IDialogConstants;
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

/**
 * This is the New AS3 Function Wizard
 * 
 */
public class NewAS3FunctionWizardComposite extends Composite implements
		IFunctionWizardComposite {

	/**
	 * Labels entries in the type browser: a class or interface icon chosen by model kind, and text
	 * that puts the short name before its package.
	 */
	public class TypeLabelProvider extends LabelProvider {

		public Image getImage(Object element) {
			if (element instanceof IClassModel) {
				return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
			}else if (element instanceof IInterfaceModel) {
				return FDTPluginImages.get("icons/full/elcl16/interfaceIcon.gif");
			}
			// Elements that are neither a class nor an interface model are shown without an icon.
			return null;
		}

		public String getText(Object element) {
			IMasterModel type = (IMasterModel) element;
			String name = type.getQualifiedName();
			// Splits at the last dot, so "a.b.Foo" becomes "Foo - a.b". A name with no dot, or one
			// whose only dot is at index 0, is shown unchanged.
			if (name.indexOf(".") > 0) {
				return name.substring(name.lastIndexOf(".") + 1)+" - "+name.substring(0,name.lastIndexOf("."));
			}
			return name;
		}
	}
	private Button constant_check;

	private final IStatusListener listener;

	/**
	 * Set through setClassInputEnabled or setFunctionName; the constructor reads it to decide
	 * whether to lock the name field and validate.
	 */
	private boolean fClassInputEnabled;

	private Button public_check;

	private final IProject project;
	private NameInputComposite nameInput;
	private Text typeName_text;
	private Button typeName_btn;
	private PackageBrowseComposite packageBrowse;
	private SourcefolderBrowseComposite sourceFolderBrowse;
	private final IResource resource;

	/**
	 * Order matters: initGUI creates the name input and Browse button that focusClassName and
	 * createActions then use.
	 */
	public NewAS3FunctionWizardComposite(Composite parent, int style,
			IProject project, IStatusListener listener, IResource resource) {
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
			// The outer grid has no margins or spacing, so the fields composite below fills the
			// whole page.
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			this.setSize(501, 412);
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.horizontalSpacing = 0;
			{
				Composite fields = new Composite(this, SWT.NONE);
				GridLayout fieldsLayout = new GridLayout();
				// Three columns give each row a label, an input and an optional button; rows with
				// no button need a filler widget to keep later rows aligned.
				fieldsLayout.numColumns = 3;
				fieldsLayout.horizontalSpacing = 7;
				fieldsLayout.verticalSpacing = 7;
				GridData fieldsLData = new GridData();
				fieldsLData.horizontalAlignment = GridData.FILL;
				fieldsLData.verticalAlignment = GridData.FILL;
				fieldsLData.grabExcessHorizontalSpace = true;
				fieldsLData.grabExcessVerticalSpace = true;
				fields.setLayoutData(fieldsLData);
				fields.setLayout(fieldsLayout);
				
				// The source folder browser is created first so that the package browser can be
				// seeded with its folder on the next lines.
				sourceFolderBrowse = new SourcefolderBrowseComposite(this, fields, resource, project);
				packageBrowse = new PackageBrowseComposite(this, fields, resource, project);
				packageBrowse.setSourcefolder(getSourceFolder());
				nameInput = new NameInputComposite("Function name:",this,fields,resource);
					
				
				new Label(fields, SWT.NONE).setText("Modifiers:");
				Composite modifiers = new Composite(fields, SWT.NONE);
				GridLayout group1Layout = new GridLayout();
				group1Layout.numColumns = 2;
				group1Layout.marginWidth = 0;
				GridData group1LData = new GridData();
				group1LData.verticalAlignment = GridData.FILL;
				group1LData.horizontalAlignment = GridData.FILL;
				modifiers.setLayoutData(group1LData);
				modifiers.setLayout(group1Layout);

				// A checkbox rather than radio buttons, since public is the only modifier offered
				// here; it starts checked.
				public_check = new Button(modifiers, SWT.CHECK | SWT.LEFT);
				public_check.setText("public");
				public_check.setSelection(true);

				// hidden button filling the third column of the modifiers row
				Button spacer = new Button(fields, SWT.PUSH | SWT.CENTER);
				spacer.setAlignment(SWT.CENTER);
				spacer.setVisible(false);
				spacer.setEnabled(false);

				new org.eclipse.swt.widgets.Label(fields, SWT.NONE).setText("Return type:");

				// Only this column grabs spare width, so the label and Browse button keep their
				// natural size.
				typeName_text = new Text(fields, SWT.BORDER	| SWT.SINGLE);
				typeName_text.setOrientation(256);
				GridData text3LData = new GridData();
				text3LData.verticalAlignment = GridData.FILL;
				text3LData.horizontalAlignment = GridData.FILL;
				text3LData.grabExcessHorizontalSpace = true;
				typeName_text.setLayoutData(text3LData);

				typeName_btn = new Button(fields, SWT.PUSH	| SWT.CENTER);
				typeName_btn.setText("Browse...");
				GridData sourcefolder_btnLData = new GridData();
				sourcefolder_btnLData.horizontalAlignment = SWT.FILL;
				typeName_btn.setLayoutData(sourcefolder_btnLData);
				typeName_btn.setAlignment(SWT.CENTER);

			}
			// Lays out the children once they all exist.
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void focusClassName() {
		nameInput.focusName();
	}


	/**
	 * Sets the same field as setFunctionName, but leaves it editable and does not touch the
	 * status.
	 */
	public void setClassName(String name) {
		nameInput.setName(name);
	}
	
	private void setClassNameEditable(boolean editable) {
		nameInput.setEditable(editable);
	}

	public String getFunctionName() {
		return nameInput.getName();
	}

	/**
	 * Returns the raw field text: either typed by the user or the qualified name put there by the
	 * type browser.
	 */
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
		// After a pick, the form is validated again so the status reflects the new value.
		typeName_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				openTypeBrowser();
				updateControls();
			}
		});
	}

	
	/**
	 * validates the inputs and reports errors or warnings to the listener
	 */
	public void updateControls() {
		// Each failed check reports its error and returns at once, so only the first problem is
		// shown: the name comes first, then the source folder, then the package.
		String variableName = getFunctionName();
		// Keeps the package browser pointed at whatever source folder is currently chosen before
		// its error message is read below.
		packageBrowse.setSourcefolder(getSourceFolder());
		
		if (variableName.length() == 0) {
			fireError("You must set a function name.");
			return;
		}
		// For example "do_it2" passes, while "2do" and "do-it" fail.
		if (!classNameIsValid(variableName)) {
			fireError("Function name is not valid.");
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

		// All checks passed, so any earlier error is cleared before the naming hint is decided.
		fireError(null);
		// warnings
		if (!Character.isUpperCase(variableName.charAt(0)) && Character.isLetter(variableName.charAt(0))) {
			fireMessage(null);
		} else {
			fireWarning("By convention function start with a lowercase letter.");
		}
		
	}

	private void fireMessage(String message) {
		listener.setMessage(message);
	}
	private void fireWarning(String message) {
		listener.setWarning(message);
	}

	private void fireError(String errorMessage) {
		listener.setError(errorMessage);
	}
	

	/**
	 * Lets the user pick a return type from every interface and class model of the project and
	 * puts the chosen type's qualified name into the return type field.
	 */
	private void openTypeBrowser() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new TypeLabelProvider());
		dialog.setTitle("Interface");
		dialog.setMessage("Select an type.");
		// Interface and class models are gathered into one array, because the dialog takes a
		// single set of elements.
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(project);
		Collection<IClassModel> clist = projectModel.getAllModels(IClassModel.class);
		Collection<IInterfaceModel> ilist = projectModel.getAllModels(IInterfaceModel.class);
		
		Collection<ITypeModel> list = new ArrayList<ITypeModel>();
		list.addAll(ilist);
		list.addAll(clist);
		ITypeModel[] elems = new ITypeModel[list.size()];
		list.toArray(elems);
		dialog.setElements(elems);
		// Cancelling, or confirming with nothing selected, leaves the field as it was; with
		// several selections only the first is used.
		if (dialog.open() == IDialogConstants.OK_ID) {
			Object[] res = dialog.getResult();
			if (res.length > 0) {
				typeName_text.setText(((IMasterModel) res[0]).getQualifiedName());
			}
		}
	}

	/**
	 * Requires one ASCII letter followed by any number of ASCII letters, digits or underscores; an
	 * empty string fails.
	 */
	private boolean classNameIsValid(String className) {
		if(!Pattern.matches("^([a-zA-Z]){1}([a-zA-Z0-9_])*$", className)) {
			return false;
		}
		return true;
	}

	public void setClassInputEnabled(boolean classInputEnabled) {
		fClassInputEnabled = classInputEnabled;		
	}
	
	/**
	 * Used when the caller already knows the name: it fills the field, locks it against editing
	 * and clears any error shown.
	 */
	public void setFunctionName(String interfaceName) {		
		nameInput.setName(interfaceName);
		setClassInputEnabled(true);
		nameInput.setEditable(false);
		fireError(null);
	}
}

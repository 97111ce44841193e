/*
 * Builds an SWT form that collects a source folder, a package, an interface name, a public or
 * internal modifier and a list of interfaces chosen from the project's model, and reports whether
 * the form is valid to an IStatusListener. The constructor lays out the widgets in initGUI,
 * focuses the name field, then wires the list buttons in createActions, which must come after
 * initGUI because it attaches listeners to widgets initGUI creates. updateControls re-checks the
 * fields in a fixed order and calls fireError exactly once per run, with the first failure or with
 * null, followed on success by a message or a warning. The getters read the widgets directly, so
 * callers always see the form's current state.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.NameInputComposite;
import com.mitator.fdt.ui.wizards.PackageBrowseComposite;
import com.mitator.fdt.ui.wizards.SourcefolderBrowseComposite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NewAS3InterfaceWizardComposite extends Composite implements
		IInterfaceWizardComposite {
	private Button internal_check;
	private Button public_check;
	private Button interface_add_btn;
	private Button interface_remove_btn;
	private List interface_list;
	private final IStatusListener listener;
	private boolean fClassInputEnabled;
	private final IProject project;
	
	private SourcefolderBrowseComposite sourceFolderBrowse;
	private PackageBrowseComposite packageBrowse;
	private NameInputComposite nameInput;

	private final IResource resource;
	
	/**
	 * Shows a qualified name as simple name, then package: "a.b.Foo" displays as "Foo - a.b".
	 * Elements must be Strings because of the cast.
	 */
	public class ClassLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
		}

		public String getText(Object element) {
			String name = (String)element;
			// A name with no dot, or with its only dot at index 0 such as ".Foo", is returned
			// unchanged. Splitting at the last dot keeps nested package segments together.
			if(name.indexOf(".")>0) {
				return name.substring(name.lastIndexOf(".")+1)+" - "+name.substring(0, name.lastIndexOf("."));
			}
			return name;
		}
	}
	
	/**
	 * Applies the same text rule with the interface icon; openInterfaceBrowser uses it so entries
	 * read like "IFoo - a.b".
	 */
	public class InterfaceLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			return FDTPluginImages.get("icons/full/elcl16/interfaceIcon.gif");
		}

		public String getText(Object element) {
			String name = (String)element;
			if(name.indexOf(".")>0) {
			return name.substring(name.lastIndexOf(".")+1)+" - "+name.substring(0, name.lastIndexOf("."));
			}
			return name;
		}
	}
	
	

	public NewAS3InterfaceWizardComposite(Composite parent, int style, IProject project, 
			IStatusListener listener, IResource resource) {
		super(parent, style);
		this.project = project;
		this.listener = listener;
		this.resource = resource;
		// initGUI must run first, because focusClassName and createActions use nameInput and the
		// list buttons it creates.
		initGUI();
		focusClassName();
		createActions();
		// fClassInputEnabled starts false, so this locking and validation run only if it was set
		// to true during the calls above.
		if (fClassInputEnabled) {
			setClassNameEditable(false);
			updateControls();
		}
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		// Any exception raised while building widgets is printed and swallowed, so construction
		// continues with whichever fields were already assigned.
		try {
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			this.setSize(501, 412);
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.horizontalSpacing = 0;
			{
				Composite composite1 = new Composite(this, SWT.NONE);
				GridLayout composite1Layout = new GridLayout();
				// Three columns. The empty label and the hidden button further down pad rows so
				// that later widgets land in the intended column.
				composite1Layout.numColumns = 3;
				composite1Layout.horizontalSpacing = 7;
				composite1Layout.verticalSpacing = 7;
				GridData composite1LData = new GridData();
				composite1LData.horizontalAlignment = GridData.FILL;
				composite1LData.verticalAlignment = GridData.FILL;
				composite1LData.grabExcessHorizontalSpace = true;
				composite1LData.grabExcessVerticalSpace = true;
				composite1.setLayoutData(composite1LData);
				composite1.setLayout(composite1Layout);

				sourceFolderBrowse = new SourcefolderBrowseComposite(this, composite1, resource, project);

				packageBrowse = new PackageBrowseComposite(this, composite1, resource, project);
				// This step needs sourceFolderBrowse to exist already, since getSourceFolder reads
				// it. The package browser starts from the current source folder.
				packageBrowse.setSourcefolder(getSourceFolder());

				nameInput = new NameInputComposite("Interface name:", this, composite1, resource);
				

				Label label6 = new Label(composite1, SWT.NONE);
				label6.setText("Modifiers:");
				{
					Composite group1 = new Composite(composite1, SWT.NONE);
					GridLayout group1Layout = new GridLayout();
					group1Layout.numColumns = 2;
					group1Layout.marginWidth = 0;
					GridData group1LData = new GridData();
					group1LData.verticalAlignment = GridData.FILL;
					group1LData.horizontalAlignment = GridData.FILL;
					group1.setLayoutData(group1LData);
					group1.setLayout(group1Layout);
					{
						public_check = new Button(group1, SWT.RADIO | SWT.LEFT);
						public_check.setText("public");
						// Radio buttons that share group1 exclude each other, so public is the
						// default and internal is the only alternative.
						public_check.setSelection(true);
					}
					{
						internal_check = new Button(group1, SWT.RADIO | SWT.LEFT);
						internal_check.setText("internal");
					}
				}

			

				// Fills the third column of the modifiers row.
				new Label(composite1, SWT.NONE);

				Label label4 = new Label(composite1, SWT.NONE);
				label4.setText("Interfaces:");

				{
					GridData list1LData = new GridData();
					list1LData.horizontalAlignment = GridData.FILL;
					// Spans two rows so that the add and remove buttons stack beside it in the
					// third column.
					list1LData.verticalSpan = 2;
					list1LData.verticalAlignment = GridData.FILL;
					list1LData.grabExcessVerticalSpace = true;
					interface_list = new org.eclipse.swt.widgets.List(
							composite1, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
					interface_list.setLayoutData(list1LData);
				}
				{
					interface_add_btn = new Button(composite1, SWT.PUSH
							| SWT.CENTER);
					interface_add_btn.setAlignment(SWT.CENTER);
					GridData button3LData = new GridData();
					button3LData.horizontalAlignment = GridData.FILL;
					interface_add_btn.setLayoutData(button3LData);
					interface_add_btn.setText("Add...");
				}
				{
					// Invisible, disabled placeholder in the first column of the list's second
					// row. It pushes the remove button into the third column, under the add
					// button.
					Button button1 = new Button(composite1, SWT.PUSH
							| SWT.CENTER);
					button1.setAlignment(SWT.CENTER);
					button1.setEnabled(false);
					button1.setVisible(false);
				}
				{
					interface_remove_btn = new Button(composite1, SWT.PUSH
							| SWT.CENTER);
					interface_remove_btn.setAlignment(SWT.CENTER);
					GridData button2LData = new GridData();
					button2LData.horizontalAlignment = GridData.FILL;
					interface_remove_btn.setLayoutData(button2LData);
					interface_remove_btn.setText("Remove...");
					// Stays disabled until the list's selection listener sees a selected item.
					interface_remove_btn.setEnabled(false);
				}

				Label label9 = new Label(composite1, SWT.SEPARATOR
						| SWT.HORIZONTAL);
				label9.setText("Package");
				GridData label9LData = new GridData();
				label9LData.horizontalSpan = 3;
				label9LData.horizontalAlignment = GridData.FILL;
				// A height of 2 keeps the separator a thin line across all three columns.
				label9LData.heightHint = 2;
				label9.setLayoutData(label9LData);

			}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void focusClassName() {
		nameInput.focusName();
	}

	public void setClassName(String name) {
		nameInput.setName(name);
	}

	private void setClassNameEditable(boolean value) {
		nameInput.setEditable(value);
	}

	public String getInterfaceName() {
		return nameInput.getName();
	}

	public String getPackageName() {
		return packageBrowse.getPackage();
	}

	public String getSourceFolder() {
		return sourceFolderBrowse.getSourcefolder();
	}

	public int getInterfaceCount() {
		return interface_list.getItemCount();
	}
	
	/**
	 * Returns the chosen qualified names in the order they were added, because
	 * openInterfaceBrowser appends each new entry.
	 */
	public String[] getInterfaces() {
		return interface_list.getItems();
	}

	public boolean isInternalChecked() {
		return internal_check.getSelection();
	}

	public boolean isPublicChecked() {
		return public_check.getSelection();
	}

	protected void createActions() {
		interface_add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Re-validates after the dialog closes so the listener reflects the current form.
				openInterfaceBrowser();
				updateControls();
			}
		});
		interface_remove_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Ignores clicks when nothing is selected. Removing the item clears the selection,
				// so the button is disabled again.
				if (interface_list.getSelection().length > 0) {
					interface_list.remove(interface_list.getSelectionIndex());
					interface_remove_btn.setEnabled(false);
					updateControls();
				}
			}
		});

		interface_list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				if (interface_list.getSelection().length > 0) {
					interface_remove_btn.setEnabled(true);
				} else {
					interface_remove_btn.setEnabled(false);
				}
			}
		});
	}

	

	/**
	 * Checks run in this order: empty name, name pattern, source-folder error, package error. The
	 * first failure is sent as the error and ends the method; for example, an empty name reports
	 * the missing-name error even if the package is also wrong. The package browser is re-pointed
	 * at the current source folder first, so that its error message matches it.
	 */
	public void updateControls() {
		String interfaceName = getInterfaceName();

		packageBrowse.setSourcefolder(getSourceFolder());

		if (interfaceName.length() == 0) {
			fireError("You must set a interfacename.");
			return;
		}
		if (!classNameIsValid(interfaceName)) {
			fireError("Interfacename is not valid.");
			return;
		}
		String sourceFolderErrorMessage = sourceFolderBrowse
				.getErrorMessage();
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
		// Reaching this line means the name passed classNameIsValid, so its first character is an
		// ASCII letter and this test amounts to "is it uppercase". For example, "IShape" clears
		// the message, while "shape" gets the convention warning.
		if (!Character.isLowerCase(interfaceName.charAt(0)) && Character.isLetter(interfaceName.charAt(0))) {
			fireMessage(null);
		} else {
			fireWarning("By convention interfaces start with a uppercase letter.");
		}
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


	private void openInterfaceBrowser() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				getShell(), new InterfaceLabelProvider());
		dialog.setTitle("Interface");
		dialog.setMessage("Select an interface.");

				// Reads every interface model of this project from the shared FDTModel2 instance.
				// Each one must also be an IMasterModel for the cast below to succeed.
				ProjectModel projectModel = FDTModel2
						.getInstance().getProjectModel(project);
				Collection<IInterfaceModel> list = projectModel
						.getAllModels(IInterfaceModel.class);
					String[] elems = new String[list.size()];
					int n = 0;
					for (IInterfaceModel c : list) {
						elems[n] = ((IMasterModel) c).getQualifiedName();
						n++;
					}
					String[] items = interface_list.getItems();
					// interfaces already in the list are not offered again
					ArrayList<String> available = new ArrayList<String>(Arrays.asList(elems));
					 for (int i = 0; i < items.length; i++) {
						String item = items[i];
						// remove(Object) drops only one matching entry for each listed item.
						available.remove(item);
						
					}

					dialog.setElements(available.toArray());
					if (dialog.open() == Window.OK) {
						Object[] res = dialog.getResult();
						// Only the first selected element is added. Cancelling the dialog, or an
						// empty result, leaves the list unchanged.
						if (res.length > 0) {
							interface_list.add((String) res[0]);
						}
					}
	}

	/**
	 * Requires one ASCII letter followed by any number of ASCII letters, digits or underscores.
	 * "IShape_2" passes; "2Shape", "Shape-X" and names containing non-ASCII letters fail.
	 */
	private boolean classNameIsValid(String className) {
		// names starting with _ are not permitted
		if (!Pattern.matches(
						"^([a-zA-Z]){1}([a-zA-Z0-9_])*$", className)) {
			return false;
		}
		return true;
	}

	public void setClassInputEnabled(boolean classInputEnabled) {
		fClassInputEnabled = classInputEnabled;
	}

	/**
	 * Fixes the name for a caller that supplies it: the field becomes read-only and any earlier
	 * error is cleared without re-running updateControls.
	 */
	public void setInterfaceName(String interfaceName) {
		nameInput.setName(interfaceName);
		setClassInputEnabled(true);
		nameInput.setEditable(false);
		fireError(null);
	}

	public void setPackageName(String packageName) {
		packageBrowse.setPackage(packageName);
	}
}

/*
 * Builds the shared body of a new-class wizard page: source folder, package and class name inputs,
 * subclass-supplied modifier buttons, a superclass field, an interface list and two stub
 * checkboxes. The constructor lays out the widgets, applies defaults and then wires listeners, and
 * every edit ends in updateControls. updateControls checks the inputs in a fixed order and reports
 * the first problem through the IStatusListener. When the inputs pass, it enables each stub
 * checkbox only if there is a superclass or an interface. The checkbox choices are kept in the
 * controller and read back from it whenever a checkbox is enabled again. The superclass and
 * interface browsers list qualified names taken from the project model.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.NameInputComposite;
import com.mitator.fdt.ui.wizards.PackageBrowseComposite;
import com.mitator.fdt.ui.wizards.SourcefolderBrowseComposite;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Subclasses supply the modifier row through initModifierButtons and keep it in step through
 * updateModifierCheck, which the constructor calls once after the widgets exist.
 */
public abstract class AbstractNewClassWizardComposite extends Composite
		implements IClassWizardComposite {
	/**
	 * Supplies the project used for the browsers, the model lookups and the classpath check, and
	 * stores the two stub checkbox choices between updates.
	 */
	protected IClassWizardController controller;

	private Label label13;

	private Label label14;

	private Button interface_add_btn;

	private Button interface_remove_btn;

	private Button stub_create_interface_methods;

	private Button stub_create_constructor;

	private List interface_list;

	private Text superclass_text;

	private Button superclass_btn;

	/**
	 * Receives every error, warning and info message; passing null to a setter clears that kind of
	 * message.
	 */
	private final IStatusListener listener;

	/**
	 * Read only in the constructor, so the name field is locked there only if setClassInputEnabled
	 * or setClassName ran earlier during construction.
	 */
	private boolean fClassInputEnabled;

	private PackageBrowseComposite packageBrowse;

	private SourcefolderBrowseComposite sourceFolderBrowse;

	private NameInputComposite nameInput;

	private final IResource resource;
	
	/**
	 * Shows qualified class names in the superclass dialog as "simple - package", for example
	 * "a.b.Foo" becomes "Foo - a.b".
	 */
	public class ClassLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
		}

		public String getText(Object element) {
			String name = (String) element;
			// The test is > 0 rather than >= 0, so a name with no dot or only a leading dot, such
			// as ".Foo", is shown unchanged.
			if(name.indexOf(".") > 0)
				return name.substring(name.lastIndexOf(".")+1) + " - " + name.substring(0, name.lastIndexOf("."));
			else
				return name;
		}
	}

	/**
	 * Same "simple - package" display as ClassLabelProvider, but with the interface icon, for the
	 * interface dialog.
	 */
	public class InterfaceLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			return FDTPluginImages.get("icons/full/elcl16/interfaceIcon.gif");
		}

		public String getText(Object element) {
			String name = (String) element;
			if(name.indexOf(".") > 0)
				return name.substring(name.lastIndexOf(".")+1) + " - " + name.substring(0, name.lastIndexOf("."));
			else
				return name;
		}
	}

	public AbstractNewClassWizardComposite(Composite parent, int style,
			IClassWizardController controller, IStatusListener listener,
			IResource resource) {
		// The fields must be assigned before initGUI, because it passes resource and
		// controller.getProject() to the browse composites.
		super(parent, style);
		this.controller = controller;
		this.listener = listener;
		this.resource = resource;
		initGUI();
		// Runs after initGUI, because the modifier buttons exist only once initModifierButtons has
		// been called inside it.
		updateModifierCheck();

		// Standardeinstellung
		setCreateConstructorCheck(false);
		setCreateInterfaceMethodsCheck(false);
		// Both stub checkboxes start unchecked and disabled; only updateControls enables them,
		// once a superclass resolves or an interface is listed.
		setCreateConstructorEnabled(false);
		setCreateInterfaceMethodsEnabled(false);
		focusClassName();
		

		// Listeners are attached only after every widget has been built and given its default
		// state.
		createActions();
		if (fClassInputEnabled) {
			setClassNameEditable(false);
			updateControls();
		}
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		// Any exception while building is printed and not rethrown, so construction goes on with
		// whatever widgets were created before it.
		try {
			GridLayout thisLayout = new GridLayout();
			this.setLayout(thisLayout);
			this.setSize(501, 412);
			thisLayout.marginHeight = 0;
			thisLayout.marginWidth = 0;
			thisLayout.verticalSpacing = 0;
			thisLayout.horizontalSpacing = 0;
			{
				// The main grid has three columns (label, field, button), so every row must fill
				// three cells; the bare labels below exist only to take up the empty cells.
				Composite composite_main = new Composite(this, SWT.NONE);
				GridLayout composite_mainLayout = new GridLayout();
				composite_mainLayout.numColumns = 3;
				composite_mainLayout.horizontalSpacing = 7;
				composite_mainLayout.verticalSpacing = 7;
				GridData composite_mainLData = new GridData();
				composite_mainLData.horizontalAlignment = GridData.FILL;
				composite_mainLData.verticalAlignment = GridData.FILL;
				composite_mainLData.grabExcessHorizontalSpace = true;
				composite_mainLData.grabExcessVerticalSpace = true;
				composite_main.setLayoutData(composite_mainLData);
				composite_main.setLayout(composite_mainLayout);
				sourceFolderBrowse = new SourcefolderBrowseComposite(this,
						composite_main, resource, controller.getProject());
				packageBrowse = new PackageBrowseComposite(this,
						composite_main, resource,  controller.getProject());
				// The package browser is limited to the current source folder, so
				// sourceFolderBrowse must be built first; updateControls repeats this call on
				// every change.
				packageBrowse.setSourcefolder(getSourceFolder());
				
				nameInput = new NameInputComposite("Class name:", this, composite_main, resource);
				
				{
					Label console1 = new Label(composite_main, SWT.NONE);
					console1.setText("Modifiers:");
				}
				{
					Composite composite_modifier = new Composite(composite_main, SWT.NONE);
					GridLayout composite_modifierLayout = new GridLayout();
					composite_modifierLayout.numColumns = 2;
					composite_modifierLayout.marginWidth = 0;
					GridData composite_modifierLData = new GridData();
					composite_modifierLData.verticalAlignment = GridData.FILL;
					composite_modifierLData.horizontalAlignment = GridData.FILL;
					composite_modifier.setLayoutData(composite_modifierLData);
					composite_modifier.setLayout(composite_modifierLayout);
					initModifierButtons(composite_modifier);
				}
				{
					// Fills the third column of the Modifiers row so that the Superclass row
					// starts in the first column.
					Label fill_label1 = new Label(composite_main, SWT.NONE);
				}
				{
					Label label12 = new Label(composite_main, SWT.NONE);
					label12.setText("Superclass:");
				}
				{
					GridData text4LData = new GridData();
					text4LData.verticalAlignment = GridData.FILL;
					text4LData.horizontalAlignment = GridData.FILL;
					text4LData.grabExcessHorizontalSpace = true;
					superclass_text = new Text(composite_main, SWT.SINGLE | SWT.BORDER);
					superclass_text.setOrientation(SWT.HORIZONTAL);
					superclass_text.setLayoutData(text4LData);
				}
				{
					superclass_btn = new Button(composite_main, SWT.PUSH
							| SWT.CENTER);
					superclass_btn.setAlignment(SWT.CENTER);
					GridData superclass_btnLData = new GridData();
					superclass_btnLData.horizontalAlignment = GridData.FILL;
					superclass_btn.setLayoutData(superclass_btnLData);
					superclass_btn.setText("Browse...");
				}
				{
					Label label11 = new Label(composite_main, SWT.NONE);
					label11.setText("Interfaces:");
				}
				{
					GridData listLData = new GridData();
					listLData.horizontalAlignment = GridData.FILL;
					// Spans two rows, so the list sits beside both the Add button and the Remove
					// button.
					listLData.verticalSpan = 2;
					listLData.verticalAlignment = GridData.FILL;
					listLData.grabExcessVerticalSpace = true;
					interface_list = new List(composite_main, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
					interface_list.setLayoutData(listLData);
				}
				{
					interface_add_btn = new Button(composite_main, SWT.PUSH
							| SWT.CENTER);
					interface_add_btn.setAlignment(SWT.CENTER);
					GridData button3LData = new GridData();
					button3LData.horizontalAlignment = GridData.FILL;
					interface_add_btn.setLayoutData(button3LData);
					interface_add_btn.setText("Add...");
				}
				{
					// hidden placeholder keeping the remove button in the button column
					Button stub_create_interfaces = new Button(composite_main, SWT.PUSH
							| SWT.CENTER);
					stub_create_interfaces.setAlignment(SWT.CENTER);
					stub_create_interfaces.setEnabled(false);
					stub_create_interfaces.setVisible(false);
				}
				{
					interface_remove_btn = new Button(composite_main, SWT.PUSH
							| SWT.CENTER);
					interface_remove_btn.setAlignment(SWT.CENTER);
					GridData button2LData = new GridData();
					button2LData.horizontalAlignment = GridData.FILL;
					interface_remove_btn.setLayoutData(button2LData);
					interface_remove_btn.setText("Remove...");
					
					// Stays disabled until the list selection listener sees an item selected.
					interface_remove_btn.setEnabled(false);
				}
				{
					// Horizontal separator across all three columns; heightHint 2 keeps it a thin
					// rule.
					label13 = new Label(composite_main, SWT.SEPARATOR
							| SWT.HORIZONTAL);
					label13.setText("Package");
					GridData label13LData = new GridData();
					label13LData.horizontalSpan = 3;
					label13LData.horizontalAlignment = GridData.FILL;
					label13LData.heightHint = 2;
					label13.setLayoutData(label13LData);
				}
				{
					Composite composite_create_stubs = new Composite(composite_main, SWT.NONE);
					GridLayout composite_create_stubsLayout = new GridLayout();
					composite_create_stubsLayout.makeColumnsEqualWidth = true;
					GridData composite_create_stubsLData = new GridData();
					composite_create_stubsLData.verticalAlignment = GridData.FILL;
					composite_create_stubsLData.horizontalSpan = 3;
					composite_create_stubs.setLayoutData(composite_create_stubsLData);
					composite_create_stubs.setLayout(composite_create_stubsLayout);
					{
						Label label3 = new Label(composite_create_stubs, SWT.NONE);
						label3.setText("Which stubs would you like to create?");
					}
				}
				{
					// Takes the label column, so the checkbox that spans two columns lines up
					// under the input fields.
					Label empty2 = new Label(composite_main, SWT.NONE);
					
				}
				{
					stub_create_constructor = new Button(composite_main, SWT.CHECK | SWT.LEFT);
					GridData group1LData = new GridData();
					group1LData.verticalAlignment = GridData.FILL;
					group1LData.horizontalSpan = 2;
					stub_create_constructor.setLayoutData(group1LData);
					stub_create_constructor.setText("Explicitly invoke superclass constructor");
					// This initial check is overridden by the constructor's defaults of unchecked
					// and disabled.
					stub_create_constructor.setSelection(true);
				}
				{
					Label empty = new Label(composite_main, SWT.NONE);
					
				}
				{
					stub_create_interface_methods = new Button(composite_main, SWT.CHECK | SWT.LEFT);
					stub_create_interface_methods.setText("Implement methods from interfaces");
					GridData button9LData = new GridData();
					button9LData.verticalAlignment = GridData.FILL;
					button9LData.horizontalSpan = 2;
					stub_create_interface_methods.setLayoutData(button9LData);
					stub_create_interface_methods.setSelection(true);
				}
				{
					label14 = new Label(composite_main, SWT.SEPARATOR
							| SWT.HORIZONTAL);
					label14.setText("Package");
					GridData label14LData = new GridData();
					label14LData.horizontalAlignment = GridData.FILL;
					label14LData.heightHint = 2;
					label14LData.horizontalSpan = 3;
					label14.setLayoutData(label14LData);
				}
			}
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from initGUI during the superclass constructor, so the subclass's own field
	 * initializers have not yet run when it executes.
	 */
	protected abstract void initModifierButtons(Composite composite_modifier);
	
	private void setCreateConstructorCheck(boolean value) {
		stub_create_constructor.setSelection(value);
	}

	private void setCreateInterfaceMethodsCheck(boolean value) {
		stub_create_interface_methods.setSelection(value);
	}

	private void setCreateConstructorEnabled(boolean value) {
		stub_create_constructor.setEnabled(value);
	}

	private void setCreateInterfaceMethodsEnabled(boolean value) {
		stub_create_interface_methods.setEnabled(value);
	}

	private void focusClassName() {
		nameInput.focusName();
	}

	/**
	 * Locks the name field with the given name and clears any error; it does not run
	 * updateControls.
	 */
	public void setClassName(String name) {
		nameInput.setName(name);
		setClassInputEnabled(true);
		setClassNameEditable(false);

		fireError(null);
	}

	private void setClassNameEditable(boolean value) {
		nameInput.setEditable(value);
	}

	public String getClassName() {
		return nameInput.getName();
	}

	public String getSuperClassName() {
		return superclass_text.getText();
	}

	public String getPackage() {
		return packageBrowse.getPackage();
	}

	public String getSourceFolder() {
		return sourceFolderBrowse.getSourcefolder();
	}

	public int getInterfaceCount() {
		return interface_list.getItemCount();
	}

	public String[] getInterfaces() {
		return interface_list.getItems();
	}

	public boolean isCreateConstructorChecked() {
		return stub_create_constructor.getSelection();
	}

	public boolean isCreateInterfaceMethodsChecked() {
		return stub_create_interface_methods.getSelection();
	}

	/**
	 * Called once by the constructor to bring the modifier buttons in line with their source of
	 * state.
	 */
	protected abstract void updateModifierCheck();

	private void updateCreateConstructorCheck() {
		// Restores the choice the controller stored, so a checkbox that is disabled and later
		// enabled again keeps the user's earlier choice.
		setCreateConstructorCheck(controller.isCreateConstructorChecked());
	}

	private void updateCreateInterfaceMethodsCheck() {
		setCreateInterfaceMethodsCheck(controller.isCreateInterfaceMethodsChecked());
	}

	/**
	 * Wires all of the page's listeners; an override that does not call this method leaves the
	 * buttons and fields inert.
	 */
	protected void createActions() {

		superclass_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				openSuperclassBrowser();
				// A choice in the dialog changes superclass_text, which fires the modify listener,
				// so validation may run twice here.
				updateControls();
			}
		});

		interface_add_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				openInterfaceBrowser();
				updateControls();
			}
		});

		interface_remove_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// The list is created without SWT.MULTI, so at most one item is selected and
				// getSelectionIndex names it.
				if(interface_list.getSelection().length > 0)
				{
					interface_list.remove(interface_list.getSelectionIndex());
					// Removing the item clears the selection, so the button is disabled until the
					// user selects another item.
					interface_remove_btn.setEnabled(false);
					updateControls();
				}
			}
		});

		interface_list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				if(interface_list.getSelection().length > 0)
				{
					interface_remove_btn.setEnabled(true);
				}
				else
				{
					interface_remove_btn.setEnabled(false);
				}
			}
		});

		stub_create_constructor.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Only the controller records the choice; updateControls later reads it back
				// through updateCreateConstructorCheck.
				controller
						.setCreateConstructor(stub_create_constructor.getSelection());
			}
		});

		stub_create_interface_methods
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						controller
								.setCreateInterfaceMethods(stub_create_interface_methods.getSelection());
					}
				});
		
		superclass_text
		.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Re-validates on every keystroke, so the superclass lookup runs for each partial
				// name typed.
				updateControls();
			}
		});


	}

	/**
	 * Checks the name, the source folder, the package and the classpath in that order, and stops
	 * at the first failure with an error. On any such early return the stub checkboxes keep their
	 * previous state. If all checks pass, it recomputes both checkboxes and ends with either a
	 * clean message or the naming-convention warning.
	 */
	public void updateControls() {

		String className = getClassName();

		// update sourcefolder
		packageBrowse.setSourcefolder(getSourceFolder());
		
		// An empty name is reported before the pattern check, so the user sees the more specific
		// message.
		if (className.length() == 0) {
			fireError("You must set a classname.");
			return;
		}

		if(!classNameIsValid(className))
		{
			fireError("Classname is not valid.");
			return;
		}


		String sourceFolderErrorMessage = sourceFolderBrowse.getErrorMessage();
		if(sourceFolderErrorMessage != null)
		{
			fireError(sourceFolderErrorMessage);
			return;
		}

		String packageErrorMessage = packageBrowse.getErrorMessage();
		if(packageErrorMessage != null)
		{
			fireError(packageErrorMessage);
			return;
		}

		
		IFlashProject flashProject = controller.getProject().getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		// The folder must be registered as a source folder in the project's classpath, not merely
		// exist.
		if(!classpath.isSourceFolder(getSourceFolder())) { 
			fireError("Sourcefolder is not a project sourcefolder.");
			return;
		}
		
		
		// Both checkbox steps reset first, so a superclass that does not resolve leaves the
		// constructor option off and disabled.
		setCreateConstructorEnabled(false);
		setCreateConstructorCheck(false);
		String superclassName = getSuperClassName();
		if(superclassName.length() > 0) {
			ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(controller.getProject());
			// Looks the superclass up by its exact text in the project model; null means no type
			// of that name was found, and the method stops with an error.
			IMasterModel master = projectModel.getMaster(superclassName);
			if(master == null) {
				fireError("Cannot not find superclass type.");
				return;
			}
			setCreateConstructorEnabled(true);
			updateCreateConstructorCheck();
		}

		setCreateInterfaceMethodsEnabled(false);
		setCreateInterfaceMethodsCheck(false);
		if(getInterfaceCount() > 0) {
			setCreateInterfaceMethodsEnabled(true);
			updateCreateInterfaceMethodsCheck();
		}

		// Clears any earlier error before the convention check, because a warning does not replace
		// an error.
		fireError(null);

		// classNameIsValid already forced an ASCII letter first, so here only the case matters:
		// "Foo" clears the message and "foo" gets the warning.
		if (!Character.isLowerCase(className.charAt(0)) && Character.isLetter(className.charAt(0))) {
				fireMessage(null);
			} else{
				fireWarning("By convention classes start with a uppercase letter.");					
		}
	}

	private void fireMessage(String message) {
		listener.setMessage(message);
	}

	private void fireWarning(String message) {
		listener.setWarning(message);
	}

	/**
	 * All three helpers pass the text straight to the listener; null clears the message of that
	 * kind.
	 */
	private void fireError(String message) {
		listener.setError(message);
	}





	/**
	 * Offers the qualified name of every class in the project; only the first chosen name is
	 * written to superclass_text.
	 */
	private void openSuperclassBrowser() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new ClassLabelProvider());

		dialog.setTitle("Superclass");
		dialog.setMessage("Select a superclass.");
		
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(controller.getProject());
		Collection<IClassModel> list = projectModel .getAllModels(IClassModel.class);
		
		String[] elems = new String[list.size()];
		int n = 0;
		// Each class model is read through IMasterModel to get its qualified name, and the names
		// fill elems in the order the collection yields them.
		Iterator<IClassModel> it = list.iterator();
		while(it.hasNext()){
			IClassModel c = it.next();
			elems[n] = ((IMasterModel)c).getQualifiedName();
			n++;
		}
		
		dialog.setElements(elems);

		if (dialog.open() == Window.OK) {
			Object[] res = dialog.getResult();
			if(res.length > 0) {
				superclass_text.setText((String)res[0]);
			}
		}

	}

	/**
	 * Offers every project interface not already in the list and appends the one chosen, so the
	 * list never gets the same name twice.
	 */
	private void openInterfaceBrowser() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new InterfaceLabelProvider());

		dialog.setTitle("Interface");
		dialog.setMessage("Select an interface.");
		
		ProjectModel projectModel = FDTModel2.getInstance().getProjectModel(controller.getProject());
		Collection<IInterfaceModel> list = projectModel .getAllModels(IInterfaceModel.class);

		String[] items = interface_list.getItems();
		java.util.List<String> listed = Arrays.asList(items);

		String[] elems = new String[list.size()];
		int n = 0;
		Iterator<IInterfaceModel> it = list.iterator();
		while(it.hasNext()){
			IInterfaceModel c = it.next();
			String name = ((IMasterModel)c).getQualifiedName();
			// Skipped names leave unused slots at the end of elems: with 5 interfaces and 2
			// already listed, n ends at 3.
			if(listed.contains(name))
				continue;
			elems[n] = name;
			n++;
		}
		// Trims those unused slots so the dialog gets no null entries; in that example elems
		// shrinks from 5 to 3.
		elems = Arrays.copyOf(elems, n);
		
		dialog.setElements(elems);
		
		if (dialog.open() == Window.OK) {
			Object[] res = dialog.getResult();
			if(res.length > 0) {
				interface_list.add((String)res[0]);
			}
		}

	}

	

	/**
	 * Accepts an ASCII letter followed by any ASCII letters, digits or underscores: "Foo_1"
	 * passes, while "_Foo", "1Foo" and "Foo$" fail.
	 */
	private boolean classNameIsValid(String className) {
		if(!Pattern.matches("^([a-zA-Z]){1}([a-zA-Z0-9_])*$", className))
		{
			return false;
		}
		return true;
	}

	/**
	 * Only records the flag; setClassName calls it with true.
	 */
	public void setClassInputEnabled(boolean classInputEnabled) {
		fClassInputEnabled = classInputEnabled;
	}

}

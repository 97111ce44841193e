/*
 * Builds a label, single-line text field, Browse button and separator for choosing a package
 * inside a caller-supplied composite, and checks what is typed. The constructor lays out the
 * widgets, prefills the field from a selected file's package or a folder's name, and only then
 * attaches listeners. Each edit or browse recomputes the error message with a dotted-identifier
 * check, then notifies the parent wizard composite. The browse dialog lists subpackages of the
 * source folder given to setSourcefolder, so that setter should be called before the button is
 * pressed.
 */
package com.mitator.fdt.ui.wizards;

import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.ui.FDTPluginImages;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class PackageBrowseComposite {

	private final INewWizardComposite parent;

	private final Composite parentComposite;

	private Button package_btn;

	private Text package_text;

	final private IProject project;

	private String errorMessage;

	/**
	 * Source folder whose subpackages fill the browse dialog; an empty string skips the lookup and
	 * leaves the dialog list empty.
	 */
	private String sourceFolder;

	/**
	 * Label provider for the package selection dialog.
	 */
	public static class PackageLabelProvider extends LabelProvider {
		public PackageLabelProvider() {
			super();
		}

		/**
		 * Every entry gets the same package folder icon, whatever the element.
		 */
		public Image getImage(Object element) {
			return FDTPluginImages.get("icons/full/elcl16/package_fldr.gif");
		}

		/**
		 * The elements are the package name strings passed to setElements in openPackageBrowser,
		 * so this cast holds for that dialog.
		 */
		public String getText(java.lang.Object element) {
			return (String) element;
		}

	}

	public PackageBrowseComposite(INewWizardComposite parent,
			Composite parentComposite, IResource resource, IProject project) {
		this.parent = parent;
		this.parentComposite = parentComposite;

		this.project = project;

		// The widgets must exist before setPackage below writes into the text field.
		initGUI();

		if (resource != null) {
			if (resource instanceof IFile) {
				IFlashFile flashFile = ((IFile) resource)
						.getAdapter(IFlashFile.class);
				setPackage(flashFile.getPackageName());
			} else if (resource instanceof IContainer) {
				IFlashFolder flashContainer = ((IContainer) resource)
						.getAdapter(IFlashFolder.class);
				// A folder with a null name prefills an empty package field.
				String name = flashContainer.getName();
				if (name == null)
					name = "";
				setPackage(name);
			}
		}
		// Listeners are attached after the prefill, so the initial text neither runs validation
		// nor notifies the parent, and the error message stays null until the user edits or
		// browses.
		createActions();
	}

	private void initGUI() {
		{
			Label label1 = new Label(parentComposite, SWT.NONE);
			label1.setText("Package:");

		}
		{
			package_text = new Text(parentComposite, SWT.SINGLE | SWT.BORDER);
			GridData text2LData = new GridData();
			text2LData.verticalAlignment = GridData.FILL;
			text2LData.horizontalAlignment = GridData.FILL;
			text2LData.grabExcessHorizontalSpace = true;
            package_text.setLayoutData(text2LData);
			package_text.setOrientation(256);
			package_text.setDoubleClickEnabled(false);

		}
		{
			package_btn = new Button(parentComposite, SWT.PUSH | SWT.CENTER);
			package_btn.setText("Browse...");
            GridData package_btnLData = new GridData();
			package_btnLData.horizontalAlignment = GridData.FILL;
            package_btn.setLayoutData(package_btnLData);
			package_btn.setAlignment(SWT.CENTER);
		}
		{
			Label label3 = new Label(parentComposite, SWT.SEPARATOR
					| SWT.HORIZONTAL);
            GridData label3LData = new GridData();
			// Spans three grid columns, the same count as the label, text field and button created
			// above, so the separator runs the full width.
			label3LData.horizontalSpan = 3;
			label3LData.horizontalAlignment = GridData.FILL;
            label3.setLayoutData(label3LData);
			label3.setText("Package");
		}

	}

	public void setPackage(String packageName) {
		package_text.setText(packageName);
	}
	
	public void setSourcefolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}

	public String getPackage() {
		return package_text.getText();
	}

	protected void createActions() {
		package_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				openPackageBrowser();
				// Runs even when the dialog is cancelled; if a package was picked, the text change
				// has already run updateControls once through the modify listener.
				updateControls();
			}
		});
		package_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateControls();
			}
		});
	}

	private void updateControls() {
		String packageName = getPackage();
		if (!packageNameIsValid(packageName)) {
			setErrorMessage("Package is not valid.");
		} else {
			setErrorMessage(null);
		}

		// The error is stored before the parent is notified, so any call back to getErrorMessage
		// during that notification sees the new value.
		parent.updateControls();
	}

	private void setErrorMessage(String message) {
		errorMessage = message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void openPackageBrowser() {

		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				parentComposite.getShell(), new PackageLabelProvider());

		dialog.setTitle("Package");
		dialog.setMessage("Select a package.");
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		INamingEnvironment namingEnvironment = flashProject.getNamingEnvironment();
		
		
		List<String> list = new ArrayList<String>();
		// With no source folder, no lookup runs and the dialog opens with no entries.
		if(!sourceFolder.equals("")) {
			list = namingEnvironment.getAllSubpackages(sourceFolder);
		}
		
		
		String[] elems = new String[list.size()];
		list.toArray(elems);
		dialog.setElements(elems);

		if (dialog.open() == Window.OK) {
			Object[] res = dialog.getResult();
			// Only the first selected entry is copied into the field.
			if (res.length > 0) {
				package_text.setText((String) res[0]);
			}
		}
	}

	private boolean packageNameIsValid(String packageName) {
		boolean validName = true;
		// An empty name counts as valid, so a blank field produces no error.
		if(packageName.length() == 0) {
		    return true;
		}
		// Needs dot-separated segments that each start with a letter, followed by letters, digits
		// or underscores: "com.ui_2" matches, while "2com", "com..ui" and "com." fail.
		if(!Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)*$", packageName)) {
			return false;
		}
		return validName;
	}

}

/*
 * Builds an SWT form that collects a source folder, a package, a namespace name and a public or
 * internal modifier, and reports whether the form is valid to an IStatusListener. The constructor
 * lays out the widgets in initGUI and then focuses the name field; no selection listeners are
 * attached. updateControls re-checks the fields in a fixed order and either sends the first
 * failure as the error, or clears both error and message when every check passes. The getters read
 * the widgets directly.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.IStatusListener;
import com.mitator.fdt.ui.wizards.NameInputComposite;
import com.mitator.fdt.ui.wizards.PackageBrowseComposite;
import com.mitator.fdt.ui.wizards.SourcefolderBrowseComposite;

import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NewAS3NamespaceWizardComposite extends Composite implements
		INamespaceWizardComposite {
	private Button internal_check;
	private Button public_check;
	private final IStatusListener listener;
	private boolean fClassInputEnabled;
	private final IProject project;
	
	private SourcefolderBrowseComposite sourceFolderBrowse;
	private PackageBrowseComposite packageBrowse;
	private NameInputComposite nameInput;

	private final IResource resource;
	
	/**
	 * Turns "a.b.Foo" into "Foo - a.b". A name with no dot, or with its only dot at index 0, is
	 * shown as given. Elements must be Strings.
	 */
	public class ClassLabelProvider extends LabelProvider {
		public Image getImage(Object element) {
			return FDTPluginImages.get("icons/full/elcl16/classIcon.gif");
		}

		public String getText(Object element) {
			String name = (String)element;
			if(name.indexOf(".")>0) {
				return name.substring(name.lastIndexOf(".")+1)+" - "+name.substring(0, name.lastIndexOf("."));
			}
			return name;
		}
	}
	
	/**
	 * Applies the same text rule as ClassLabelProvider, paired with the interface icon.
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

	public NewAS3NamespaceWizardComposite(Composite parent, int style, IProject project, 
			IStatusListener listener, IResource resource) {
		super(parent, style);
		this.project = project;
		this.listener = listener;
		this.resource = resource;
		// initGUI creates nameInput, which focusClassName needs.
		initGUI();
		focusClassName();
		// fClassInputEnabled starts false, so this branch runs only if it was set to true during
		// the calls above.
		if (fClassInputEnabled) {
			setClassNameEditable(false);
			updateControls();
		}
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		// Exceptions raised while building widgets are printed and not rethrown, so construction
		// continues.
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
				// Needs sourceFolderBrowse built first, since getSourceFolder reads it.
				packageBrowse.setSourcefolder(getSourceFolder());

				nameInput = new NameInputComposite("Namespace Name:", this, composite1, resource);
				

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
						// Radio buttons that share group1 exclude each other; public starts
						// selected.
						public_check.setSelection(true);
					}
					{
						internal_check = new Button(group1, SWT.RADIO | SWT.LEFT);
						internal_check.setText("internal");
					}
				}

				// Fills the third column of the modifiers row in the three-column grid.
				new Label(composite1, SWT.NONE);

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

	public String getNamespaceName() {
		return nameInput.getName();
	}

	public String getPackageName() {
		return packageBrowse.getPackage();
	}

	public String getSourceFolder() {
		return sourceFolderBrowse.getSourcefolder();
	}

	public boolean isInternalChecked() {
		return internal_check.getSelection();
	}

	public boolean isPublicChecked() {
		return public_check.getSelection();
	}

	/**
	 * Validates name presence, name pattern, source-folder error and package error, in that order.
	 * The first failure is sent and ends the method. There is no letter-case check: success clears
	 * both error and message.
	 */
	public void updateControls() {
		String interfaceName = getNamespaceName();

		// Re-points the package browser at the current source folder before its error message is
		// read below.
		packageBrowse.setSourcefolder(getSourceFolder());

		if (interfaceName.length() == 0) {
			fireError("You must set a namespacename.");
			return;
		}
		if (!classNameIsValid(interfaceName)) {
			fireError("Namespacename is not valid.");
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
		fireMessage(null);
	}

	private void fireMessage(String message) {
		listener.setMessage(message);
	}

	private void fireError(String message) {
		listener.setError(message);
	}

	/**
	 * Requires one ASCII letter followed by letters, digits or underscores. "myNs_1" passes; "1ns"
	 * and "my-ns" fail.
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
	 * Locks in the name the caller supplies and clears any earlier error without re-running
	 * updateControls.
	 */
	public void setNamespaceName(String namespaceName) {
		nameInput.setName(namespaceName);
		setClassInputEnabled(true);
		setClassNameEditable(false);
		fireError(null);
	}

}

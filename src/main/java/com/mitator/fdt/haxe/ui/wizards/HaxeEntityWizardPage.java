/*
 * Collects the source folder, package and name of a new haXe type. setSelectedResource may seed
 * the three string fields before the controls exist, and createControl copies them into the text
 * fields. From then on one modify listener copies the trimmed text back into the fields and
 * revalidates, so the getters and getSourceContainer always read the last typed values. validate
 * reports only the first rule that fails and marks the page complete only when none does.
 */
package com.mitator.fdt.haxe.ui.wizards;

import com.mitator.fdt.haxe.core.HaxeProject;
import com.mitator.fdt.haxe.core.utils.ResourceUtils;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * Asks for the source folder, package and name of a new haXe type. The source folder and package
 * start from the resource selected when the wizard opened.
 */
public class HaxeEntityWizardPage extends WizardPage {

	/**
	 * An upper case letter, then letters, digits or underscores: "Foo_1" matches, "foo" and "1Foo"
	 * do not.
	 */
	private static final Pattern TYPE_NAME = Pattern.compile("[A-Z][A-Za-z0-9_]*"); //$NON-NLS-1$
	/**
	 * Dot-separated segments that each start with a lower case letter or underscore: "a.b2"
	 * matches, "A.b" and "a..b" do not. The empty package is accepted by validate before this
	 * pattern is tried.
	 */
	private static final Pattern PACKAGE_NAME = Pattern.compile("([a-z_][A-Za-z0-9_]*)(\\.[a-z_][A-Za-z0-9_]*)*"); //$NON-NLS-1$

	/**
	 * Kept trimmed, while the text fields may hold surrounding blanks.
	 */
	private String sourceFolder = ""; //$NON-NLS-1$
	private String packageName = ""; //$NON-NLS-1$
	private String className = ""; //$NON-NLS-1$

	private Text txtSourceFolder;
	private Text txtPackage;
	private Text txtClassName;

	public HaxeEntityWizardPage(String pageName) {
		super(pageName);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));

		new Label(composite, SWT.NONE).setText("Source folder:"); //$NON-NLS-1$
		txtSourceFolder = new Text(composite, SWT.BORDER);
		txtSourceFolder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		txtSourceFolder.setText(sourceFolder);
		final Button btnBrowse = new Button(composite, SWT.PUSH);
		btnBrowse.setText("Browse..."); //$NON-NLS-1$
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens at the current source container when it exists, or else at the workspace
				// root.
				ContainerSelectionDialog dialog = new ContainerSelectionDialog(btnBrowse.getShell(),
						getSourceContainer().exists() ? getSourceContainer() : ResourcesPlugin.getWorkspace().getRoot(),
						false, "Select the source folder:"); //$NON-NLS-1$
				if (dialog.open() == Window.OK && dialog.getResult() != null && dialog.getResult().length > 0) {
					// Setting the text fires the modify listener, which updates sourceFolder and
					// revalidates.
					txtSourceFolder.setText(((IPath) dialog.getResult()[0]).toString());
				}
			}
		});

		new Label(composite, SWT.NONE).setText("Package:"); //$NON-NLS-1$
		txtPackage = new Text(composite, SWT.BORDER);
		txtPackage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtPackage.setText(packageName);

		new Label(composite, SWT.NONE).setText("Name:"); //$NON-NLS-1$
		txtClassName = new Text(composite, SWT.BORDER);
		txtClassName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtClassName.setText(className);

		// All three fields share this listener and it re-reads every field, so an edit to any one
		// of them refreshes all three values.
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				sourceFolder = txtSourceFolder.getText().trim();
				packageName = txtPackage.getText().trim();
				className = txtClassName.getText().trim();
				validate();
			}
		};
		txtSourceFolder.addModifyListener(listener);
		txtPackage.addModifyListener(listener);
		txtClassName.addModifyListener(listener);

		setControl(composite);
		// With an empty name the page stays incomplete, so Finish is off, but the cleared message
		// shows no error yet.
		validate();
		// an empty name is no error to show before anything was typed
		setErrorMessage(null);
		txtClassName.setFocus();
	}

	private void validate() {
		String err = null;
		// Checks run in this order: source folder, package, then name. "/" is valid but has zero
		// segments, so it is reported as missing.
		if (sourceFolder.length() == 0) {
			err = "Source folder must be specified."; //$NON-NLS-1$
		} else if (!Path.ROOT.isValidPath(sourceFolder) || new Path(sourceFolder).segmentCount() == 0
				|| !getSourceContainer().exists()) {
			err = "Source folder does not exist: " + sourceFolder; //$NON-NLS-1$
		} else if (packageName.length() > 0 && !PACKAGE_NAME.matcher(packageName).matches()) {
			err = "Invalid package name: " + packageName; //$NON-NLS-1$
		} else if (className.length() == 0) {
			err = "Name must be specified."; //$NON-NLS-1$
		} else if (!TYPE_NAME.matcher(className).matches()) {
			err = "A type name must start with an upper case letter and hold only letters, digits and underscores."; //$NON-NLS-1$
		}
		setErrorMessage(err);
		setPageComplete(err == null);
	}

	/**
	 * Starts the page at the source folder holding the resource and the package of its folder, or
	 * at the project's first source folder when the resource lies in none.
	 */
	public void setSelectedResource(IResource resource) {
		// A null resource leaves the fields as they are.
		if (resource == null) {
			return;
		}
		IProject project = resource.getProject();
		// For a file, its parent folder gives the package.
		IContainer container = resource instanceof IContainer ? (IContainer) resource : resource.getParent();
		List<IPath> sourcePaths = Collections.emptyList();
		// A non-haXe project or a failing lookup leaves the list empty.
		HaxeProject hxProject = HaxeProject.create(project);
		if (hxProject != null) {
			try {
				sourcePaths = hxProject.getSourcePaths();
			} catch (Exception e) {
				// no source folders known: start at the selected container
			}
		}
		for (IPath sourcePath : sourcePaths) {
			// An empty source path stands for the project root itself.
			IContainer sourceContainer = sourcePath.segmentCount() == 0 ? project : project.getFolder(sourcePath);
			// The first source folder that contains the container wins. With source "/p/src" and
			// container "/p/src/a/b", sourceFolder is "/p/src" and the package is "a.b"; the
			// container "/p/src" itself gives "".
			if (sourceContainer.getFullPath().isPrefixOf(container.getFullPath())) {
				sourceFolder = sourceContainer.getFullPath().toString();
				IPath packagePath = container.getFullPath().removeFirstSegments(sourceContainer.getFullPath().segmentCount());
				packageName = packagePath.toString().replace('/', '.');
				return;
			}
		}
		// The container lies in no source folder, so the first one is used and the package is left
		// unchanged.
		if (!sourcePaths.isEmpty()) {
			IPath first = sourcePaths.get(0);
			sourceFolder = (first.segmentCount() == 0 ? project : project.getFolder(first)).getFullPath().toString();
		} else if (project != null) {
			sourceFolder = container.getFullPath().toString();
		}
	}

	public IContainer getSourceContainer() {
		// Invalid or empty text gives the workspace root. makeAbsolute lets "p/src" and "/p/src"
		// name the same container.
		IPath path = Path.ROOT.isValidPath(sourceFolder) ? new Path(sourceFolder) : Path.EMPTY;
		if (path.segmentCount() == 0) {
			return ResourcesPlugin.getWorkspace().getRoot();
		}
		return ResourceUtils.getContainerForPath(path.makeAbsolute());
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}
}

/*
 * Provides the single page of the New Package wizard. Given the selected resource, it prefills the
 * source folder and the package, or shows NewWizardErrorComposite when there is no resource. Every
 * edit runs update, which checks the source folder, the package name syntax and whether the
 * package already exists, in that order, and marks the page complete only when all three pass. The
 * Browse button lists the project's source classpath entries for selection. The wizard reads the
 * composite's fields on finish.
 */
package com.mitator.fdt.ui.wizards;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.resources.ASProjectManager;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NewPackageWizardPage extends WizardPage {

	public NewPackageWizardComposite control;

	private IResource resource;
	
	private IProject project;

	/**
	 * project is derived from resource and stays null when resource is null; the methods that use
	 * it are reached only in the branch where resource is set.
	 */
	public NewPackageWizardPage(NewPackageWizard wizard, IResource resource) {
		super("wizardPage");
		setImageDescriptor(FDTPluginImages.getImageDescriptor("icons/full/wizban/newpack_wiz.gif"));
		setTitle("Create Package");
		setDescription("This wizard creates a new Package.");
		this.resource = resource;
		this.project = resource == null ? null : resource.getProject();
	}

	/**
	 * Elements must be ClasspathEntry objects; the name "." stands for the project root, shown
	 * with the project's icon and a "(Project)" suffix, while any other name is a project-relative
	 * folder path.
	 */
	public class SourceFolderLabelProvider extends LabelProvider {

		public Image getImage(Object element) {
			String path = ((ClasspathEntry)element).name;
			if (path.equals(".")) {
				return new FlashExplorerLabelProvider().getImage(project);
			} else {
				return new FlashExplorerLabelProvider().getImage(project.getFolder(path));
			}
		}

		public String getText(Object element) {
			String path = ((ClasspathEntry)element).name;
			if (path.equals(".")) {
				return project.getName() + " (Project)";
			} else {
				return path;
			}
		}
	}

	
	public void createControl(Composite parent) {
		// With no resource, only an error message is shown and the page can never complete.
		if (resource == null) {
			setControl(new NewWizardErrorComposite(parent, SWT.NONE, "a package"));
			setPageComplete(false);
		} else {
			control = new NewPackageWizardComposite(parent, SWT.NONE);
			IResource sourceFolder = ASProjectManager.getInstance()
					.getSourceFolder(resource);
			// An unknown source folder leaves the field empty, the project itself becomes ".", and
			// a folder becomes its project-relative path, such as "src".
			String sourceFolderName = "";
			if (sourceFolder != null) {
				if (sourceFolder instanceof IProject) {
					sourceFolderName = ".";
				} else {
					sourceFolderName = sourceFolder.getProjectRelativePath().toString();
				}
			}
			control.sourcefolder_text.setText(sourceFolderName);
			// The package field is prefilled from a file's package name or a folder's name, and
			// stays empty for any other resource.
			if (resource instanceof IFile) {
				IFlashFile flashFile = ((IFile) resource)
						.getAdapter(IFlashFile.class);
				control.package_text.setText(flashFile.getPackageName());
			} else if (resource instanceof IContainer) {
				IFlashFolder flashContainer = ((IContainer) resource)
						.getAdapter(IFlashFolder.class);
				String name = flashContainer.getName();
				if (name == null)
					name = "";
				control.package_text.setText(name);
			}
			control.package_text.setFocus();
			int p = control.package_text.getText().length();
			// Places the caret after the prefilled text, e.g. "com.foo" has length 7, giving
			// selection (7, 7) with nothing selected.
			control.package_text.setSelection(p, p);
			// Listeners are attached after the prefill, so the setText calls above do not run
			// update; the page starts incomplete until the first edit.
			createActions();
			setControl(control);
			setPageComplete(false);
		}
	}

	private void createActions() {
		control.sourcefolder_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				openSourceFolderBrowser();
				update();
			}
		});
		control.sourcefolder_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				update();
			}
		});		
		control.package_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				update();
			}
		});	
	}

	/**
	 * The checks stop at the first failure, so only one error message shows at a time, and the
	 * page becomes complete only after all three pass.
	 */
	public  void update() {
		String sourceFolder = control.sourcefolder_text.getText();
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		if (!classpath.isSourceFolder(sourceFolder)) {
			showError("Sourcefolder is not a project sourcefolder.");
			return;
		}
		String packageName = control.package_text.getText();
		if (!packageNameIsValid(packageName)) {
			showError("Package is not valid.");
			return;
		}
		INamingEnvironment namingEnvironment = flashProject.getNamingEnvironment();
		if ( namingEnvironment.packageExists(sourceFolder, packageName) ) {
			showError("Package already exists.");
			return;
		}
		// Clears an error left by an earlier call once the current input is valid.
		if( getErrorMessage() != null ) {
			showError(null);
		}
	
		setPageComplete(true);
	}
	
	private boolean packageNameIsValid(String packageName) {
		// Each dot-separated segment must start with a letter and continue with letters, digits or
		// underscores: "com.foo_1" passes, while "", "1com", "com." and "com..foo" fail.
		if ( !Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)*$", packageName) ) {
		    return false;
		}                                                           
		return true;
	}
	
	/**
	 * A null message clears both message and error and marks the page complete; any other message
	 * is shown as an error and marks it incomplete.
	 */
	private void showError(String message) {
		if (message == null) {
			setMessage(null);
			setErrorMessage(null);
			setPageComplete(true);
		} else {
			setErrorMessage(message);
			setPageComplete(false);
		}
	}

	public void openSourceFolderBrowser() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				getShell(), new SourceFolderLabelProvider());
		dialog.setTitle("Sourcefolder");
		dialog.setMessage("Select a source folder.");
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory().getClasspath();
		ClasspathEntry[] elems = new ClasspathEntry[classpath.sourceEntryCount()];
		// The array is sized by sourceEntryCount and filled by the classpath.
		classpath.sourceEntrysToArrayWithoutCorePath(elems);
		dialog.setElements(elems);
		if (dialog.open() == Window.OK) {
			Object[] res = dialog.getResult();
			// Only the first chosen entry is used. Its setText fires the modify listener, so
			// update runs here and again in the button handler.
			if (res.length > 0) {
				control.sourcefolder_text.setText(((ClasspathEntry)res[0]).name);
			}
		}
	}
}

/*
 * Builds a label, single-line text field and Browse button for choosing one of the project's
 * source folders, and checks the typed path against the project classpath. The constructor creates
 * the widgets, prefills the field with the source folder that holds the given resource, and
 * attaches listeners afterwards. Each edit or browse recomputes the error message through
 * IClasspath.isSourceFolder, then notifies the parent wizard composite. Source folders are written
 * as project-relative paths, with "." standing for the project root itself.
 */
package com.mitator.fdt.ui.wizards;

import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.resources.ASProjectManager;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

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

public class SourcefolderBrowseComposite {

	private final INewWizardComposite parent;

	private final Composite parentComposite;

	private Button sourcefolder_btn;

	private Text sourcefolder_text;

	final private IProject project;

	private String errorMessage;

	/**
	 * Label provider for the source folder selection dialog.
	 */
	public class SourceFolderLabelProvider extends LabelProvider {

		public Image getImage(Object element) {
			// Reading the enclosing project field is why this provider is an inner class and not a
			// static one.
			String path = ((ClasspathEntry) element).name;
			if (path.equals(".")) {
				// The root entry "." takes the explorer's project icon; any other entry takes the
				// icon of the folder at its project-relative path.
				return new FlashExplorerLabelProvider().getImage(project);
			} else {
				return new FlashExplorerLabelProvider()
						.getImage(project.getFolder(path));
			}
		}

		public String getText(java.lang.Object element) {
			String path = ((ClasspathEntry) element).name;
			// The root entry is shown as the project name plus " (Project)", such as "site
			// (Project)"; other entries show their path unchanged.
			if (path.equals(".")) {
				return project.getName() + " (Project)";
			} else {
				return path;
			}
		}

	}

	public SourcefolderBrowseComposite(INewWizardComposite parent,
			Composite parentComposite, IResource resource, IProject project) {
		this.parent = parent;
		this.parentComposite = parentComposite;

		this.project = project;

		initGUI();

		// Without a resource, the field starts empty and no source folder is looked up.
		if (resource != null) {
			IResource sourceFolder = ASProjectManager.getInstance()
					.getSourceFolder(resource);
			String sourceFolderName = "";
			if (sourceFolder != null) {
				// When the holding source folder is the project itself it is recorded as "."; a
				// folder gives its project-relative path, such as "src"; no source folder leaves
				// "".
				if (sourceFolder instanceof IProject) {
					sourceFolderName = ".";
				} else {
					sourceFolderName = sourceFolder.getProjectRelativePath()
							.toString();
				}
			}
			setSourcefolder(sourceFolderName);
		}
		// Listeners come after the prefill, so the initial value neither runs validation nor
		// notifies the parent.
		createActions();
	}

	private void initGUI() {
		{
			Label label1 = new Label(parentComposite, SWT.NONE);
			label1.setText("Source Folder:");
		}
		{
			sourcefolder_text = new Text(parentComposite, SWT.SINGLE
					| SWT.BORDER);
			GridData text2LData = new GridData();
			text2LData.verticalAlignment = GridData.FILL;
			text2LData.horizontalAlignment = GridData.FILL;
			text2LData.grabExcessHorizontalSpace = true;
			sourcefolder_text.setLayoutData(text2LData);
			sourcefolder_text.setOrientation(256);
			sourcefolder_text.setDoubleClickEnabled(false);

		}
		{

			sourcefolder_btn = new Button(parentComposite, SWT.PUSH
					| SWT.CENTER);
			sourcefolder_btn.setText("Browse...");
			GridData sourcefolder_btnLData = new GridData();
			sourcefolder_btnLData.horizontalAlignment = GridData.FILL;
			sourcefolder_btn.setLayoutData(sourcefolder_btnLData);
			sourcefolder_btn.setAlignment(SWT.CENTER);
		}
	}

	public void setSourcefolder(String sourceFolderName) {
		sourcefolder_text.setText(sourceFolderName);
	}

	public String getSourcefolder() {
		return sourcefolder_text.getText();
	}

	protected void createActions() {
		sourcefolder_btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				openSourceFolderBrowser();
				updateControls();
			}
		});
		sourcefolder_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateControls();
			}
		});
	}

	private void updateControls() {
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();
		// Checks the raw field text, which the constructor and the browser both write in the same
		// "." or relative-path form.
		if (!classpath.isSourceFolder(getSourcefolder())) {
			setErrorMessage("Sourcefolder is not a project sourcefolder.");
		} else {
			setErrorMessage(null);
		}

		parent.updateControls();
	}

	private void setErrorMessage(String message) {
		errorMessage = message;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	private void openSourceFolderBrowser() {

		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				parentComposite.getShell(), new SourceFolderLabelProvider());

		dialog.setTitle("Sourcefolder");
		dialog.setMessage("Select a source folder.");
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();
		int size = classpath.sourceEntryCount();
		// Clamps a negative count to zero so that the array allocation below cannot throw
		// NegativeArraySizeException.
		if (size < 0)
			size = 0;
		ClasspathEntry[] elems = new ClasspathEntry[size];
		// Fills the array sized from sourceEntryCount; its entries become the dialog elements that
		// SourceFolderLabelProvider casts to ClasspathEntry.
		classpath.sourceEntrysToArrayWithoutCorePath(elems);
		dialog.setElements(elems);

		if (dialog.open() == Window.OK) {
			Object[] res = dialog.getResult();
			if (res.length > 0) {
				// Stores the entry's name, in the same "." or relative-path form that the label
				// provider and updateControls use.
				sourcefolder_text.setText(((ClasspathEntry) res[0]).name);
			}
		}
	}

}

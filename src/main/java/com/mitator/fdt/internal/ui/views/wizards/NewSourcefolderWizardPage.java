/*
 * Builds the wizard page where the user types or picks a project-relative path for a new source
 * folder, and checks that path as it changes. createControl seeds the text with the selected
 * container's path plus a slash and fills a tree with the folders of the page's project. It shows
 * an error composite instead when there is no resource. Picking in the tree writes the picked path
 * into the text, and every text change runs update. The page stays incomplete until update passes
 * all its checks.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;
import com.mitator.fdt.ui.wizards.NewWizardErrorComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.ide.misc.ContainerContentProvider;

public class NewSourcefolderWizardPage extends WizardPage {
	/**
	 * Null when the page was built without a resource; the listeners that call update are attached
	 * only after it is set.
	 */
	public NewSourcefolderWizardComposite control;
	
	public NewSourcefolderWizardPage(NewSourcefolderWizard wizard, IResource resource) {
		super("wizardPage");
		setImageDescriptor(
				FDTPluginImages.getImageDescriptor("icons/full/wizban/newsrcfldr_wiz.gif"));
		setTitle("Create Source Folder");
		setDescription("This wizard creates a new Source Folder.");
		this.resource = resource;
		// Null with a null resource; createControl returns before anything reads it in that case.
		fProject = resource == null ? null : resource.getProject();
	}

	private IResource resource;
	private IProject fProject;

	/**
	 * A child is a non-linked sub-container, and among projects only fProject is listed. Classpath
	 * roots are neither expanded nor listed. The constructor argument is not stored; filtering
	 * reads the enclosing page's fProject.
	 */
	public class ContainerContentProvider2 extends ContainerContentProvider {
		public ContainerContentProvider2(IProject project) {

		}

		public Object[] getChildren(Object element) {

			if (element instanceof IContainer) {

				IContainer container = (IContainer) element;
				IFlashResource flashContainer = container
						.getAdapter(IFlashResource.class);

				if (flashContainer.isClasspathRoot())
					return new Object[0];

				if (container.isAccessible() && !container.isLinked()) {
					try {
						List<IResource> children = new ArrayList<IResource>();
						IResource[] members = container.members();
						for (int i = 0; i < members.length; i++) {
							boolean isNonOrCorrectProject = true;
							if (members[i] instanceof IProject) {
								// of all projects only the page's own project is shown
								isNonOrCorrectProject = members[i]
										.equals(fProject);
							}

							if (isNonOrCorrectProject
									&& (members[i] instanceof IContainer)
									&& !members[i].isLinked()) {
								IFlashResource memberContainer = ((IContainer) members[i])
										.getAdapter(IFlashResource.class);
								// Sub-containers that are already classpath roots are left out of
								// the tree.
								if (memberContainer.isClasspathRoot()) {
									continue;
								}
								children.add(members[i]);
							}
						}
						return children.toArray();
					} catch (CoreException e) {
						// this should never happen because we call isAccessible
						// before
					}
				}
			}
			// Non-containers, inaccessible or linked containers, and a failed member listing all
			// give no children.
			return new Object[0];
		}
	}

	public void createControl(Composite parent) {
		if(resource == null) {
			setControl(new NewWizardErrorComposite(parent, SWT.NONE, "a source folder"));
			setPageComplete(false);
			return;
		}
		control = new NewSourcefolderWizardComposite(parent, SWT.NONE);
		// The container itself, or the parent folder when a file was selected.
		IContainer conti = null;
		if(resource instanceof IContainer) {
			conti = (IContainer) resource;
		} else if(resource instanceof IFile) {
			conti = resource.getParent();
		}
		// The trailing slash lets the user type a sub-folder name straight after the selection,
		// e.g. container src/lib gives "src/lib/".
		control.sourcefolder_text.setText(conti.getProjectRelativePath()
				.toString() + "/");
		
		
		
		ContainerContentProvider2 wb = new ContainerContentProvider2(
				fProject);
		control.tree1.setContentProvider(wb);
		control.tree1.setLabelProvider(new FlashExplorerLabelProvider());

		// The input is the project's parent, the workspace root; the provider filters its children
		// down to fProject.
		control.tree1.setInput(fProject.getParent());

		// No selection listener is attached yet, so this selection does not replace the
		// slash-terminated text.
		control.tree1.setSelection(new StructuredSelection(conti));

		control.sourcefolder_text.setFocus();
		// An empty selection range at the text's length puts the caret after the slash.
		int p = control.sourcefolder_text.getText().length();
		control.sourcefolder_text.setSelection(p, p);


		createActions();
		setControl(control);
		// The seeded path is not checked until the first change triggers update.
		setPageComplete(false);
	}
	private void createActions() {
		control.sourcefolder_text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				update();
			}
		});
		control.tree1.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event
							.getSelection();
					IContainer conti = (IContainer) selection.getFirstElement();
					if (conti != null)
						control.sourcefolder_text.setText(conti
								.getProjectRelativePath().toString());
				}
			}
		});
	}

	public IFolder fNewFolder;

	/**
	 * The checks run in order: empty, invalid path syntax, existing source folder, existing
	 * folder. The first failure shows its message and returns with the page incomplete.
	 */
	public void update() {
		String sourceFolder = control.sourcefolder_text.getText();
		if (sourceFolder.length() == 0) {
			showError("Select a Name for Source Folder." );
			return;
		}
		if (!(fProject.getLocation().isValidPath(sourceFolder))) {
			showError("Path is not valid!");
			return;
		}

		IFlashProject flashProject = fProject.getAdapter(IFlashProject.class);

		IClasspath classpath = flashProject.getServiceFactory()
				.getClasspath();

		// This only fails when the classpath lists the path and the project also has a container
		// at it.
		if (classpath.isSourceFolder(sourceFolder)) {
			IResource member = fProject.findMember(sourceFolder);
			if (member != null && member instanceof IContainer) {
				showError("Sourcefolder already exists.");
				return;
			}
		}
		
		
		if(sourceFolder.length()>0) {
			// The handle is stored before the exists check, so it also holds the last rejected
			// path.
			fNewFolder = fProject.getFolder(sourceFolder);
			if(fNewFolder.exists()) {
				showError("Folder already exists.");
				return;
			}
		} else {
			String errorMsg = "Path is empty!";
			showError(errorMsg);
		}
		// showError(null) clears the message and error and also marks the page complete.
		if (getErrorMessage() != null)
			showError(null);
		setPageComplete(true);
	}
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


}

/*
 * Runs the new-ActionScript-class wizard. addPages builds a NewClassWizardPage for the first
 * selected resource, and performFinish copies every choice from the page's composite before
 * running doFinish in a forked, non-cancelable operation. doFinish resolves the source folder and
 * package, refuses to create the file when a .as or .mxml file of that name already exists,
 * renders a class through the project's rewriter and document creator, writes it in the file's
 * charset, then opens it in an editor on the UI thread. Afterwards callers can read the chosen
 * package, the fully qualified name and whether the editor opened.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.dom.rewrite.IDocumentCreator;
import com.mitator.fdt.core.dom.rewrite.IEditDOM;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.wizards.AbstractNewWizard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class NewClassWizard extends AbstractNewWizard {

	private IStructuredSelection fSelection;

	private NewClassWizardPage page;

	private IResource fResource;

	private IFile fFile;

	private boolean fFinished = false;

	private String fResultPackage;

	private String className;

	private String fullQualifiedString;

	public NewClassWizard() {
		super();
		setWindowTitle("New ActionScript Class");
		setNeedsProgressMonitor(false);
	}

	public void addPages() {
		// Reset on each call, fResource stays null unless the first selected element is a
		// resource; doFinish later takes its project from it.
		fResource = null;
		if ((fSelection != null)
				&& (fSelection.getFirstElement() instanceof IResource)) {
			fResource = (IResource) fSelection.getFirstElement();

			FDTUIPlugin.ifProjectIsUnbuildBuildComplete(
					fResource.getProject(), null);

		}
		page = new NewClassWizardPage(fResource);
		addPage(page);
		// A name given through setName before the pages are added is passed on to the page.
		if (className != null) {
			page.setClassName(className);
		}
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	public boolean performFinish() {
		// All values are captured into finals here, on the UI thread, before the forked runnable
		// runs.
		final IClassWizardComposite control = page.control;

		final String sourceFolder = control.getSourceFolder();
		final String packageName = control.getPackage();
		// The package is recorded before creation, so getResultPackage returns it even if doFinish
		// later fails.
		fResultPackage = packageName;
		final String className = control.getClassName();
		final boolean isDynamic = control.isDynamicChecked();
		final boolean isIntrinsic = control.isIntrinsicChecked();
		final boolean isPublic = control.isPublicChecked();
		final boolean isInternal = control.isInternalChecked();
		final String superclassName = control.getSuperClassName();
		final String[] interfaces = control.getInterfaces();
		final boolean createConstructor = control.isCreateConstructorChecked();
		final boolean createImplementations = control
				.isCreateInterfaceMethodsChecked();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(sourceFolder, packageName, className, isDynamic,
							isIntrinsic, isPublic, isInternal, superclassName,
							interfaces, createConstructor,
							createImplementations, monitor);
				} catch (Exception e) {
					// Failures are logged and shown inside the runnable and not rethrown, so run
					// completes normally and performFinish returns true.
					FDTUIPlugin.log(e);
					showError(e.getMessage());
					return;
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// With fork set to true, op runs in a separate thread; cancelable is false.
			getContainer().run(true, false, op);
			return true;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The worker method. It finds the container, creates the file unless it
	 * already exists, and opens the editor on the newly created file.
	 */
	protected void doFinish(String sourceFolder, String packageName,
			String className, boolean isDynamic, boolean isIntrinsic,
			boolean isPublic, boolean isInternal, String superclassName,
			String[] interfaces, boolean createConstructor,
			boolean createImplementations, IProgressMonitor monitor) {

		// For example, "a.b" and "Foo" give "a.b.Foo", while a null or empty package gives just
		// "Foo".
		fullQualifiedString = ((packageName == null) || packageName.equals("")) ? className : packageName + "." + className;
		monitor.beginTask("Creating Class " + className, 10);
		IProject project = fResource.getProject();
		monitor.subTask("getting sourcefolder...");
		monitor.worked(1);
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		INamingEnvironment namingEnvironment = flashProject
				.getNamingEnvironment();
		IContainer sourceFolderContainer = namingEnvironment
				.getContainerForSourceFolder(sourceFolder);
		// Each failed lookup below shows an error and returns without creating anything.
		if ((sourceFolderContainer == null) || !sourceFolderContainer.exists()) {
			showError("Could not find sourcefolder.");
			return;
		}

		IContainer fileContainer;
		monitor.subTask("getting package...");
		monitor.worked(1);
		fileContainer = namingEnvironment.createPackage(sourceFolder,
				packageName);

		if ((fileContainer == null) || !fileContainer.exists()) {
			showError("Could not find/create package.");
			return;
		}

		monitor.subTask("getting file...");
		monitor.worked(1);
		fFile = fileContainer.getFile(new Path(className + ".as"));
		if (fFile.exists()) {
			showError("File already exists.");
			return;
		}

		// A same-named .mxml file in the package also blocks creation.
		IFile mxmlFile = fileContainer.getFile(new Path(className + ".mxml"));
		if (mxmlFile.exists()) {
			showError("File already exists.");
			return;
		}

		monitor.subTask("create file...");
		monitor.worked(1);
		String DELIMITER = DocumentUtil.getDefaultLineDelimiter(project);
		try {
			String headercomment = solveTemplate("typeheader", fFile);
			// An empty template result becomes null rather than an empty string; a non-empty one
			// gets the project's line delimiter appended.
			if (headercomment.length() > 0) {
				headercomment = headercomment + DELIMITER;
			} else {
				headercomment = null;
			}

			String typecomment = solveTemplate("typecomment", fFile);
			if (typecomment.length() > 0) {
				typecomment = typecomment + DELIMITER;
			} else {
				typecomment = null;
			}

			IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
			IEditDOM node = rewriter.createTopLevelClass(packageName, className,
					superclassName, interfaces, createConstructor,
					createImplementations, isDynamic, isIntrinsic, isPublic,
					isInternal, headercomment, typecomment, project);

			IDocumentCreator creator = flashProject.getServiceFactory()
					.getDocumentCreator();
			IDocument document = creator.createFrom(node);

			// The text is encoded with the target file's charset before the file is created.
			ByteArrayInputStream is = new ByteArrayInputStream(document.get()
					.getBytes(fFile.getCharset()));
			fFile.create(is, IResource.NONE, monitor);
			is.close();
			// Opening the editor is deferred to the display thread because doFinish runs in the
			// forked operation. fFinished becomes true only once the editor has opened.
			getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					try {
						IWorkbenchPage page = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage();
						IFDTEditor editor = (IFDTEditor) IDE.openEditor(page,
								fFile);
						fFinished = true;
					} catch (CoreException e) {
						FDTUIPlugin.log(e);
					} catch (OperationCanceledException e) {
						FDTUIPlugin.log(e);
					}
				}
			});

		} catch (IOException e) {
			FDTUIPlugin.log(e);
			showError(e.getMessage());
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
			showError(e.getMessage());
		} catch (MalformedTreeException e) {
			FDTUIPlugin.log(e);
			showError(e.getMessage());
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
			showError(e.getMessage());
		}
	}

	/**
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.fSelection = selection;
	}

	public void setClassInputEnabled(boolean classInputEnabled) {
		page.setClassInputEnabled(classInputEnabled);
	}

	public void setName(String name) {
		className = name;
	}

	public boolean hasFinished() {
		// This stays false until the asynchronous editor opening succeeds, so it may still be
		// false right after performFinish returns.
		return fFinished;
	}

	// Package chosen on the wizard page
	public String getResultPackage() {
		return fResultPackage;
	}

	public String getFullQualifiedString() {
		// This is null until doFinish has run.
		return fullQualifiedString;
	}

}

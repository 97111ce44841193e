/*
 * Creates an ActionScript namespace source file from what the user enters on the page and opens it
 * in an editor. init stores the selection, and addPages then takes its first element as the
 * context resource, starts a build of that project if needed, and adds the page, preset with any
 * name given through setName. performFinish reads the input composite on the UI thread and runs
 * doFinish in the wizard container; doFinish finds the source folder and package, refuses a name
 * already used by an .as or .mxml file, generates the text through the project's rewriter,
 * document creator and formatter, and writes the file. hasFinished and getFullQualifiedString let
 * callers read the outcome afterwards.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.rewrite.IDocumentCreator;
import com.mitator.fdt.core.dom.rewrite.IEditDOM;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;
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
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class NewNamespaceWizard extends AbstractNewWizard {

	/**
	 * Set by init, which must therefore run before addPages reads it.
	 */
	private IStructuredSelection fSelection;

	private NewNamespaceWizardPage page;

	/**
	 * Null when the first selected element is not a resource; doFinish takes the project from it.
	 */
	private IResource fResource;

	private IFile fFile;

	public boolean fClassInputEnabled;

	public String fNewTypeName;

	/**
	 * Set only inside the asynchronous runnable once the editor has opened, so it may still be
	 * false right after performFinish returns.
	 */
	private boolean fFinished = false;

	private String namespaceName;

    /**
     * Package-qualified name of the last namespace doFinish began to create.
     */
    private String fullQualifiedString;
	public NewNamespaceWizard() {
		super();
		setWindowTitle("New ActionScript Namespace");
		setNeedsProgressMonitor(false);
	}

	public void addPages() {
		fResource = null;
		if (fSelection.getFirstElement() instanceof IResource) {
			fResource = (IResource) fSelection.getFirstElement();
			FDTUIPlugin.ifProjectIsUnbuildBuildComplete(fResource.getProject(),
					null);
		}
		page = new NewNamespaceWizardPage(this, fResource);
		addPage(page);
		// A name from setName only reaches the page when setName was called before addPages.
		if (namespaceName != null) {
			page.setNamespaceName(namespaceName);
		}
	}

	public void setName(String name) {
		this.namespaceName = name;
	}

	public boolean performFinish() {
		// For non-AS3 projects or a missing resource the page holds a plain or error composite,
		// and finish then closes the wizard without creating anything.
		if (!(page.control instanceof INamespaceWizardComposite))
			return true;

		INamespaceWizardComposite control = (INamespaceWizardComposite) page.control;
		// The values are read here on the UI thread because the runnable runs on a forked thread,
		// where SWT widgets may not be accessed.
		String sourceFolder = control.getSourceFolder();
		String packageName = control.getPackageName();
		String namespaceName = control.getNamespaceName();
		boolean isPublic = control.isPublicChecked();
		boolean isInternal = control.isInternalChecked();

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(sourceFolder, packageName, namespaceName,
							isPublic, isInternal, monitor);
				} catch (Exception e) {
					FDTUIPlugin.log(e);
					showError(e.getMessage());
				} finally {
					monitor.done();
				}
			}

		};
		try {
			// Runs the operation on a forked thread with cancelling disabled.
			getContainer().run(true, false, op);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	protected void doFinish(final String sourceFolder,
			final String packageName, final String namespaceName,
			final boolean isPublic, final boolean isInternal,
			final IProgressMonitor monitor) {

		// Package "a.b" with name "NS" gives "a.b.NS"; a null or empty package gives just "NS".
		fullQualifiedString = (packageName != null && ! packageName.equals("")) ? packageName + "." + namespaceName : namespaceName;
		
		monitor.beginTask("Creating Namespace " + namespaceName,
				10);
		IProject project = fResource.getProject();

		monitor.subTask("getting sourcefolder...");
		monitor.worked(1);
		IFlashProject flashProject = project
				.getAdapter(IFlashProject.class);
		INamingEnvironment namingEnvironment = flashProject
				.getNamingEnvironment();
		IContainer sourceFolderContainer = namingEnvironment
				.getContainerForSourceFolder(sourceFolder);

		// Each check that fails shows an error and returns before any file is written.
		if (sourceFolderContainer == null || ! sourceFolderContainer.exists()) {
			showError("Could not find sourcefolder.");
			return;
		}

		monitor.subTask("getting package...");
		monitor.worked(1);

		IContainer fileContainer = namingEnvironment.createPackage(
				sourceFolder, packageName);

		if (fileContainer == null || ! fileContainer.exists()) {
			showError("Could not find/create package.");
			return;
		}

		monitor.subTask("getting file...");
		monitor.worked(1);
		fFile = fileContainer.getFile(new Path(namespaceName + ".as")); //$NON-NLS-1$

		if (fFile.exists()) {
			showError("File already exists.");
			return;
		}

		// A same-named .mxml file blocks creation too, so the type name is free in both source
		// forms.
		IFile mxmlFile = fileContainer.getFile(new Path(namespaceName + ".mxml")); //$NON-NLS-1$

		if (mxmlFile.exists()) {
			showError("File already exists.");
			return;
		}

		monitor.subTask("create file...");
		monitor.worked(1);

		String DELIMITER = DocumentUtil.getDefaultLineDelimiter(project);

		try {
			String headercomment = solveTemplate("typeheader", fFile);
			// An empty template result becomes null and a non-empty one gets the project's line
			// delimiter appended.
			if (headercomment.length() > 0) {
				headercomment += DELIMITER;
			} else {
				headercomment = null;
			}
			String typecomment = solveTemplate("typecomment", fFile);

			if (typecomment.length() > 0) {
				typecomment += DELIMITER;
			} else {
				typecomment = null;
			}
			IRewriter rewriter = flashProject.getServiceFactory()
					.getRewriter();
			IFormatter formatter = flashProject.getServiceFactory()
					.getFormatter(FileType.NAMESPACE);

			String namespaceIndent = formatter.getNamespaceIndent();

			// Indents every line of the type comment by the formatter's namespace indent; a null
			// comment stays null.
			typecomment = addIndentTo(namespaceIndent, typecomment);

			
			IEditDOM node = rewriter.createTopLevelNamespace(packageName,
			        namespaceName, isPublic, isInternal, headercomment, typecomment, namespaceIndent);
			
			IDocumentCreator creator = flashProject.getServiceFactory()
					.getDocumentCreator();
			IDocument document = creator.createFrom(node);
			// A formatter failure is only logged, and the unformatted document is still written.
			try {
				TextEdit te = flashProject.getServiceFactory()
						.getFormatter(fFile).format(document);
				te.apply(document);
			} catch (FormatterException e) {
				FDTCorePlugin.log(e);
			}

			// getBytes() encodes with the file's charset.
			ByteArrayInputStream is = new ByteArrayInputStream(document.get()
					.getBytes(fFile.getCharset()));

			// With IResource.NONE the create call fails if the file appeared since the existence
			// check; that CoreException is reported below.
			fFile.create(is, IResource.NONE, monitor);
			is.close();
			monitor.setTaskName("Opening file for editing...");
			// The editor is opened through asyncExec because this code runs on the forked thread
			// and workbench calls must run on the display thread.
			getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					try {
						IWorkbenchPage page = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage();
						IDE.openEditor(page, fFile);
						// Set only after openEditor returns without a CoreException, followed by a
						// refresh of all open editors.
						fFinished = true;
						IFDTEditorRepository repository = FDTUIServices
								.instance().getEditorRepository();
						repository.refreshAllEditors();
					} catch (CoreException e) {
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
	 * Prefixes each line with indent: indent "\t" and content "a\nb\n" give "\ta\n\tb\n". One
	 * trailing newline is taken off first and put back afterwards, so no stray indent follows the
	 * last line.
	 */
	private String addIndentTo(String indent, String content) {

		if(indent == null || content == null)
		{
			return content;
		}
		
		String end = "";
		
		if(content.endsWith("\n"))
		{
			content = content.substring(0, content.length() - 1);
			end = "\n";
		}
		
		return indent + content.replace("\n", "\n" + indent) + end;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.fSelection = selection;
	}

	public boolean hasFinished() {
		return fFinished;
	}

    public String getFullQualifiedString() {
        return fullQualifiedString;
    }
}

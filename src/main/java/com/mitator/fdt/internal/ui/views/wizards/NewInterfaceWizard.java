/*
 * Creates a new ActionScript interface source file from the values entered on one wizard page,
 * then opens it in an editor. The selection given to init supplies the resource whose project
 * receives the file, and addPages builds the page and forwards any name preset through setName.
 * performFinish copies the page's values and runs doFinish in a forked operation. doFinish
 * resolves the source folder and package, refuses to overwrite an existing .as or .mxml file of
 * the same name, builds the text through the project's rewriter and document creator, and writes
 * it. It then posts opening the editor back to the display thread.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.dom.rewrite.IDocumentCreator;
import com.mitator.fdt.core.dom.rewrite.IEditDOM;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class NewInterfaceWizard extends AbstractNewWizard {

    /**
     * Set by init; addPages reads its first element, so init must run before addPages.
     */
    private IStructuredSelection fSelection;

    private NewInterfaceWizardPage page;

    /**
     * Null when the first selected element is not a resource; doFinish reads its project without
     * checking.
     */
    private IResource fResource;

    private IFile fFile;

    /**
     * Becomes true only inside the display-thread runnable after the editor has opened, so it can
     * still be false after performFinish has returned.
     */
    private boolean fFinished = false;

    /**
     * Holds the package typed on the page, recorded before doFinish runs, whether or not creation
     * then succeeds.
     */
    private String fResultPackage;

    private String fullQualifiedString;

    public NewInterfaceWizard() {
        setWindowTitle("New ActionScript Interface");
        setNeedsProgressMonitor(false);
    }

    public void addPages() {
        fResource = null;
        // Only a resource selection gives the page a project; anything else leaves fResource null,
        // and the page then shows its error composite.
        if (fSelection.getFirstElement() instanceof IResource) {
            fResource = (IResource) fSelection.getFirstElement();
            FDTUIPlugin.ifProjectIsUnbuildBuildComplete(fResource.getProject(),
                    null);
        }
        page = new NewInterfaceWizardPage(this, fResource);
        addPage(page);
        // The presets come from setName; the page stores them and applies them to its controls
        // only when it creates its content.
        if (typeName != null) {
            page.setInterfaceName(typeName);
        }
        if (packageName != null) {
            page.setPackageName(packageName);
        }
    }

    public boolean performFinish() {
        // All inputs are read here, before the operation is forked, and kept in finals, so the
        // worker thread never touches the page's widgets.
        final IInterfaceWizardComposite control = page.control;
        final String sourceFolder = control.getSourceFolder();
        final String packageName = control.getPackageName();
        fResultPackage = packageName;
        final String className = control.getInterfaceName();
        final String[] interfaces = control.getInterfaces();
        final boolean isPublic = control.isPublicChecked();
        final boolean isInternal = control.isInternalChecked();

        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    // Exceptions are logged and reported here and do not reach the container as
                    // InvocationTargetException, so run completes and performFinish returns true.
                    doFinish(sourceFolder, packageName, className, interfaces,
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
            // Forks onto a non-UI thread, and the operation cannot be cancelled.
            getContainer().run(true, false, op);
            return true;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each check that fails reports its own message through showError and returns before any file
     * is created.
     */
    protected void doFinish(String sourceFolder, String packageName,
            String className, String[] interfaces, boolean isPublic,
            boolean isInternal, IProgressMonitor monitor) {

        // Example: package "com.foo" and name "IBar" give "com.foo.IBar"; an empty or null package
        // gives just "IBar".
        if (packageName == null || packageName.equals("")) {
            fullQualifiedString = className;
        } else {
            fullQualifiedString = packageName + "." + className;
        }

        // Ten units are budgeted; four of them are reported through worked below.
        monitor.beginTask("Creating Interface " + className, 10);
        IProject project = fResource.getProject();

        monitor.subTask("getting sourcefolder...");
        monitor.worked(1);
        IFlashProject flashProject = project
                .getAdapter(IFlashProject.class);
        INamingEnvironment namingEnvironment = flashProject
                .getNamingEnvironment();
        IContainer sourceFolderContainer = namingEnvironment
                .getContainerForSourceFolder(sourceFolder);
        if (sourceFolderContainer == null || !sourceFolderContainer.exists()) {
            showError("Could not find sourcefolder.");
            return;
        }
        monitor.subTask("getting package...");
        monitor.worked(1);
        // Unlike the source folder lookup above, this call may create the package folders when
        // they are absent.
        IContainer fileContainer = namingEnvironment.createPackage(sourceFolder,
                packageName);
        if (fileContainer == null || !fileContainer.exists()) {
            showError("Could not find/create package.");
            return;
        }
        monitor.subTask("getting file...");
        monitor.worked(1);
        fFile = fileContainer.getFile(new Path(className + ".as"));
        // Both extensions are checked so the new interface does not share its name with an
        // existing .as or .mxml type in the same package.
        if (fFile.exists()) {
            showError("File already exists.");
            return;
        }
        IFile mxmlFile = fileContainer.getFile(new Path(className + ".mxml"));
        if (mxmlFile.exists()) {
            showError("File already exists.");
            return;
        }
        monitor.subTask("create file...");
        monitor.worked(1);
        // The project's line delimiter is added after non-empty template text so each comment ends
        // on its own line in the generated source.
        String DELIMITER = DocumentUtil.getDefaultLineDelimiter(project);
        try {
            String headercomment = solveTemplate("typeheader", fFile);
            // An empty template result becomes null, so the rewriter receives no comment rather
            // than an empty string.
            if (headercomment.length() > 0) {
                headercomment += DELIMITER;
            } else
                headercomment = null;

            String typecomment = solveTemplate("typecomment", fFile);
            if (typecomment.length() > 0) {
                typecomment += DELIMITER;
            } else
                typecomment = null;

            IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
            IEditDOM node = rewriter.createTopLevelInterface(packageName,
                    className, interfaces, isPublic, isInternal,
                    headercomment, typecomment, project);

            IDocumentCreator creator = flashProject.getServiceFactory().getDocumentCreator();
            IDocument document = creator.createFrom(node);
            // getBytes() encodes with the file's charset.
            ByteArrayInputStream is = new ByteArrayInputStream(document.get()
                    .getBytes(fFile.getCharset()));
            // With IResource.NONE, create throws CoreException if the file appeared after the
            // exists check; the catch below reports it.
            fFile.create(is, IResource.NONE, monitor);
            is.close();
            monitor.setTaskName("Opening file for editing...");
            // Opening an editor needs the UI thread, but this method runs on the forked worker, so
            // the work is queued asynchronously and may run after the operation returns.
            getShell().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    try {
                        IWorkbenchPage page = PlatformUI.getWorkbench()
                                .getActiveWorkbenchWindow().getActivePage();
                        IDE.openEditor(page, fFile);
                        // Set only after openEditor returns; a CoreException while opening leaves
                        // it false.
                        fFinished = true;
                        IFDTEditorRepository repository = FDTUIServices.instance().getEditorRepository();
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

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        fSelection = selection;
    }

    public boolean fClassInputEnabled;

    public void setClassInputEnabled(boolean classInputEnabled) {
        fClassInputEnabled = classInputEnabled;
    }

    public String typeName;

    public String packageName;

    @Override
    public void setName(String name) {
        // Example: "com.foo.IBar" splits at the last dot into typeName "IBar" and packageName
        // "com.foo". A name with no dot sets only typeName and leaves packageName as it was. Call
        // this before addPages for the values to reach the page.
        String typeName = name;
        if (name != null && name.contains(".")) {
            int lastIndexOf = name.lastIndexOf('.');
            typeName = name.substring(lastIndexOf + 1);
            packageName = name.substring(0, lastIndexOf);
        }
        this.typeName = typeName;
    }

    public boolean hasFinished() {
        return fFinished;
    }

    public String getResultPackage() {
        return fResultPackage;
    }

    @Override
    public String getFullQualifiedString() {
        return fullQualifiedString;
    }

}

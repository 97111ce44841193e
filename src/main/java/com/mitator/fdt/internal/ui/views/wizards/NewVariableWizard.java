/*
 * Creates an ActionScript file that holds one variable or constant declaration, then opens it in
 * an editor. addPages takes the first selected resource, builds its project if it is unbuilt, and
 * creates the page. performFinish copies the form's values and runs doFinish in a forked,
 * non-cancelable operation. doFinish resolves the source folder and package, refuses an existing
 * file, and builds the text from templates. It then formats and writes the file and opens it later
 * on the UI thread. Protected hooks let subclasses reuse this flow for other elements.
 */
package com.mitator.fdt.internal.ui.views.wizards;

import com.mitator.fdt.core.code.generator.AS3TemplateCollection;
import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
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
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class NewVariableWizard extends AbstractNewWizard {
	private IStructuredSelection fSelection;

	private NewVariableWizardPage page;

	private IResource fResource;

	private IFile fFile;

	public boolean fClassInputEnabled;

	/**
	 * Set through setName and copied into the page by addPages, so it only takes effect when set
	 * before pages are added.
	 */
	public String fNewTypeName;

	/**
	 * Becomes true only once the editor has been opened on the UI thread.
	 */
	private boolean fFinished = false;

	private String fResultPackage;

	private String fullQualifiedString;

	public NewVariableWizard() {
		setWindowTitle("New ActionScript Variable");
		setNeedsProgressMonitor(false);
	}

	/**
	 * Adding the page to the wizard.
	 */

	public void addPages() {
		fResource = null;
		// fSelection comes from init, which must run first. A non-resource selection leaves
		// fResource null, and the page then shows its error composite.
		if (fSelection.getFirstElement() instanceof IResource) {
			fResource = (IResource) fSelection.getFirstElement();
			FDTUIPlugin.ifProjectIsUnbuildBuildComplete(fResource.getProject(),
					null);
		}
		page = createPage(fResource);
		addPage(page);
		if (fNewTypeName != null) {
			page.setInterfaceName(fNewTypeName);
		}
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */

	public boolean performFinish() {
		// When the page shows its error composite, Finish closes the wizard and creates nothing.
		if (!(page.control instanceof IVariableWizardComposite)) {
			return true;
		}
		IVariableWizardComposite control = ((IVariableWizardComposite) page.control);
		// The values are read here on the UI thread into finals because the operation runs on
		// another thread, where widgets cannot be read.
		final String sourceFolder = control.getSourceFolder();
		final String packageName = control.getPackageName();
		fResultPackage = packageName;
		final String variableName = control.getVariableName();
		final String typeName = control.getTypeName();
		final boolean isPublic = control.isPublicChecked();
		final boolean isConstant = control.isConstantChecked();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(sourceFolder, packageName, variableName, typeName,
							isPublic, isConstant, monitor);
				} catch (Exception e) {
					FDTUIPlugin.log(e);
					// Exceptions are logged and shown rather than rethrown, so the container's run
					// returns normally and performFinish returns true.
					showError(e.getMessage());
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// fork true runs the operation off the UI thread; cancelable false gives the user no
			// cancel.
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

	/**
	 * The worker method. It will find the container, create the file and open
	 * the editor on the newly created file.
	 */

	protected void doFinish(final String sourceFolder,
			final String packageName, final String variableName,
			final String typeName, final boolean isPublic,
			final boolean isConstant, IProgressMonitor monitor) {
		// Package "a.b" with name "Foo" gives "a.b.Foo", and a null or empty package gives "Foo".
		// It is set before any check, so it is set even when creation fails.
		fullQualifiedString = packageName == null || packageName.equals("") ? variableName
				: packageName + "." + variableName;

		// The task has 10 units, of which the four steps below report one each.
		monitor.beginTask("Creating " + getElementKind() + " " + variableName, 10);
		IProject project = fResource.getProject();
		monitor.subTask("getting sourcefolder...");
		monitor.worked(1);
		INamingEnvironment namingEnvironment = project
				.getAdapter(IFlashProject.class).getNamingEnvironment();
		IContainer sourceFolderContainer = namingEnvironment
				.getContainerForSourceFolder(sourceFolder);
		if (sourceFolderContainer == null || !sourceFolderContainer.exists()) {
			showError("Could not find sourcefolder.");
			return;
		}

		monitor.subTask("getting package...");
		monitor.worked(1);
		IContainer fileContainer = namingEnvironment.createPackage(
				sourceFolder, packageName);
		if (fileContainer == null || !fileContainer.exists()) {
			showError("Could not find/create package.");
			return;
		}
		monitor.subTask("getting file...");
		monitor.worked(1);
		fFile = fileContainer.getFile(new Path(variableName + ".as"));
		if (fFile.exists()) {
			showError("File already exists.");
			return;
		}
		// An existing .as file or an .mxml file with the same base name both block creation.
		IFile mxmlFile = fileContainer.getFile(new Path(variableName + ".mxml"));
		if (mxmlFile.exists()) {
			showError("File already exists.");
			return;
		}

		monitor.subTask("create file...");
		monitor.worked(1);
		String DELIMITER = DocumentUtil.getDefaultLineDelimiter(project);
		try {

			// put the typeheader on first line
			String packageHeader = solveTemplate("typeheader", fFile);
			if (packageHeader.length() > 0)
				packageHeader += DELIMITER;
			else
				packageHeader = null;
			String comment = solveTemplate("typecomment", fFile);
			if (comment.length() > 0)
				comment += DELIMITER;
			else
				comment = null;

			
			
			IFlashProject flashProject = project
					.getAdapter(IFlashProject.class);
			AS3TemplateCollection tc = AS3TemplateCollection.INSTANCE;

			Type type;
			// An empty type name uses the hook's type; anything else is read as a fully qualified
			// name.
			if ("".equals(typeName))
				type = getEmptyTypeNameType();
			else
				type = Type.createFromFullQualified(typeName);

			CodeGenerator v = createDeclaration(tc, variableName, type, isConstant);

			Collection<Modifier> modifiers = Collections.emptySet();
			if (isPublic) {
				modifiers = EnumSet.of(Modifier.PUBLIC);
			}

			// The text nests from the inside out: declaration, modifiers, comment, an optional
			// import in front, then the package declaration around all of it.
			CodeGenerator content = tc.modifiable(modifiers, v);
			content = tc.commentedContent(comment, content);
			// An import is added only when the type has a package that differs from the file's.
			// For example, flash.display.Sprite in package com.app is imported, while a type in
			// com.app or a top-level type is not.
			if (!"".equals(type.getPackageName())
					&& !packageName.equals(type.getPackageName())) {
				content = tc.concat(new CodeGenerator[] { tc.importStatement(typeName), content });
			}
			CodeGenerator pd = tc.packageDeclaration(packageHeader,
					packageName, content);

			String documentText = pd.generate("", DELIMITER);

			IDocument document = new Document(documentText);

			// The project's formatter returns an edit that is applied to the in-memory document
			// before it is written.
			TextEdit te = flashProject.getServiceFactory().getFormatter(fFile)
					.format(document);
			te.apply(document);

			// getBytes() uses the file's charset.
			ByteArrayInputStream is = new ByteArrayInputStream(document.get().getBytes(fFile.getCharset()));
			// With IResource.NONE, create fails with a CoreException if the file appeared
			// meanwhile.
			fFile.create(is, IResource.NONE, monitor);
			is.close();

			monitor.setTaskName("Opening file for editing...");
			// The editor must open on the display thread. performFinish can return before this
			// runs, so hasFinished may still be false right afterwards.
			getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					try {
						IWorkbenchPage page = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage();
						IDE.openEditor(page, fFile);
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
		} catch (FormatterException e) {
			FDTUIPlugin.log(e);
			showError(e.getMessage());
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
			showError(e.getMessage());
		}
	}

	/**
	 * The page that holds the form; subclasses for other elements give their own page.
	 */
	protected NewVariableWizardPage createPage(IResource resource) {
		return new NewVariableWizardPage(this, resource);
	}

	/**
	 * The element's kind as the progress task names it.
	 */
	protected String getElementKind() {
		return "Variable";
	}

	/**
	 * The type an empty type name gives: the untyped star type.
	 */
	protected Type getEmptyTypeNameType() {
		return Type.STAR;
	}

	/**
	 * The declaration the file holds: a constant or a variable of the type.
	 */
	protected CodeGenerator createDeclaration(AS3TemplateCollection tc, String name, Type type,
			boolean isConstant) {
		if (isConstant)
			return tc.constant(name, type, null);
		return tc.variable(name, type, null);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fSelection = selection;
	}

	public void setClassInputEnabled(boolean classInputEnabled) {
		this.fClassInputEnabled = classInputEnabled;
	}

	@Override
	public void setName(String name) {
		this.fNewTypeName = name;
	}

	public boolean hasFinished() {
		return fFinished;
	}


	/**
	 * Set at the start of performFinish, so it holds the chosen package even when creation fails.
	 */
	public String getResultPackage() {
		return fResultPackage;
	}

	public String getFullQualifiedString() {
		return fullQualifiedString;
	}
}

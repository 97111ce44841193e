package com.mitator.fdt.internal.ui;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.IRenameProcessorFactory;
import com.mitator.fdt.core.refactoring.RenameTypeProcessor;
import com.mitator.fdt.core.refactoring.tagging.INameUpdating;
import com.mitator.fdt.internal.ui.editor.actions.ASQuickFormat;
import com.mitator.fdt.internal.ui.editor.actions.OrganizeImportsActionDelegate;
import com.mitator.fdt.internal.ui.refactoring.MoveManager;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.IApiServices;
import com.mitator.fdt.ui.IElementDescriptor;
import com.mitator.fdt.ui.UIActions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.PerformChangeOperation;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The services of IApiServices, built on the program's own actions: organize imports and format
 * as in the Flash Explorer, project builds, dirty editors, and rename and move refactorings run
 * without wizards.
 */
public class ApiServices implements IApiServices {

	/**
	 * A type of a file, or a member of it, as named by the caller; resolved against the model when
	 * used.
	 */
	private static class ElementDescriptor implements IElementDescriptor {
		final IFile file;
		final String typeName;
		final Boolean isClass;
		final String memberName;
		final MemberType memberType;
		final String detail;

		ElementDescriptor(IFile file, String typeName, Boolean isClass, String memberName, MemberType memberType,
				String detail) {
			this.file = file;
			this.typeName = typeName;
			this.isClass = isClass;
			this.memberName = memberName;
			this.memberType = memberType;
			this.detail = detail;
		}

		public String toString() {
			return file.getFullPath() + " " + typeName + (memberName == null ? "" : "." + memberName);
		}
	}

	public ApiServices() throws CoreException {
	}

	public boolean organizeImports(Collection<? extends IFile> files, IProgressMonitor progressMonitor)
			throws CoreException {
		if (files.isEmpty()) {
			return false;
		}
		new OrganizeImportsActionDelegate().organizeImportsForFiles(files, files.size() > 1, getShell(),
				monitor(progressMonitor), true);
		return true;
	}

	public boolean format(Collection<? extends IFile> files, IProgressMonitor progressMonitor) throws CoreException {
		if (files.isEmpty()) {
			return false;
		}
		new ASQuickFormat().formatFiles(files, monitor(progressMonitor), true);
		return true;
	}

	public void incrementalBuildTrigger(IProject project, IProgressMonitor monitor) throws CoreException {
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor(monitor));
	}

	public void buildTrigger(IProject project, IProgressMonitor monitor) throws CoreException {
		project.build(IncrementalProjectBuilder.FULL_BUILD, monitor(monitor));
	}

	/**
	 * The files of all dirty editors in all workbench windows.
	 */
	public List<IFile> getUnsavedFiles() {
		final List<IFile> result = new ArrayList<IFile>();
		runInUI(new Runnable() {
			public void run() {
				for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
					for (IWorkbenchPage page : window.getPages()) {
						for (IEditorPart editor : page.getDirtyEditors()) {
							IEditorInput input = editor.getEditorInput();
							if (input instanceof IFileEditorInput) {
								IFile file = ((IFileEditorInput) input).getFile();
								if (!result.contains(file)) {
									result.add(file);
								}
							}
						}
					}
				}
			}
		});
		return result;
	}

	/**
	 * Saves all dirty editors without asking; false if saving was cancelled or failed.
	 */
	public boolean saveFiles() {
		final boolean[] saved = new boolean[1];
		runInUI(new Runnable() {
			public void run() {
				saved[0] = PlatformUI.getWorkbench().saveAllEditors(false);
			}
		});
		return saved[0];
	}

	/**
	 * @param f the file declaring the type
	 * @param typeName the type's name
	 * @param isClass TRUE for a class, FALSE for an interface, null for either
	 * @param memberName a member of the type, or null for the type itself
	 * @param memberType the kind of that member, or null for any
	 * @param detail kept with the descriptor for the caller
	 */
	public IElementDescriptor getElementDescriptor(IFile f, String typeName, Boolean isClass, String memberName,
			MemberType memberType, String detail) {
		return new ElementDescriptor(f, typeName, isClass, memberName, memberType, detail);
	}

	/**
	 * Opens the element's file and selects its declaration.
	 */
	public void jumpToEditorOf(IElementDescriptor descriptor) {
		final ElementDescriptor element = (ElementDescriptor) descriptor;
		final ICompilationUnit cu = getCompilationUnit(element.file);
		final IOuterModelElement target = resolve(element, cu);
		if (target == null) {
			return;
		}
		runInUI(new Runnable() {
			public void run() {
				target.performActionOnSource(UIActions.OPEN_EDITOR, cu.getBuildContext());
			}
		});
	}

	/**
	 * Renames the type, with its file, or the member, and updates the references.
	 */
	public RefactoringStatus renameRefactoring(IElementDescriptor descriptor, String newName, IProgressMonitor monitor) {
		ElementDescriptor element = (ElementDescriptor) descriptor;
		ICompilationUnit cu = getCompilationUnit(element.file);
		IOuterModelElement target = resolve(element, cu);
		if (target == null) {
			return RefactoringStatus.createFatalErrorStatus("Cannot find " + element);
		}
		IMasterModel master = cu.getAST().getMasterModel();
		IBuildContext buildContext = cu.getBuildContext();
		RenameProcessor processor;
		if (target == master) {
			processor = new RenameTypeProcessor(master.getDeclarationBinding(), element.file);
		} else {
			IRenameProcessorFactory factory = (IRenameProcessorFactory) master.performActionOnSource(
					CoreActions.GET_RENAME_PROCESSOR_FACTORY, buildContext);
			int offset = getDeclarationOffset(target, buildContext);
			processor = factory == null || offset < 0 ? null : factory.getProcessorForOffset(offset);
		}
		if (processor == null) {
			return RefactoringStatus.createFatalErrorStatus("Cannot rename " + element);
		}
		if (processor instanceof INameUpdating) {
			((INameUpdating) processor).setNewElementName(newName);
		}
		try {
			return perform(new RenameRefactoring(processor), monitor(monitor));
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
			return RefactoringStatus.createFatalErrorStatus(e.getMessage());
		}
	}

	public RefactoringStatus moveRefactoring(Collection<? extends IResource> sources, IContainer destination,
			IProgressMonitor monitor) {
		try {
			return new MoveManager().doMoveElements(sources, destination, monitor(monitor));
		} catch (CoreException e) {
			FDTUIPlugin.log(e);
			return RefactoringStatus.createFatalErrorStatus(e.getMessage());
		}
	}

	/**
	 * Checks the conditions and, if all are met, performs the change with undo support. The first
	 * status that is not OK is returned without changing anything.
	 */
	private RefactoringStatus perform(Refactoring refactoring, IProgressMonitor monitor) throws CoreException {
		RefactoringStatus status = refactoring.checkInitialConditions(monitor);
		if (!status.isOK()) {
			return status;
		}
		status = refactoring.checkFinalConditions(monitor);
		if (!status.isOK()) {
			return status;
		}
		Change change = refactoring.createChange(monitor);
		change.initializeValidationData(monitor);
		PerformChangeOperation operation = new PerformChangeOperation(change);
		operation.setUndoManager(RefactoringCore.getUndoManager(), refactoring.getName());
		operation.run(monitor);
		RefactoringStatus validationStatus = operation.getValidationStatus();
		if (validationStatus != null && validationStatus.hasFatalError()) {
			return validationStatus;
		}
		return status;
	}

	private ICompilationUnit getCompilationUnit(IFile file) {
		// The model of an unbuilt project is built first.
		FDTUIPlugin.ifProjectIsUnbuildBuildComplete(file.getProject(), null);
		return file.getAdapter(ICompilationUnit.class);
	}

	/**
	 * The file's type, or its member of the given name and kind; null if there is none.
	 */
	private IOuterModelElement resolve(ElementDescriptor element, ICompilationUnit cu) {
		if (cu == null || cu.getAST() == null) {
			return null;
		}
		IMasterModel master = cu.getAST().getMasterModel();
		if (master == null) {
			return null;
		}
		if (element.typeName != null) {
			String simpleName = element.typeName.substring(element.typeName.lastIndexOf('.') + 1);
			if (!simpleName.equals(master.getName())) {
				return null;
			}
		}
		if (element.isClass != null && element.isClass.booleanValue() != (master instanceof IClassModel)) {
			return null;
		}
		if (element.memberName == null) {
			return master;
		}
		for (IOuterModelElement child : master.getChildrenIncludingLocals()) {
			if (element.memberName.equals(child.getName())
					&& (element.memberType == null || element.memberType.matchesOutermodelClass(child))) {
				return child;
			}
		}
		return null;
	}

	private int getDeclarationOffset(IOuterModelElement element, IBuildContext buildContext) {
		Object source = element.getSource(buildContext);
		if (source instanceof IDeclaration && ((IDeclaration) source).getDeclarationName() != null) {
			return ((IDeclaration) source).getDeclarationName().getOffset();
		}
		if (source instanceof INode) {
			return ((INode) source).getOffset();
		}
		return -1;
	}

	private static IProgressMonitor monitor(IProgressMonitor monitor) {
		return monitor == null ? new NullProgressMonitor() : monitor;
	}

	private static Shell getShell() {
		final Shell[] shell = new Shell[1];
		runInUI(new Runnable() {
			public void run() {
				shell[0] = FDTUIPlugin.getActiveWorkbenchShell();
			}
		});
		return shell[0];
	}

	private static void runInUI(Runnable runnable) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (Display.getCurrent() == display) {
			runnable.run();
		} else {
			display.syncExec(runnable);
		}
	}
}

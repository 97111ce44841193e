/*
 * Starts a rename refactoring for the selected folder or file, or for the code at the editor
 * offset. run saves all editors, then runs once the project is built, checks the lock on a
 * resource and calls doRename. doRename picks a rename processor, asks about locked projects when
 * a processor element is a binding, and opens the rename wizard. getProcessorForFile and
 * getProcessorForCU choose between renaming a resource, a type or the element at an offset.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.IRenameProcessorFactory;
import com.mitator.fdt.core.refactoring.RenameResourceProcessor;
import com.mitator.fdt.core.refactoring.RenameTypeProcessor;
import com.mitator.fdt.core.refactoring2.RenamePackageProcessor;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.refactoring.RenameResourceWizard;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;
import com.mitator.fdt.ui.util.LockedDialog;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorer;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;
import org.eclipse.ltk.core.refactoring.participants.RenameRefactoring;
import org.eclipse.ltk.ui.refactoring.RefactoringWizardOpenOperation;

public class RenameActionDelegate extends AbstractFDTActionDelegate {

    @Override
    public void	run(IAction action){
    	// Nothing happens when saveAllEditors returns false.
    	if (!saveAllEditors()) return;
    	FDTUIPlugin.runAfterProjectIsBuildInUIThread("Rename refactoring", getProject(), true, new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				IResource resource = null;
				// Candidates are tried in the order project, folder, file, editor file, and the
				// first non-null one is checked for a lock.
				if (resource == null) resource = getProject();
				if (resource == null) resource = getFolder();
				if (resource == null) resource = getFile();
				if (resource == null) resource = getEditor().getEditorFile();
				
				if (LockedDialog.isNotLocked("Rename refactoring", resource)) doRename();
			}
    	});
    }

    private void doRename() {
    	Object o = null;
		IFile file = getFile();
		String scopeId = "";
		// A folder takes precedence over a file; a folder that is a package gets a package
		// processor, any other folder a plain resource rename.
		if(getFolder() != null){
			if(getFolder().getAdapter(IFlashFolder.class).isPackage()){
				o = new RenamePackageProcessor(getFolder());
			} else o = new RenameResourceProcessor(getFolder());
		} else if (file != null) {
    		o = getProcessorForFile(file);
    	} else {
    		IResource resource = getResource();
    		if (resource != null) o = new RenameResourceProcessor(resource);
    	}
		
    	if (o != null) {
    		Refactoring refactoring = new RenameRefactoring((RenameProcessor)o);
    		
    		boolean isProjectLocked = false;
    		// Stops at the first binding whose target resolves while the file's project is locked;
    		// the rename is cancelled only if LockedDialog reports the project as locked.
    		for ( Object element : ((RenameProcessor)o).getElements() ){
    			if (element instanceof Binding){
					IFlashProject flashProject = file.getProject().getAdapter(IFlashProject.class);
					IBuildContext buildContext = flashProject.getProjectModel().getBuildContext();
					IOuterModelElement iome = ((Binding)element).getTarget(buildContext);
					if(iome != null && flashProject.isLocked()){
						isProjectLocked = !LockedDialog.isNotLocked("Rename refactoring", flashProject.getProject());
						break;
					}
    			}
    		}
			if(!isProjectLocked){
    			RenameResourceWizard wizard = null;
				wizard = new RenameResourceWizard(refactoring);
				RefactoringWizardOpenOperation op = new RefactoringWizardOpenOperation(wizard);
				try {
					String titleForFailedChecks = scopeId + "";
					// An interrupted wizard operation ends the method quietly.
					op.run(getPart().getSite().getShell(), titleForFailedChecks);
				} catch (InterruptedException e) {
					return;
				}
				
			}
    	}
			
    }

	/**
	 * Classpath files trigger a full build first if the project is unbuilt. From the Flash
	 * Explorer, a source that is not modifiable gets a resource rename, and otherwise the
	 * declaration binding is renamed through a type processor. From the editor the processor
	 * depends on the offset. A missing compilation unit or AST, or a file outside the classpath,
	 * gives a resource rename. Any other part leaves the result null, so doRename does nothing.
	 */
	private RenameProcessor getProcessorForFile(IFile file) {
		Object o = null;
		IFlashFile flashFile = file.getAdapter(IFlashFile.class);
		if (flashFile.isBelongToClasspath()) {
			FDTUIPlugin.ifProjectIsUnbuildBuildComplete(file.getProject(), null);
			ICompilationUnit cu = file.getAdapter(ICompilationUnit.class);
			if (cu != null && cu.getAST() != null) {
				if (getPart() instanceof FlashExplorer) {
					IMasterModel masterModel = cu.getAST().getMasterModel();
					if (!(Boolean)masterModel.performActionOnSource(CoreActions.IS_SOURCE_MODIFICABLE, cu.getBuildContext())) {
						o = new RenameResourceProcessor(file);
    				} else {
    					Binding binding = masterModel.getDeclarationBinding();
    					o = new RenameTypeProcessor(binding, file);
    				}
    			} else if (getPart() instanceof IFDTEditor) {
    				o = getProcessorForCU(cu, getOffset());
    			}
    		} else {
    			o = new RenameResourceProcessor(file);
    		}
    	} else {
    		o = new RenameResourceProcessor(file);
    	}
    	return (RenameProcessor)o;
	}

	/**
	 * The factory comes from the master model; a null factory yields null. Otherwise it returns
	 * the processor for the offset, after any warning has been shown.
	 */
	protected RenameProcessor getProcessorForCU(ICompilationUnit cu, int offset) {
		IRenameProcessorFactory rpf = (IRenameProcessorFactory)cu.getAST().getMasterModel().performActionOnSource(CoreActions.GET_RENAME_PROCESSOR_FACTORY, cu.getBuildContext());
		if(rpf == null) return null;
		
		RenameProcessor processor = rpf.getProcessorForOffset(offset);
		showWarning(rpf, cu);
		return processor;
	}

	/**
	 * Only the IMPOSSIBLE warning type opens a dialog; other types are silent.
	 */
	protected void showWarning(IRenameProcessorFactory rpf, ICompilationUnit cu) {
		switch (rpf.getWarningType()) {
		case IMPOSSIBLE: MessageDialog.openWarning(null, "Rename Refactoring", "Rename refactoring is impossible for current selection"); break;
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}

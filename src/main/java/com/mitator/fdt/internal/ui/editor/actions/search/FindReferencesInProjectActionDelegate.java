/*
 * Searches the editor's own project for references to the element at the current offset. The
 * editor's compilation unit supplies the AST, the node at the offset is turned by SearchHelper
 * into a binding and build context, and those feed an FDTSearchQuery that runs in the foreground
 * under the workbench progress service.
 */
package com.mitator.fdt.internal.ui.editor.actions.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.search.FDTSearchScopeFactory;
import com.mitator.fdt.internal.ui.search.FDTSearchQuery;
import com.mitator.fdt.internal.ui.search.SearchHelper;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class FindReferencesInProjectActionDelegate extends AbstractFDTActionDelegate {

	public void run(IAction action) {
        ICompilationUnit primaryModelElement = getEditor().getCompilationUnit();
        // With no compilation unit there is no AST to look up, so the action does nothing.
        if (primaryModelElement == null) {
            return;
        }
        CommonNode node = primaryModelElement.getAST().getNodeAt(
                getOffset());
        SearchHelper.SearchPatternData searchPatternData = SearchHelper.determineInitValuesFrom(node);
        // A node that yields no search pattern data ends the action without a search.
        if (searchPatternData == null) {
            return;
        }
       
        // The scope holds only the compilation unit's project, so references in other projects are
        // not searched.
        FDTSearchQuery textSearchJob = new FDTSearchQuery(searchPatternData.getBinding(), 
        		searchPatternData.getBuildContext(), 
                FDTSearchScopeFactory.getInstance().createFDTSearchScope(new IProject[] {primaryModelElement.getProject()}), 2);
		
		// Runs the query synchronously under the workbench progress service rather than as a
		// background job.
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
		NewSearchUI.runQueryInForeground(progressService, textSearchJob);
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

}

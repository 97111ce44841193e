/*
 * Finds the declaration under the caret in the active editor and, when documentation for it can be
 * located, hands the built ASDoc link to the caller's launch action. openASDoc stores the active
 * editor and its flash project in fields. It then looks up the AST node at the selection offset,
 * steps from a token up to its parent while keeping the token text, and resolves the declaration.
 * Finally it asks ASDocLinkCreatorFactory for a link creator. Nothing is launched if the unit has
 * no AST, the node cannot be resolved, or no creator or documentation is found.
 */
package com.mitator.ui.asDoc.actions;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.ui.asDoc.linkcreator.IASDocLinkCreator;
import com.mitator.ui.asDoc.linkcreator.factory.ASDocLinkCreatorFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class ASDocLauncher {

	private IFDTEditor fdtEditor;
	private IFlashProject flashProject;

	public void openASDoc(IASDocLaunchAction launchAction) {
		// Both fields are overwritten on every call, so they always reflect the editor that was
		// active for the latest request.
		fdtEditor = getActiveFDTEditor();
		flashProject = getFlashProject(fdtEditor);
		
		ICompilationUnit compilationUnit = fdtEditor.getCompilationUnit(); 

		// Without a parsed AST there is no node to look up, so the method returns quietly.
		if (compilationUnit == null || compilationUnit.getAST() == null) {
			return;
		}
	
		int offset = getOffset(fdtEditor);
	
		CommonNode activeNode = compilationUnit.getAST().getNodeAt(offset);

		ASDocLinkCreatorFactory asDocLinkCreatorFactory = new ASDocLinkCreatorFactory(flashProject);

		// Stays empty unless the caret sits on a token; the factory receives it either way.
		String tokenText = "";
		
		// A token carries only text, so its parent node is the one that may bind to a declaration.
		if (activeNode instanceof DOMToken) {
			tokenText = ((DOMToken) activeNode).getText();
			activeNode = activeNode.getNodeParent();
		}

        if(isBindableAndCanBeResolved(activeNode)) {
			IOuterModelElement outerModelElement = ((IDeclarationBindable) activeNode).getDeclarationTarget(compilationUnit.getBuildContext());
			IASDocLinkCreator linkCreator = asDocLinkCreatorFactory.createASDocLinkCreator(outerModelElement, tokenText);
			
			// The creator may be null, for example for an element kind the factory does not
			// handle.
			if (linkCreator != null && linkCreator.isASDocAvailable()) {
				String asDocLink = linkCreator.createASDocLink();
				launchAction.launchASDoc(asDocLink);
			}
		}
			
	}

	/**
	 * True only when the node is an IDeclarationBindable whose declaration binding reports that it
	 * can be resolved.
	 */
	private boolean isBindableAndCanBeResolved(CommonNode node) {
		if (node instanceof IDeclarationBindable) {
			IDeclarationBindable bindableNode = (IDeclarationBindable) node;
			if (bindableNode.getDeclarationBinding().canBeResolved()) {
				return true;
			}
		}
		return false;
	}

	private IFDTEditor getActiveFDTEditor() {
		IEditorPart activeEditor = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// The cast assumes the active editor is an IFDTEditor.
		return (IFDTEditor) activeEditor;
	}

	private IFlashProject getFlashProject(IFDTEditor fdtEditor) {
		
		IProject project = fdtEditor.getProject();

		return project.getAdapter(IFlashProject.class);
	}
	
	private int getOffset(IFDTEditor editor) {
		// The start of the current text selection is used, so with a range selected the lookup
		// happens at its first character.
		return ((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset();
	}
}

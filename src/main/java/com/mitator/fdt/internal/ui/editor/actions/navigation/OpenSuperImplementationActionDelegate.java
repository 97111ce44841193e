/*
 * Jumps from a member function to the member it overrides or implements. The node at the caret, or
 * the scope enclosing it, must be a member function declaration. That declaration is resolved to
 * its model through the unit's build context. The model from getOverriding is opened when present;
 * otherwise the one from getImplementing is opened. Each failed step ends the action quietly
 * without opening anything.
 */
package com.mitator.fdt.internal.ui.editor.actions.navigation;

import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class OpenSuperImplementationActionDelegate extends AbstractFDTActionDelegate {

	public void run(IAction action) {
		openDeclaration();
	}

	private void openDeclaration() {
		IFDTEditor editor = getEditor();
		// Without an active editor there is no compilation unit to search, so the action does
		// nothing.
		if (editor == null) {
			return;
		}
		ICompilationUnit cu = editor.getCompilationUnit();
		Object found = cu.getAST().getNodeAt(getOffset());
		// A null result or a non-INode node stops here, before any scope lookup.
		if (!(found instanceof INode)) {
			return;
		}
		INode nodeAt = (INode) found;
		IImportHandler scope = null;
		// A node that is itself a scope, such as the function declaration, is used directly. Any
		// other node uses its enclosing scope, so a caret anywhere inside a function body still
		// finds that function.
		if (nodeAt instanceof IScope) {
			scope = (IImportHandler) nodeAt;
		} else {
			scope = nodeAt.getScope();
		}
		if (scope instanceof IMemberFunctionDeclaration) {  
			IBuildContext buildContext = cu.getBuildContext();
			IOuterModelElement member = ((IMemberFunctionDeclaration) scope).getDeclarationTarget(buildContext);
			if (member instanceof IMemberFunctionModel) { 
				IMemberFunctionModel memberFunc = (IMemberFunctionModel) member;
				IMemberFunctionModel overriding = memberFunc.getOverriding(buildContext);
				// The overridden member takes priority; the implemented member is tried only when
				// there is none.
				if (overriding != null) {
					open(overriding, buildContext);
				} else {
					IMemberFunctionModel implementing = memberFunc.getImplementing(buildContext);
					if (implementing != null) {
						open(implementing, buildContext);
					}
					
				}
			}
		}
	}

	private void open(IOuterModelElement model, IBuildContext buildContext) {
		// A null model is ignored, so callers need not check before opening.
		if (model != null) {
			model.performActionOnSource(UIActions.OPEN_EDITOR, buildContext);
		}
	}

	/**
	 * Selection is not tracked; run reads the caret offset directly.
	 */
	public void selectionChanged(IAction action, ISelection selection) {

	}
	
}

/*
 * Opens the type associated with the AST node at the editor's caret rather than its declaration.
 * getDeclarationTarget selects a resolution per node kind. run then opens the result with the
 * compilation unit's build context. Unlike the declaration action, it resolves listed literal
 * kinds through their type binding, it checks a literal's referring type before its kind, and it
 * includes TYPE_NAME. It returns nothing for import names and has no MXML state branch.
 * ITypeReference is also tested before IStandaloneTypeReference here, the reverse of the
 * declaration action's order.
 */
package com.mitator.fdt.internal.ui.editor.actions.navigation;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.actions.AbstractFDTActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class OpenTypeActionDelegate extends AbstractFDTActionDelegate {


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// A null target, from an unmatched or unbound node, leaves the editor unchanged.
		IOuterModelElement target = getDeclarationTarget();
		if (target != null) {
			// The compilation unit is fetched again only to supply the build context for opening.
			ICompilationUnit cu = getEditor().getCompilationUnit();
			target.performActionOnSource(UIActions.OPEN_EDITOR, cu.getBuildContext());
		}
	}

	private IOuterModelElement getDeclarationTarget() {
		ICompilationUnit cu = getEditor().getCompilationUnit();
		CommonNode nodeAt = cu.getAST().getNodeAt(getOffset());
		// The context may be null; it is passed on unchanged to each resolver.
		IBuildContext buildContext = cu.getBuildContext();
		// This test comes before IStandaloneTypeReference, so a node implementing both resolves
		// here.
		if (nodeAt instanceof ITypeReference) {
			return ((ITypeReference) nodeAt).getDeclarationTarget(buildContext);
		} else if (nodeAt instanceof IStandaloneTypeReference) {
			return ((IStandaloneTypeReference) nodeAt).getDeclarationTarget(buildContext);
		} else if (nodeAt instanceof IImportName) {
			// Import names deliberately yield no target in this action.
			return null;
		} else if (nodeAt instanceof ILiteral) {
			ILiteral literal = (ILiteral) nodeAt;
			// A literal that already refers to a type opens that type, whatever its literal kind.
			if (literal.getReferingTypeTarget() != null) {
				return literal.getReferingTypeTarget();
			}
			LiteralType literalType = literal.getLiteralType();
			if (literalType == LiteralType.VARIABLE_NAME || literalType == LiteralType.FUNCTION_NAME || 
					literalType == LiteralType.TYPE_NAME || literalType == LiteralType.CONSTRUCTOR
					|| literalType == LiteralType.CAST
					|| literalType == LiteralType.SETTER
					|| literalType == LiteralType.GETTER || literalType == LiteralType.THIS
					|| literalType == LiteralType.SUPER || literalType == LiteralType.NAMESPACE) {
				// For variables, functions, accessors, casts, this, super and the rest, this opens
				// the type bound to the expression, not the place where the name is declared.
				return literal.getTypeBinding().getTarget(buildContext);
			}
			
		} else if (nodeAt instanceof INamespaceName) {
			INamespaceName name = (INamespaceName) nodeAt;
			INode parent = name.getNodeParent();
			// Namespace names resolve through a bindable parent, the same way as in the
			// declaration action.
			if (parent instanceof IDeclarationBindable) {
				IDeclarationBindable bindable = (IDeclarationBindable) parent;
				return bindable.getDeclarationTarget(buildContext);
			}
		} else if (nodeAt instanceof IModifierName) {
			IModifierName modifierName = (IModifierName) nodeAt;
			// Modifier names and namespace qualifiers open only after a successful binding.
			// Unbound ones fall to return null.
			if (modifierName.isBoundSuccessful()) {
				return modifierName.getDeclarationTarget(buildContext);
			}
		} else if (nodeAt instanceof INamespaceQualifier) {
			INamespaceQualifier qualifier = (INamespaceQualifier) nodeAt;
			if (qualifier.isBoundSuccessful()) {
				return qualifier.getDeclarationTarget(buildContext);
			}
		}

		// Every other node kind, and a null node, yields no target.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

}

/*
 * Opens the source of the declaration behind the AST node at the editor's caret offset. run looks
 * up that node in the compilation unit's AST and hands it to the static openDeclaration, which any
 * caller holding a node can also use. openDeclaration needs the unit's build context. It picks a
 * target model element by node kind, and getDeclarationTarget resolves INode subtypes one kind at
 * a time. The chosen element is then asked to perform the open-editor action on its own source.
 */
package com.mitator.fdt.internal.ui.editor.actions.navigation;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.INamespaceName;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IReferencableNode;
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

public class OpenDeclarationActionDelegate extends AbstractFDTActionDelegate {

	public void run(IAction action) {
		ICompilationUnit cu = getEditor().getCompilationUnit();
		CommonNode commonNode = cu.getAST().getNodeAt(getOffset());
		openDeclaration(cu, commonNode);
	}
	/**
	 * When the unit has no build context, no target is resolved and nothing opens.
	 */
	public static void openDeclaration(ICompilationUnit cu, CommonNode commonNode) {
		IOuterModelElement target = null;
		IBuildContext buildContext = cu.getBuildContext();
		if (buildContext != null) {
			if (commonNode instanceof IReferencableNode) {
				// This result survives only when none of the branches below assign target. Each of
				// those branches replaces it, even with null.
				target = ((IReferencableNode)commonNode).getDeclarationBinding().getTarget(buildContext);
			}
			if (commonNode instanceof INode) {
				
				// getDeclarationTarget can return null, for example for a literal kind it does not
				// list. That null overwrites any target found above.
				target = getDeclarationTarget((INode)commonNode);
			} else if (commonNode instanceof IDeclarationBindable) {
				
				target = ((IDeclarationBindable) commonNode).getDeclarationTarget(buildContext);
			} else if (commonNode.getNodeParent() instanceof IDeclarationBindable) {
				
				// A node that is neither an INode nor bindable itself, such as a token inside a
				// bindable node, resolves through its parent.
				target = ((IDeclarationBindable) commonNode.getNodeParent()).getDeclarationTarget(buildContext);
			}
			// A null target is silently ignored, so an unresolved name produces no editor and no
			// message.
			if (target != null) {
				target.performActionOnSource(UIActions.OPEN_EDITOR, buildContext);
			}
		}
	}

	/**
	 * Selection changes are ignored; the target is computed from the caret offset only when run is
	 * called.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}

	private static IOuterModelElement getDeclarationTarget(INode nodeAt) {
		// The build context comes from the node's own root rather than from a caller. A null node
		// gets a null context and matches none of the instanceof checks, so it returns null.
		IBuildContext buildContext = (nodeAt != null) ? nodeAt.getRoot().getBuildContext() : null;
		// Standalone type references are tested before ITypeReference, so a node that is both
		// takes this branch.
		if (nodeAt instanceof IStandaloneTypeReference) {
			return ((IStandaloneTypeReference) nodeAt).getDeclarationTarget(buildContext);
		} else if (nodeAt instanceof ITypeReference) {
			return ((ITypeReference) nodeAt).getDeclarationTarget(buildContext);
		} else if (nodeAt instanceof IImportName) {
			// Import names resolve to their main import target without consulting the build
			// context.
			return ((IImportName) nodeAt).getMainImportTarget();
		} else if (nodeAt instanceof ILiteral) {
			ILiteral literal = (ILiteral) nodeAt;
			// Only these literal kinds resolve to their declaration. Other kinds, such as
			// TYPE_NAME, fall through to the referring type check.
			if (literal.getLiteralType() == LiteralType.VARIABLE_NAME || literal.getLiteralType() == LiteralType.FUNCTION_NAME || 
					literal.getLiteralType() == LiteralType.CONSTRUCTOR || literal.getLiteralType() == LiteralType.CAST ||
					literal.getLiteralType() == LiteralType.SETTER || literal.getLiteralType() == LiteralType.GETTER ||
					literal.getLiteralType() == LiteralType.THIS || literal.getLiteralType() == LiteralType.SUPER ||
					literal.getLiteralType() == LiteralType.NAMESPACE) {
				
				return literal.getDeclarationTarget(buildContext);
			} 
			 
			// A literal with neither a listed kind nor a referring type drops to the final return
			// null.
			if (literal.getReferingTypeTarget() != null) {
				return literal.getReferingTypeTarget();
			}
			
		} else if (nodeAt instanceof INamespaceName) {
			INamespaceName name = (INamespaceName) nodeAt;
			INode parent = name.getNodeParent();
			// A namespace name has no target of its own and resolves through its parent when that
			// parent is bindable.
			if (parent instanceof IDeclarationBindable) {
				IDeclarationBindable bindable = (IDeclarationBindable) parent;
				return bindable.getDeclarationTarget(buildContext);
			}
		} else if (nodeAt instanceof IModifierName) {
			IModifierName modifierName = (IModifierName) nodeAt;
			// Modifier names, namespace qualifiers and MXML states are resolved only after a
			// successful binding. Otherwise the method returns null.
			if (modifierName.isBoundSuccessful()) {
				return modifierName.getDeclarationTarget(buildContext);
			}
		} else if (nodeAt instanceof INamespaceQualifier) {
			INamespaceQualifier qualifier = (INamespaceQualifier) nodeAt;
			if (qualifier.isBoundSuccessful()) {
				return qualifier.getDeclarationTarget(buildContext);
			}
		} else if (nodeAt instanceof IMxmlState) {
			IMxmlState qualifier = (IMxmlState) nodeAt;
			if (qualifier.isBoundSuccessful()) {
				return qualifier.getDeclarationTarget(buildContext);
			}
		}
		
		return null;
	}

}

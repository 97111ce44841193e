/*
 * Extracts the selected expression or function call into a new local variable. The declaration is
 * either inserted before the enclosing statement or replaces that statement outright. Selection
 * handling accepts a literal bound to a method and maps an argument list back to the literal
 * before it; createTextEdits then widens such a literal to its parent, the whole call. The name is
 * made unique against the scope's variables without regard to case. The rewriter builds the
 * declaration, extra edits put the name in place of the expression, and newOffset records where
 * the declaration landed so addGroups can find it for linked editing of name and type.
 */
package com.mitator.fdt.ui.refactoring;

import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.rewrite.IEditLocalVariable;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.ui.util.FieldLinkedUiUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class ExtractLocalVariableRefactoring extends AbstractFdtRefactoring {

	private String addSemicolon;
	/**
	 * Reset at the start of each createTextEdits call; true when the selected literal refers to a
	 * member function.
	 */
	private boolean nodeIsFunctionCall;

	public ExtractLocalVariableRefactoring(IFdtRefactoringBase delegate) {
		super(delegate, "Extract local variable refactoring");
		needsFormat = true;
	}

	@Override
	protected INode getNodeFromNodeSelection(TextSelection selection,
			int initialNodeOffset, int initialNodeEndOffset,
			int selectionEndOffset, INode node) {
		// Keeps a method-name literal when the argument list right after it ends exactly where the
		// selection ends. For example, selecting "foo(1)" resolves to "foo", and createTextEdits
		// later widens it to the call.
		if (node instanceof ILiteral) {
			IOuterModelElement target = getDeclarationBindingTarget((ILiteral) node);
			if(target instanceof IMethodModel) {
				INode nodeParent = node.getNodeParent();
				int childNumber = nodeParent.getChildNumber(node);
				INode child = nodeParent.getChild(childNumber+1);
				if(child instanceof IArguments &&
						child.getOffset()+child.getLength() ==
							selection.getOffset()+selection.getLength()) {
					return node;
				}
			}
		}
		return super.getNodeFromNodeSelection(selection, initialNodeOffset, initialNodeEndOffset, selectionEndOffset,
				node);
	}

	@Override
    protected INode checkNodeAndCorrect(INode nodeParam) {
        INode correctedNode = super.checkNodeAndCorrect(nodeParam);
        // The superclass rejected the node, so a member-function literal is accepted as it is. An
        // argument list is mapped to the sibling just before it, the callee.
        if (correctedNode == null) {
        	if(nodeParam instanceof ILiteral) {
				IOuterModelElement target = getDeclarationBindingTarget((ILiteral) nodeParam);
        		if(target instanceof IMemberFunctionModel) {
        			correctedNode =  nodeParam;
        		}
        	} else if(nodeParam instanceof IArguments) {
        		INode nodeParent = ((IArguments)nodeParam).getNodeParent();
				int childNumber = nodeParent.getChildNumber(nodeParam);
    			correctedNode = nodeParent.getChild(childNumber-1);
        	}
        	
        }else if(isWithinFieldDeclaration(correctedNode)) {
            // Nodes inside a field declaration are rejected.
            return null;
        }
		return correctedNode;
    }

	private INode getParentPrimaryExpression(INode node) {
		while ((node instanceof IPrimaryExpression) == false) {
			node = node.getNodeParent();
		}
		return node;
	}

	@Override
	protected String correctName(String name, INode nodeParam) {

		// Tries the bare name first, then appends 1, 2 and so on. For example, if "value" exists
		// but "value1" does not, the result is "value1".
		IScope scope = nodeParam.getScope();
		List<IBasicVariableDeclaration> basicVariableDeclarations = scope
				.getVariableDeclarations();
		String correctedName = name;
		int counter = 0;
		boolean hasVariableWithName;
		do {
			if (counter > 0) {
				correctedName = name + counter;
			}
			counter++;
			hasVariableWithName = hasVariableWithName(correctedName,
					basicVariableDeclarations);
		} while (hasVariableWithName);
		return correctedName;
	}

	private boolean hasVariableWithName(String name,
			List<IBasicVariableDeclaration> basicVariableDeclarations) {
		for (Iterator iterator = basicVariableDeclarations.iterator(); iterator.hasNext();) {
			IBasicVariableDeclaration bv = (IBasicVariableDeclaration) iterator.next();
			// Existing names are compared with the candidate ignoring case.
			if (bv.getName().toLowerCase().equals(name.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected TextEdit createTextEdits(INode node) {
        nodeIsFunctionCall = false;
		if(node instanceof ILiteral) {
            IOuterModelElement target = getDeclarationBindingTarget((ILiteral) node);
			if(target instanceof IMemberFunctionModel) {
				nodeIsFunctionCall = true;
				// Widens the literal to its parent so the whole call, not only the function name,
				// is extracted.
				node = node.getNodeParent();
			}
		}
		addSemicolon = addSemicolon(node);
		TextEdit textEdit = createTextEdit(node,addSemicolon,nodeIsFunctionCall);
		if(node != null && textEdit != null) {
			// Records where the declaration edit starts, or the selection start when there is no
			// node. addGroups later looks the variable up at this offset.
			newOffset = textEdit.getOffset();
		} else if(nodeSelection != null) {
			newOffset = nodeSelection.getBeginOffset();
		}
		return textEdit;
	}

	private TextEdit createTextEdit(INode node, String addSemicolon, boolean isMethod) {
		IRewriter rewriter = getRewriter();
		IEditLocalVariable variable = rewriter.createLocalVariable(name);
		setTypeTo(variable, node, rewriter);
		variable.addAssignment(true, getValue(node));
		INode moveDown;
		// An expression nested inside a statement, or a plain selection, becomes a declaration
		// with its own semicolon, inserted in the enclosing statement list. An expression that is
		// itself a statement is replaced by a declaration with no semicolon of its own.
		if (node == null || isDirectChildOfStatementList(node) == false) {
			variable.addSemicolon(true);
			INode statementList;
			if (node != null) {
				moveDown = node;
				statementList = getParentStatementList(node);
			} else {
				moveDown = nodeSelection.getScopeNode();
				statementList = getParentStatementList(nodeSelection
						.getScopeNode());
			}
			if (statementList == null) {
				// No enclosing statement list means there is nowhere to declare the variable, so
				// no edit is produced.
				return null;
			}
	        int childNumber = -1;
			// climb to the statement that is a direct child of the statement list
			while (moveDown.getNodeParent() != statementList) {
				moveDown = moveDown.getNodeParent();
			}
	        // The index of the statement that contains the expression is passed to addTo.
	        childNumber = statementList.getChildNumber(moveDown);
			variable.addTo(statementList, childNumber);
		} else {
			variable.addSemicolon(false);
			rewriter.replaceNode(node, variable);
		}
		
		IDocument document = compilationUnit.getDocument();
		TextEdit rewrite = rewriter.rewrite(document);
		// The replacement edit is added as a child of the rewrite edit, so both apply together.
		addReplaceEdit(node,addSemicolon,rewrite,isMethod);
		return rewrite;
	}

	@Override
	protected int getPositionOffsetCorrection(int positionOffset) {
		return -addSemicolon.length();
    }

	private void addReplaceEdit(INode node, String addSemicolon, TextEdit rewrite, boolean isMethod) {
		if (node != null) {
			TextEdit replaceEdit = null;
			// A nested expression is replaced by the name plus suffix. A statement-level call has
			// already become the declaration, so only the suffix is inserted after it. A
			// statement-level non-call needs no extra edit.
			if (isDirectChildOfStatementList(node) == false) {
				replaceEdit = createReplaceEdit(node.getOffset(),node.getLength(),name + addSemicolon);
			} else if (isMethod) {
				replaceEdit = new InsertEdit(node.getOffset()+node.getLength(), addSemicolon);
			}
			if (replaceEdit != null) {
				rewrite.addChild(replaceEdit);
			}
		} else {
			TextEdit replaceEdit = createReplaceEdit(nodeSelection.getBeginOffset(),nodeSelection.getLength(),name);
			rewrite.addChild(replaceEdit);
		}
	}

	@Override
	protected void addGroups(INode node, LinkedModeModel model,
            IDocument document) throws BadLocationException {
		// Assumes the node's scope is a function declaration. The new variable is looked up by
		// name at newOffset, and name and type groups are registered for linked editing.
		IBasicFunctionDeclaration functionDeclaration = (IBasicFunctionDeclaration)node.getScope();
		IBasicVariableDeclaration basicVariableDeclaration = functionDeclaration.getVariableDeclaration(name,newOffset);
		linkedUi = new FieldLinkedUiUtil(basicVariableDeclaration,compilationUnit,model,delegate.getDocument());
		linkedUi.addNameGroup(2);
		linkedUi.addTypeGroup(1);
	}
}

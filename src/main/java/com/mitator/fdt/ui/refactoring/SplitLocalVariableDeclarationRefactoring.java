/*
 * Splits a local variable declaration that has an initializer into an inserted declaration and a
 * plain assignment. checkNodeAndCorrect accepts only a variable name whose declarator has an
 * initializer, and correctName takes the name from that node's text. createTextEdits inserts the
 * new typed declaration through the rewriter and deletes the keyword and the type annotation from
 * the original. addGroups then links the inserted declaration's name for editing, while
 * typeWasMissing, set during createTextEdits, decides the exit position shift.
 */
package com.mitator.fdt.ui.refactoring;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.core.dom.rewrite.IEditLocalVariable;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.ui.util.FieldLinkedUiUtil;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class SplitLocalVariableDeclarationRefactoring extends AbstractFdtRefactoring {

	/**
	 * Set to true when the declarator's second child is not a type reference; nothing in this
	 * class clears it.
	 */
	private boolean typeWasMissing;

	public SplitLocalVariableDeclarationRefactoring(IFdtRefactoringBase delegate) {
		super(delegate, "Split local variable declaration refactoring");
		this.needsFormat = true;
	}

	@Override
	protected INode checkNodeAndCorrect(INode node) {
		if (node instanceof IVariableName && hasAssignment(node)) {
			return node;
		}
		return null;
	}

	/**
	 * The declarator, which is the name's parent, has an initializer when it has more than one
	 * child and the last is not a type reference; e.g. name, type and value pass, while name and
	 * type alone fail.
	 */
	private boolean hasAssignment(INode node) {
		INode nodeParent = node.getNodeParent();
		int childCount = nodeParent.getChildCount();
		if (childCount > 1) {
			INode child = nodeParent.getChild(childCount - 1);
			if (!(child instanceof ITypeReference)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected TextEdit createTextEdits(INode node) {

		IRewriter rewriter = getRewriter();
		IEditLocalVariable variable = rewriter.createLocalVariable(this.name);
		// The declarator supplies the type given to the inserted declaration.
		Type type = ((IBasicVariableDeclaration) node.getNodeParent())
				.getType();
		variable.setType(rewriter.createType(type));
		INode moveDown;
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
			return null;
		}

		while (moveDown.getNodeParent() != statementList) {
			moveDown = moveDown.getNodeParent();
		}

		variable.addTo(node, 0);

		IDocument document = this.compilationUnit.getDocument();
		TextEdit rewrite = rewriter.rewrite(document);
		TextEdit multiTextEdit = new MultiTextEdit();
		multiTextEdit.addChild(rewrite);
		
		final INode declarator = node.getNodeParent();
		// Deletes from the start of the whole declaration statement up to the name, removing the
		// keyword; e.g. a statement at 100 with the name at 104 deletes 4 characters.
		int startOffset = declarator.getNodeParent().getOffset();
		int nodeOffset = node.getOffset();
		TextEdit keywordDeleteEdit  = new DeleteEdit(startOffset, nodeOffset - startOffset);
		multiTextEdit.addChild(keywordDeleteEdit);

		INode secondChild = declarator.getChild(1);
		if (secondChild instanceof ITypeReference) {
			// Deletes from the end of the name through the end of the type reference; e.g. a name
			// at 104 with length 5 and a type at 110 with length 3 give a delete at 109 of length
			// 4.
			int secondOffset = nodeOffset + node.getLength();			
			ITypeReference typeReferenceNode = (ITypeReference) secondChild;
			int secondLength = typeReferenceNode.getOffset() + typeReferenceNode.getLength() - secondOffset;
			TextEdit typeDeleteEdit  = new DeleteEdit(secondOffset, secondLength);
			multiTextEdit.addChild(typeDeleteEdit);
		} else {
			typeWasMissing = true;
		}
		return multiTextEdit;
	}

	@Override
	protected int getPositionOffsetCorrection(int positionOffset) {
		// shift the exit position when the declaration had no type annotation
		if (typeWasMissing) {
			return 2;
		}
		return 0;
	}

	@Override
	protected String correctName(String name, INode node) {
		// The variable name is read from the node's own text.
		return node.getContent();
	}

	@Override
	protected void addGroups(INode node, LinkedModeModel model,
			IDocument document) throws BadLocationException {
		// Takes the scope as a function and finds the inserted declaration by name and newOffset,
		// then links its name as group 1.
		IBasicFunctionDeclaration functionDeclaration = (IBasicFunctionDeclaration) node
				.getScope();
		IBasicVariableDeclaration basicVariableDeclaration = functionDeclaration
				.getVariableDeclaration(this.name, this.newOffset);
		linkedUi = new FieldLinkedUiUtil(basicVariableDeclaration,
				compilationUnit, model, delegate.getDocument());
		linkedUi.addNameGroup(1);
	}

}

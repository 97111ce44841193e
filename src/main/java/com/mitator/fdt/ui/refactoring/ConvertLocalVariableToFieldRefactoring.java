/*
 * Turns a local variable into a private field of the enclosing type. getNodeForSelection accepts a
 * selection only when it lies on a single node. checkNodeAndCorrect then maps a variable name or
 * literal to its declaration, gathers the references and registers exitPosition in the document.
 * createTextEdit builds a MultiTextEdit that removes the declaration keyword and type, or the
 * whole declaration, renames references if the name changed, and inserts the field.
 * getPositionOffsetCorrection turns exitPosition into a relative offset, and addGroups sets up
 * linked editing on the new field. The fields carry state between these steps.
 */
package com.mitator.fdt.ui.refactoring;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableDeclarations;
import com.mitator.fdt.core.dom.IVariableName;
import com.mitator.fdt.core.dom.action.ICalculateInsertionChildNumber;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.util.FieldLinkedUiUtil;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class ConvertLocalVariableToFieldRefactoring extends
		AbstractFdtRefactoring {

	/**
	 * Registered with the document so edits shift it; it is always removed before being replaced
	 * or consumed.
	 */
	private Position exitPosition;
	/**
	 * References to the matched declaration inside the enclosing statement list; they are renamed
	 * when the field name differs from the local one.
	 */
	private List<CommonNode> references;
	/**
	 * Set by createTextEdit and read by getPositionOffsetCorrection.
	 */
	private boolean deleteDeclaration;

	public ConvertLocalVariableToFieldRefactoring(IFdtRefactoringBase delegate) {
		super(delegate, "Convert Local Variable To Field Command");
	}

	/**
	 * Looks up the node at the selection start and at its end. An empty selection at offset 10
	 * looks up 10 twice and returns that node; a selection spanning two tokens returns null.
	 */
	@Override
	protected INode getNodeForSelection(TextSelection selection,
			CommonNode node) {
		int offset = selection.getOffset();
		CommonRoot ast = node.getRoot();
		CommonNode offsetNode = ast.getNodeAt(offset);
		CommonNode endNode = ast.getNodeAt(offset + selection.getLength());
		if (offsetNode.equals(endNode)) {
			return (INode) offsetNode;
		}
		return null;
	}

	@Override
	protected INode checkNodeAndCorrect(INode node) {
		INode correctedNode = null;
		// Only literals or variable names count, and only outside parameters and field
		// declarations; anything else yields null.
		if (((node instanceof ILiteral || node instanceof IVariableName) && !isWithinParameter(node))
				&& !isWithinFieldDeclaration(node)) {
			IName literal = (IName) node;

			List<IDeclaration> declarations = node.getScope()
					.getDeclarations();
			// The loop does not stop at the first match, so when several declarations share the
			// name, the last one sets the references, the exit position and the returned node.
			for (IDeclaration declaration : declarations) {
				if (declaration.getName().equals(literal.getName())) {
					references = declaration
							.getReferences(getParentStatementList(node));
					
					if (exitPosition != null) {
						delegate.getDocument().removePosition(exitPosition);
					}
					// The exit position sits just past the end of the selected node.
					exitPosition = new Position(node.getOffset()
							+ node.getLength());
					// Child 0 of the declaration is returned; getFieldName and createTextEdit
					// treat its parent as the variable declarator.
					correctedNode = declaration.getChild(0);
					try {
						delegate.getDocument().addPosition(exitPosition);
					} catch (BadLocationException e) {
						FDTUIPlugin.log(e);
					}
				}
			}
			return correctedNode;
		}

		return correctedNode;
	}

	protected String getFieldName(INode node) {
		INode nodeParent = node.getNodeParent();
		IBasicVariableDeclaration variableDeclaratorNode = (IBasicVariableDeclaration) nodeParent;
		return correctName(variableDeclaratorNode.getName(),
				variableDeclaratorNode);
	}

	protected String correctName(String name, INode node) {
		return correctNameForParentType(name, node);
	}

	@Override
	protected TextEdit createTextEdits(INode node) {
		TextEdit textEdit = createTextEdit(node);
		// Stores the start of the combined edit in the inherited newOffset.
		newOffset = textEdit.getOffset();
		return textEdit;
	}

	/**
	 * The distance from positionOffset to the exit position, one less when the declaration was
	 * deleted. With the exit at 120 and positionOffset 100 this gives 20, or 19. It also
	 * unregisters the position, and returns 0 when none exists.
	 */
	@Override
	protected int getPositionOffsetCorrection(int positionOffset) {
		if (exitPosition != null) {
			int offset = exitPosition.getOffset() - positionOffset;
			delegate.getDocument().removePosition(exitPosition);
			if (deleteDeclaration) {
				offset--;
			}
			return offset;
		}
		return 0;
	}

	protected TextEdit createTextEdit(INode node) {
		IBuildContext buildContext = compilationUnit.getBuildContext();

		INode nodeParent = node.getNodeParent();
		IBasicVariableDeclaration variableDeclaratorNode = (IBasicVariableDeclaration) nodeParent;

		IVariableDeclarations declarationsNode = (IVariableDeclarations) variableDeclaratorNode
				.getNodeParent();

		TextEdit textEdit = new MultiTextEdit();

		int nodeOffset = node.getOffset();

		boolean deletKeyWord = false;
		// Reset because one instance may build edits more than once.
		deleteDeclaration = false;
		// remove the local variable declaration keyword (e.g. var)
		int childCount = variableDeclaratorNode.getChildCount();
		// With a type reference as child 1, this deletes from the end of the name to the end of
		// the type. A name at 104 with length 5 and a type ending at 115 gives DeleteEdit(109, 6).
		if (childCount > 2) {
			INode childOne = variableDeclaratorNode.getChild(1);
			if (childOne instanceof ITypeReference) {
				int secondOffset = nodeOffset + node.getLength();
				ITypeReference typeReferenceNode = (ITypeReference) childOne;
				int secondLength = typeReferenceNode.getOffset()
						+ typeReferenceNode.getLength() - secondOffset;
				TextEdit typeDeleteEdit = new DeleteEdit(secondOffset,
						secondLength);
				textEdit.addChild(typeDeleteEdit);
				deletKeyWord = true;
			}
		} else if (childCount > 1) {
			INode childOne = variableDeclaratorNode.getChild(1);
			if (childOne instanceof ITypeReference) {
				deleteDeclaration = true;
			} else {
				deletKeyWord = true;
			}
		} else {
			deleteDeclaration = true;
		}

		if (deleteDeclaration) {
			TextEdit declarationDeleteEdit = new DeleteEdit(
					declarationsNode.getOffset(), declarationsNode.getLength());
			textEdit.addChild(declarationDeleteEdit);
		} else if (deletKeyWord) {
			// The keyword deletion covers the text from the start of the declarations node up to
			// the variable name.
			int startOffset = declarationsNode.getOffset();
			TextEdit keywordDeleteEdit = new DeleteEdit(startOffset,
					nodeOffset - startOffset);
			textEdit.addChild(keywordDeleteEdit);
		}
		// The enclosing type supplies both the member generator and the child index where the
		// field is inserted.
		IOuterModelElement target = node.getParentTypeBinding().getTarget(
				buildContext);

		IMemberTextEditGenerator memberGenerator = (IMemberTextEditGenerator) target
				.performActionOnSource(
						CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR,
						buildContext);

		int childNumber = ((ICalculateInsertionChildNumber) target
				.performActionOnSource(
						UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER,
						buildContext)).getChildnumberForField(false);

		TemplateCollection templateCollection = memberGenerator
				.getTemplateCollection();

		Type type = variableDeclaratorNode.getType();
		String originaleName = variableDeclaratorNode.getName();
		if (!originaleName.equals(name)) {
			// The declarator's name is not replaced once the declaration is deleted, because the
			// delete edit already covers it and a MultiTextEdit cannot hold overlapping children.
			if (!deleteDeclaration) {
				textEdit.addChild(new ReplaceEdit(node.getOffset(),
						node.getLength(), name));
			}
			if (references != null) {
				for (CommonNode refNode : references) {
					TextEdit refChangeEdit = new ReplaceEdit(refNode.getOffset(), refNode.getLength(), name);
					textEdit.addChild(refChangeEdit);
				}
			}
		}
		CodeGenerator fieldBase = templateCollection.variable(name, type, null);
		// The variable template is wrapped in a private modifier before being turned into an
		// insert edit, together with any imports it needs.
		CodeGenerator field = templateCollection.modifiable(EnumSet.of(Modifier.PRIVATE),
				fieldBase);
		TextEdit insertEdit = memberGenerator
				.generateTextEditForMemberAndImports(childNumber, field);
		textEdit.addChild(insertEdit);
		// When the declaration vanishes, the cursor target moves to where the field is inserted.
		if (deleteDeclaration) {
			delegate.getDocument().removePosition(exitPosition);
			exitPosition = new Position(insertEdit.getOffset());
			try {
				delegate.getDocument().addPosition(exitPosition);
			} catch (BadLocationException e) {
				FDTUIPlugin.log(e);
			}
		}

		return textEdit;
	}

	@Override
	protected void addGroups(INode node, LinkedModeModel model,
			IDocument document) throws BadLocationException {
		// The scope is cast to a class declaration, and the new field is looked up by its chosen
		// name. Linked groups for name, type and modifiers are added with the arguments 3, 2 and
		// 1.
		IClassDeclaration classDeclaration = (IClassDeclaration) node
				.getScope();
		IBasicVariableDeclaration basicVariableDeclaration = classDeclaration
				.getFieldDeclaration(name);
		linkedUi = new FieldLinkedUiUtil(basicVariableDeclaration, compilationUnit, model,
				delegate.getDocument());
		linkedUi.addNameGroup(3);
		linkedUi.addTypeGroup(2);
		linkedUi.addModifierGroup(1);
	}

}

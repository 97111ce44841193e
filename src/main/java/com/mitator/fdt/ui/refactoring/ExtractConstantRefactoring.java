/*
 * Extracts a selected expression into a new private field of the enclosing type and replaces the
 * selection with the field's name. checkNodeAndCorrect first rejects allocation, array-initializer
 * and object-initializer selections when childrenCanBeExtracted finds a non-static reference
 * inside them. createTextEdits then combines two edits: one inserts the field declaration through
 * the target type's member text edit generator and templates, and the other replaces the original
 * text. createTextEdits stores the semicolon suffix in a field, and getPositionOffsetCorrection
 * reads that field later, so createTextEdits must run first. addGroups then finds the inserted
 * declaration in the source so its name, modifier and type can be edited in linked mode.
 */
package com.mitator.fdt.ui.refactoring;

import com.mitator.fdt.core.code.generator.CodeGenerator;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IAllocationExpression;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayInitialiserContent;
import com.mitator.fdt.core.dom.IArrayInitializer;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IBooleanLiteral;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IModificable;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IObjectInitialiserVariable;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.action.ICalculateInsertionChildNumber;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.as3.IAS3LocalVariableModel;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IMemberTextEditGenerator;
import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.util.FieldLinkedUiUtil;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class ExtractConstantRefactoring extends AbstractFdtRefactoring {

    /**
     * Suffix returned by the inherited addSemicolon(node) and appended to the name in the
     * replacement edit; it stays null until createTextEdits has run.
     */
    private String addSemicolon;
    
    public ExtractConstantRefactoring(IFdtRefactoringBase delegate) {
        super(delegate, "Extract constant refactoring");
    }

    @Override
    protected INode checkNodeAndCorrect(INode nodeParam) {
        // Any other node kind, including a null result from the superclass, is passed through
        // unchanged.
        INode nodeAt = super.checkNodeAndCorrect(nodeParam);
        
        // Returning null rejects the selection, for example "new Point(x, 1)" where x is an
        // instance field.
        if (nodeAt instanceof IAllocationExpression) {
            return childrenCanBeExtracted(nodeAt) ? nodeAt : null;
        }
        if (nodeAt instanceof IArrayInitializer
                || nodeAt instanceof IObjectInitialiser) {
            return childrenCanBeExtracted(nodeAt) ? nodeAt : null;
        }
        return nodeAt;
    }

    /**
     * Checks that the node's children reference only static or constant values,
     * so the expression can be moved into a static constant.
     */
    @Override
    protected boolean childrenCanBeExtracted(INode nodeAt) {
        // Recurses into nested primary expressions, arguments and initializers. Children of a kind
        // not tested below are accepted without inspection, and a node with no children passes.
        for (int i = 0; i < nodeAt.getChildCount(); i++) {
            INode childNode = nodeAt.getChild(i);
            if (childNode instanceof IPrimaryExpression) {
                if (!childrenCanBeExtracted(childNode)) {
                    return false;
                }
            } else {
                // Constant and boolean literals never block extraction.
                if (childNode instanceof IConstantLiteral) {
                    continue;
                }
                if (childNode instanceof IBooleanLiteral) {
                    continue;
                }
                if (childNode instanceof ILiteral) {
                    ILiteral literal = (ILiteral) childNode;
                    
					literal.getTypeBinding();
					// Resolves what the literal names. A local variable rejects the selection.
					// Modificable models must be static unless they are the master class model,
					// and other IModificable targets must be static. Targets of neither kind are
					// accepted.
					IOuterModelElement targetModel = literal
							.getDeclarationBinding().getTarget(
									compilationUnit.getBuildContext());
					if (targetModel instanceof IAS3LocalVariableModel) {
						return false;
					}
					if (targetModel instanceof IModificableModel) {
						IModificableModel modificableModel = (IModificableModel) targetModel;
						if (!modificableModel.isStatic() && !(targetModel instanceof IMasterClassModel)) {
							return false;
						}
					} else if(targetModel instanceof IModificable) {
						IModificable modificable = (IModificable) targetModel;
						if (!modificable.isStatic()) {
							return false;
						}
					}
                } else if ((childNode instanceof IArguments)
                        || (childNode instanceof IArgumentList)) {
                    if (!childrenCanBeExtracted(childNode))
                        return false;
                } else if ((childNode instanceof IArrayInitialiserContent)
                        || (childNode instanceof IArrayInitializer)) {
                    if (!childrenCanBeExtracted(childNode))
                        return false;
                } else {
                    if ((childNode instanceof IObjectInitialiser)
                            || (childNode instanceof IObjectInitialiserVariable)) {
                        if (!childrenCanBeExtracted(childNode))
                            return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected String correctName(String name, INode nodeParam) {
        return correctNameForParentType(name,nodeParam);
    }

    @Override
    protected TextEdit createTextEdits(INode node) {
        addSemicolon = addSemicolon(node);
        TextEdit textEdit = createTextEdit(node);
        TextEdit replaceEdit;
        // A null node means the selection did not resolve to one node, so the selection's range is
        // replaced with the bare name and no suffix.
        if (node != null) {
            replaceEdit = createReplaceEdit(node.getOffset(),node.getLength(),name + addSemicolon);
        } else {
            replaceEdit = createReplaceEdit(nodeSelection.getBeginOffset(),nodeSelection.getLength(),name);
        }
        // Grouping the insertion and the replacement in one MultiTextEdit makes them apply as a
        // single change.
        TextEdit te = new MultiTextEdit();
        te.addChild(textEdit);
        te.addChild(replaceEdit);
        return te;
    }

    private TextEdit createTextEdit(INode node) {
        IBuildContext buildContext = delegate.getCompilationUnit().getBuildContext();
        IOuterModelElement target = null;
        Type type = null;
        if (node != null) {
            // Climbs from the node to the nearest IExpression ancestor and uses that expression's
            // type as the field's type.
            target = node.getParentTypeBinding().getTarget(buildContext);
            INode parent = node;
            while ((parent instanceof IExpression) == false) {
                parent = parent.getNodeParent();
            }
            type = ((IExpression)parent).getType();
            // -1 is used when a node is present; a plain selection keeps its start offset instead.
            newOffset = -1;
        } else {
            target = nodeSelection.getParentTypeModel();
            type = nodeSelection.getType();
            newOffset = nodeSelection.getBeginOffset();
        }
        IMemberTextEditGenerator memberGenerator = (IMemberTextEditGenerator) target.performActionOnSource(CoreActions.GET_MEMBER_TEXT_EDIT_GENERATOR,buildContext);

        boolean IsStatic = true;
        // The target computes where among its static fields the new field goes; that child number
        // is passed to the edit generator.
        int childNumber = ((ICalculateInsertionChildNumber) target.performActionOnSource(UIActions.CALCULATE_MEMBER_INSERTION_CHILD_NUMBER, buildContext)).getChildnumberForField(IsStatic);
        
        TemplateCollection templateCollection = memberGenerator.getTemplateCollection();
        // The initializer is the text returned by getValue(node), wrapped as a string template. It
        // is then nested inside the constant template and the PRIVATE modifier template.
        CodeGenerator defaultValue = templateCollection.string(getValue(node));
        
        CodeGenerator fieldBase = templateCollection.constant(name, type, defaultValue);

        CodeGenerator field = templateCollection.modifiable(EnumSet.of(Modifier.PRIVATE), fieldBase);
        return memberGenerator.generateTextEditForMemberAndImports(childNumber, field);
    }

    @Override
    protected int getPositionOffsetCorrection(int positionOffset) {
        // The result ignores positionOffset and only removes the suffix length, so a one-character
        // suffix gives -1 and an empty one gives 0.
        return -addSemicolon.length();
    }
    
    @Override
    protected void addGroups(INode node, LinkedModeModel model,
            IDocument document) throws BadLocationException {
        IBuildContext buildContext = compilationUnit.getBuildContext();
        // Reads the enclosing type's source to find the declaration that was just inserted. Linked
        // groups are then registered in the order name, modifier, type, with the numbers passed to
        // FieldLinkedUiUtil.
        IOuterModelElement target = node.getParentTypeBinding().getTarget(buildContext);
        Object source = target.getSource(buildContext);
        IBasicVariableDeclaration variableDecl = getVariableDeclaration(target,source,name);
        
        linkedUi = new FieldLinkedUiUtil(variableDecl,compilationUnit,model,delegate.getDocument());
        linkedUi.addNameGroup(3);
        linkedUi.addModifierGroup(1);
        linkedUi.addTypeGroup(2);
    }
    
    /**
     * For a class source, the compilation unit's current AST is searched for the class declaration
     * with the same name, and its field is looked up there. For an MXML source, the target is cast
     * to IMasterClassModel and its field models are matched by name. Returns null when there is no
     * match or the source is of another kind.
     */
    private IBasicVariableDeclaration getVariableDeclaration(IOuterModelElement target,Object source, String fieldName) {
        if (source instanceof IClassDeclaration) {
            IClassDeclaration classDecl = (IClassDeclaration) source;
            IRoot ast = (IRoot) compilationUnit.getAST();
            List<IClassDeclaration> classes = ast.getClassDeclarations();
            for (Iterator iterator = classes.iterator(); iterator.hasNext();) {
                IClassDeclaration c = (IClassDeclaration) iterator.next();
                if(c.getName().equals(classDecl.getName())) {
                    return c.getFieldDeclaration(fieldName);
                }
            }
        } else if (source instanceof IMxmlClassBase) {
            IBuildContext buildContext = compilationUnit.getBuildContext();
            IMasterClassModel mcm = (IMasterClassModel) target;
            List<IFieldModel> fieldModels = mcm.getFieldModels();
            for (Iterator iterator = fieldModels.iterator(); iterator.hasNext();) {
                IFieldModel fm = (IFieldModel) iterator.next();
                if(fm.getName().equals(fieldName)) {
                    return (IBasicVariableDeclaration) fm.getSource(buildContext);
                }
            }
        }
        return null;
    }

    @Override
    protected String getFieldName(INode node) {
        // Upper-cases the inherited suggestion without inserting separators, so "maxSize" becomes
        // "MAXSIZE".
        return super.getFieldName(node).toUpperCase();
    }

    
    
}

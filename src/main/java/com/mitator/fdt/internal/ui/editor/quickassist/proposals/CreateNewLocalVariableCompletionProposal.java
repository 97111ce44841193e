/*
 * Quick-assist proposal that declares a local variable for an unresolved name inside a function.
 * createTextEdit builds the declaration with the rewriter. It types the declaration with the
 * guessed type, and adds an import, when that type resolves; otherwise it uses Type.STAR in AS3.
 * It then finds every unresolved literal with that name in the function, climbs from each to its
 * statement, and takes their deepest common ancestor. From there it either inserts the declaration
 * into the enclosing statement list or puts it in place of one of the literals. addGroups later
 * looks up the declaration at the offset and links its name, its references and its type for
 * editing.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IForStatement;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.rewrite.IEditLocalVariable;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractLinkedUICompletionProposal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.TextEdit;

public class CreateNewLocalVariableCompletionProposal extends AbstractLinkedUICompletionProposal {

    /**
     * Function whose body is searched for uses of the name. It is also named in the display
     * string.
     */
    private IBasicFunctionDeclaration functionDeclaration;

    private String name;

    /**
     * Guessed type of the new variable; its binding may not resolve, in which case no type or only
     * `*` is written.
     */
    private Type type;

    /**
     * Collects every literal whose binding failed, in visit order. It returns true so that all
     * children of every node are visited.
     */
    private static class UnresolvedLiteralFindingVisitor extends
            AbstractASTVisitor {
        private List<ILiteral> unresolvedLiterals = new ArrayList<ILiteral>();

        public boolean visitEnter(INode node) {
            if (node instanceof ILiteral) {
                ILiteral literal = (ILiteral) node;
                if (!literal.isBoundSuccessful()) {
                    unresolvedLiterals.add(literal);
                }
            }
            return true;
        }

        public List<ILiteral> getUnresolvedLiterals() {
            return unresolvedLiterals;
        }

        /**
         * Filters by exact name and keeps visit order, so element 0 is the first such literal
         * visited.
         */
        public List<ILiteral> getUnresolvedLiterals(String name) {
            List<ILiteral> result = new ArrayList<ILiteral>();
            for (ILiteral l : unresolvedLiterals) {
                if (l.getName().equals(name)) {
                    result.add(l);
                }
            }
            return result;
        }
    }
    
    /**
     * Returns the node with the lowest offset, or null for an empty list. Because the comparison
     * is strict, ties keep the earlier entry: offsets 40, 12, 12 select the first node at 12.
     */
    private static INode getSmallestOffset(List<INode> unresolvedStatements) {
        int offset = Integer.MAX_VALUE;
        INode result = null;
        for (INode l : unresolvedStatements) {
            int temp = l.getOffset();
            if (temp < offset) {
                offset = temp;
                result = l;
            }
        }
        return result;
    }

    public CreateNewLocalVariableCompletionProposal(
            IBasicFunctionDeclaration functionDeclaration, String name,
            int replacementOffset, int replacementLength, Type guessedType, ICompilationUnit cu, IFDTEditor editorParam) {
        // Passes relevance 110.
        super(cu, replacementOffset, replacementLength, createDisplayString(name,
                guessedType, functionDeclaration), createImage(), 110, null,
                editorParam);
        this.functionDeclaration = functionDeclaration;
        this.name = name;
        this.type = guessedType;
    }

    @Override
    protected void addGroups(LinkedModeModel model, IDocument document,
            Position[] tokenAtPositions, int offset, IBuildContext buildContext)
            throws BadLocationException {
        // The scope of the node at the offset is cast to a function declaration, and the variable
        // is looked up there by the name field at that offset.
        INode nodeAt = (INode) getCompilationUnit().getAST().getNodeAt(offset);
        IBasicFunctionDeclaration functionDeclaration = (IBasicFunctionDeclaration) nodeAt
                .getScope();
        IBasicVariableDeclaration basicVariableDeclaration = functionDeclaration
                .getVariableDeclaration(name, offset);
        // From here on, `name` is the declaration's IName node and no longer shadows nothing; the
        // field string was already used in the lookup above.
        IName name = basicVariableDeclaration.getDeclarationName();
        List<CommonNode> references = basicVariableDeclaration
                .getReferences((IASTVisitable) getCompilationUnit());
        // Group 1 links the declared name with all its references so they are edited together;
        // group 2 holds the type reference.
        addNameGroup(name, references, model, document, tokenAtPositions, 1);
        ITypeReference typeReference = basicVariableDeclaration
                .getTypeReference();
        addTypeGroup(typeReference, model, document, 2, buildContext);
    }

    @Override
    protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
        IFlashProject flashProject = getCompilationUnit()
                .getProject()
                .getAdapter(IFlashProject.class);
        IFlashProjectServiceFactory serviceFactory = flashProject
                .getServiceFactory();
        IRewriter rewriter = serviceFactory.getRewriter();
        IEditLocalVariable variable = rewriter.createLocalVariable(name);
        
        // For a resolvable type, the import is only added when the binding's target is a master
        // model. The scope for the import comes from the node at the cursor.
        if (type.getBinding().canBeResolved()) {
            variable.setType(rewriter.createType(type));
            IOuterModelElement target = type.getBinding().getTarget(
                    getCompilationUnit().getBuildContext());
            INode node = (INode) getCompilationUnit().getAST().getNodeAt(cursorOffset);
            IImportHelper importHelper = serviceFactory
                    .getImportHelper(rewriter, node.getScope());
            if (target instanceof IMasterModel) {
                importHelper
                        .addImport(((IMasterModel) target).getQualifiedName());
            }
        } else {
            // For an unresolved type, only AS3 gets an explicit `*` type; in other cases the
            // declaration has no type annotation.
            if (isAS3()) {
                variable.setType(rewriter.createType(Type.STAR));
            }
        }
        UnresolvedLiteralFindingVisitor visitor = new UnresolvedLiteralFindingVisitor();
        functionDeclaration.accept(visitor);

        List<ILiteral> unresolvedLiterals = visitor.getUnresolvedLiterals(name);
        // One statement that uses the name twice appears twice in this list.
        List<INode> statementsWithUnresolvedLiterals = getUnresolvedStatements(unresolvedLiterals);
        INode firstOffset = getSmallestOffset(statementsWithUnresolvedLiterals);
        
        // Deepest node shared by the paths of all these statements, or null when there are fewer
        // than two.
        INode same = findSameParent(statementsWithUnresolvedLiterals);
        IStatementList statementList = null;
        ILiteral specialReplace = null; 
        int childNumber = -1;
        if (same instanceof IStatementList) {
            statementList = (IStatementList) same;
        }
        else if (same instanceof IForStatement) {
            // inside a for statement the declaration cannot be added separately,
            // so one of the identifiers is replaced by the variable declaration
            // (without a semicolon)
            specialReplace = unresolvedLiterals.get(0);
        }

        if (specialReplace == null) {
            if (statementList == null) {
                if (same != null) {
                    statementList = getParentStatementList(same);
                }
                else {
                    statementList = getParentStatementList(firstOffset);
                }
            }
            // The climb below assumes statementList is an ancestor of firstOffset; it stops at the
            // direct child of the list that contains the first use.
            if (statementList != null) {
                // now find the child in that sequence
                INode moveDown = firstOffset;
                while (moveDown.getNodeParent() != statementList) {
                    moveDown = moveDown.getNodeParent(); 
                }
                // Index of the top-level statement holding the earliest use; the declaration is
                // added to the list at this index.
                childNumber = statementList.getChildNumber(moveDown);

                // if the statement is an assignment to the literal itself, the
                // literal is replaced by the declaration instead of inserting
                // a separate declaration statement
                try {
                    // If the statement is not an assignment, or its left side is not a primary
                    // expression, the cast throws. The empty catch then leaves specialReplace
                    // null, so a separate declaration is inserted.
                    IAssignment assignment = (IAssignment) statementList.getChild(childNumber);
                    IPrimaryExpression pri = (IPrimaryExpression) assignment.getLeftChild();
                    if (pri.getChildCount() == 1) {
                        ILiteral literal = (ILiteral) pri.getChild(0);
                        // firstOffset is the earliest statement, so this matches only when the
                        // literal is the first token of that statement, as in `x = 5;`.
                        if (literal.getOffset() == firstOffset.getOffset()) {
                            specialReplace = literal;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        if (specialReplace != null) {
            // The declaration replaces an expression inside an existing statement, so it must not
            // add its own semicolon.
            variable.addSemicolon(false);
            rewriter.replaceNode(specialReplace, variable);
        }
        else {
            variable.addTo(statementList, childNumber);
        }
        return rewriter.rewrite(getCompilationUnit().getDocument());
    }
	
    /**
     * Starts at the node itself and walks up. It returns null for a null node or when no statement
     * list encloses it.
     */
    private IStatementList getParentStatementList(INode node) {
        INode searchNode = node;
        while (searchNode != null) {
            if (searchNode instanceof IStatementList) {
                return (IStatementList) searchNode;
            }
            searchNode = searchNode.getNodeParent();
        }
        return null;
    }

    /**
     * Builds the path from the root to each node, then strips the prefix that all paths share,
     * comparing by identity. Paths [F, L, S1] and [F, L, S2] yield L. Two identical statements
     * yield that statement itself, because each node ends its own path.
     */
    private static INode findSameParent(List<INode> nodes) {
        if (nodes.size() <= 1) return null;
        Map<INode, List<INode>> map = new HashMap<INode, List<INode>>(); 
        for (INode node : nodes) {
            List<INode> list = new ArrayList<INode>();
            INode parent = node;
            while (parent != null) {
                list.add(0, parent);
                parent = parent.getNodeParent();
            }
            map.put(node, list);
        }
        INode same = null;
        // The lists are consumed by remove, so the map is used only once.
        List<INode> referenceNodeList = map.get(nodes.get(0));
        while (referenceNodeList.size() > 0) {
            INode referenceNode = referenceNodeList.remove(0);
            boolean removedFromOtherLists = true;
            for (int i = 1; i < nodes.size(); i++) {
                List<INode> otherNodeList = map.get(nodes.get(i));
                // An exhausted or mismatching path ends the common prefix; the last match found
                // stays as the result.
                if (otherNodeList.isEmpty() || otherNodeList.remove(0) != referenceNode) {
                    removedFromOtherLists = false;
                }
            }
            if (removedFromOtherLists) {
                same = referenceNode;
            }
            else {
                break;
            }
        }
        return same;
    }

    /**
     * Literals with no enclosing statement are dropped.
     */
    private static List<INode> getUnresolvedStatements(
            List<ILiteral> unresolvedLiterals) {
        List<INode> result = new ArrayList<INode>();
        for (ILiteral literal : unresolvedLiterals) {
            IStatement statement = getParentStatement(literal);
            if (statement != null) {
                result.add(statement);
            }
        }
        return result;
    }

    /**
     * A node that is itself a statement is returned as is.
     */
    private static IStatement getParentStatement(INode node) {
        if (node instanceof IStatement) {
            return (IStatement) node;
        }
        INode parent = node.getNodeParent();
        while (parent != null) {
            if (parent instanceof IStatement) {
                return (IStatement) parent;
            }
            parent = parent.getNodeParent();
        }
        return null;
    }

    @Override
    protected String getCategory() {
        return "NewLocalVariableProposalCategory";
    }

    private static String createDisplayString(String name, Type guessedType,
            IBasicFunctionDeclaration functionDeclaration) {
        // For name "count", a resolvable type whose full generic name is "int", and function
        // "run", this gives "Create local variable 'count:int' in function 'run'". An unresolved
        // type omits the ":int" part.
        return "Create local variable '" + name
                + (guessedType.getBinding().canBeResolved() ? ":"
                        + guessedType.getFullGenericName() : "")
                + "' in function '" + functionDeclaration.getName() + "'";
    }

    private static Image createImage() {
        return FDTPluginImages
                .get("icons/full/elcl16/LocalVariableIcon.gif");
    }
}

/*
 * Fixes a mismatch between a file and the package or type it declares. canFixProblemAnnotation
 * accepts two problem IDs. computeQuickAssistProposals steps from the node at the end of the
 * selection to a package name or master type name. A package name is replaced with the unit's
 * package name. A master type's name is replaced with the file name minus its extension, along
 * with edits that rename the class's constructors to match.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IPackageName;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.ReplaceStringCompletionProposal;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class WrongPackagenameQuickAssistProcessor extends
        AbstractFDTQuickAssistProcessor {

    /**
     * Set anew on each computeQuickAssistProposals call and passed to the proposals that call
     * creates.
     */
    private IFDTEditor editor;

    protected boolean canFixProblemAnnotation(IProblemAnnotation annotation) {
        IProblem problem = annotation.getProblem();
        if (problem.getID().equals("com.mitator.fdt.extendedSyntax.wrongPackageName")) {
            return true;
        } else if (problem.getID().equals(
                "com.mitator.fdt.extendedSyntax.unvalidTypeNameAS3")) {
            return true;
        }
        return false;
    }

    public List<ICompletionProposal> computeQuickAssistProposals(
            IQuickAssistInvocationContext invocationContext) {
        ICompilationUnit cu = getCompilationUnit(invocationContext);
        editor = getEditor(invocationContext);
        // Uses the end of the selection: offset 10 with length 5 looks at offset 15, and a
        // negative length counts as 0.
        int offset = invocationContext.getOffset() + Math.max(0, invocationContext.getLength());
        INode nodeAt = (INode) cu.getAST().getNodeAt(offset);
        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
        if (nodeAt instanceof IBlock
                && nodeAt.getNodeParent() instanceof IPackageDeclaration) {
            int blockOffset = nodeAt.getOffset();
            // A caret exactly at the start of the package block is treated as being on the package
            // declaration itself.
            if (blockOffset == offset) {
                nodeAt = nodeAt.getNodeParent();
            }
        }
        if (nodeAt instanceof IPackageDeclaration) {
            // Steps down to the package declaration's first child, which must pass the
            // IPackageName check below to produce a proposal.
            nodeAt = nodeAt.getChild(0);
        }
        // Any declaration is reduced to its name node, so both branches below work on names.
        if (nodeAt instanceof IDeclaration) {
            nodeAt = ((IDeclaration) nodeAt).getDeclarationName();
        }
        if (nodeAt instanceof IPackageName) {
            IPackageName name = (IPackageName) nodeAt;
            // Replaces the package name with the unit's own package name; this call passes true as
            // its last argument, while the type rename passes false.
            proposals.add(new ReplaceStringCompletionProposal(cu.getFile(), cu
                    .getPackageName(), name.getOffset(), name.getLength(),
                    editor, true));
        } else if (isMaster(nodeAt)) {
            String typeName = cu.getFile().getName();
            typeName = getNameWithOutExtension(typeName);
            TextEdit ates = getAdditionalTextEdits(cu, typeName);
            proposals.add(new ReplaceStringCompletionProposal(cu.getFile(), typeName, nodeAt.getOffset(),
                            nodeAt.getLength(), ates, editor, false));
        }
        return proposals;
    }

    /**
     * True only for a name whose direct parent is a declaration that reports isMaster; every other
     * node gives false.
     */
    private boolean isMaster(INode nodeAt) {
        if (nodeAt instanceof IName) {
            INode nodeParent = nodeAt.getNodeParent();
            if (nodeParent instanceof IDeclaration) {
                return ((IDeclaration) nodeParent).isMaster();
            }
        }
        return false;
    }

    /**
     * Cuts at the last dot: "Main.as" gives "Main", "a.b.c" gives "a.b", and a name with no dot is
     * returned unchanged.
     */
    private String getNameWithOutExtension(String name) {
        int index = name.lastIndexOf(".");
        if (index >= 0) return name.substring(0, index);
        return name;
    }

    /**
     * Builds one ReplaceEdit per constructor of the class's master model, each replacing the
     * constructor's declared name with newName. Returns null when the AST or root is missing, when
     * the master is not a class, or when no constructor source reports isConstructor.
     */
    private TextEdit getAdditionalTextEdits(ICompilationUnit cu, String newName) {
        CommonRoot ast = cu.getAST();
        if (ast != null) {
            CommonRoot root = ast.getRoot();
            if (root != null) {
                IMasterModel master = root.getMasterModel();
                if (master instanceof IClassModel) {
                    MultiTextEdit mte = new MultiTextEdit();
                    for (IConstructorModel cm : ((IClassModel) master).getConstructorModels()) {
                        IMethodDeclaration md = (IMethodDeclaration) cm.getSource(cu.getBuildContext());
                        if (md.isConstructor()) {
                            IName name = md.getDeclarationName();
                            mte.addChild(new ReplaceEdit(name.getOffset(), name.getLength(), newName));
                        }
                    }
                    if (mte.getChildren().length > 0) return mte;
                    else return null;
                }
            }
        }
        return null;
    }

}

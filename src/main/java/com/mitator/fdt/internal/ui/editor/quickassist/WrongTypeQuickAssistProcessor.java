/*
 * Offers quick fixes for two type-mismatch problems: making the value's class implement the
 * expected interface, casting the value to the expected type, and changing the enclosing
 * function's return type. canFixProblemAnnotation filters annotations by two problem IDs.
 * computeQuickAssistProposals finds the first problem at the invocation point that has one of
 * those IDs, takes its problematic node and guesses the expected type with ASTTypeGuesser. It then
 * passes node and type to makeInterfaceImplementation and makeCast. The editor field is set before
 * any helper runs, and every proposal receives it, so that call order has to be kept.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CastAsCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.CastCompletionProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ChangeMethodReturnTypeProposal;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ImplementInterfaceProposal;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.ASTTypeGuesser;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

@SuppressWarnings({ "nls", "restriction" })
public class WrongTypeQuickAssistProcessor extends
        AbstractFDTQuickAssistProcessor {

    // Editor of the current invocation. It is overwritten on every computeQuickAssistProposals
    // call and read by addProposals and makeInterfaceImplementation, so those helpers must only
    // run after that assignment.
    private IFDTEditor editor;

    public WrongTypeQuickAssistProcessor() {
        super();
    }

    @Override
    protected boolean canFixProblemAnnotation(IProblemAnnotation annotation) {
        // Accepts only the two type-compatibility IDs that computeQuickAssistProposals also
        // searches for. The two checks must stay in step: an annotation accepted here but not
        // matched there produces only a log entry and an empty proposal list.
        IProblem problem = annotation.getProblem();
        if (problem
                .getID()
                .equals(
                        "com.mitator.fdt.typeProblems.typesAreNotCompatible")) {
            return true;
        }
        if (problem
                .getID()
                .equals(
                        "com.mitator.fdt.typeProblems.assignObjectToType")) {
            return true;
        }

        return false;
    }

    @Override
    public List<ICompletionProposal> computeQuickAssistProposals(
            IQuickAssistInvocationContext invocationContext) {

        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
        List<IProblem> problems = getProblems(invocationContext);

        INode nodeAt = null;
        // Only the first matching problem is used; the break ignores any later match at the same
        // offset.
        for (IProblem problem : problems) {
            if (problem
                    .getID()
                    .equals(
                            "com.mitator.fdt.typeProblems.typesAreNotCompatible")
                    || problem
                            .getID()
                            .equals(
                                    "com.mitator.fdt.typeProblems.assignObjectToType")) {
                nodeAt = (INode) problem.getProblematicNode();
                break;
            }
        }

        // With no matching problem, the offset is logged and the empty list is returned rather
        // than failing.
        if (nodeAt == null) {
            FDTCorePlugin.log(4,
                    "No problem with attached node at offset "
                            + invocationContext.getOffset() + ".");
            return proposals;
        }

        ICompilationUnit cu = getCompilationUnit(invocationContext);
        editor = getEditor(invocationContext);

        // The guessed type is what the surrounding context expects. The interface and cast
        // proposals are built only when its binding resolves, and are added in that order.
        Type guessType = new ASTTypeGuesser().guessType(nodeAt);
        if (guessType.getBinding().canBeResolved()) {
            makeInterfaceImplementation(nodeAt, guessType.getBinding(),
                    proposals);
            makeCast(nodeAt, guessType, proposals);
        }

        // Independently of the guessed type, a return statement inside a function declaration gets
        // a proposal to change the declared return type to the type of the returned value. That
        // value is read as child 0 of the statement, and the proposal is skipped when its type is
        // Type.ERROR.
        if (nodeAt instanceof IReturnStatement
                && nodeAt.getScope() instanceof IBasicFunctionDeclaration) {
            IBasicFunctionDeclaration basicFunctionDeclaration = (IBasicFunctionDeclaration) nodeAt
                    .getScope();
            IResolvable child = (IResolvable) nodeAt.getChild(0);
            Type type = child.getType();
            if (type != Type.ERROR) {
                proposals.add(new ChangeMethodReturnTypeProposal(
                        basicFunctionDeclaration.getReturnType(), type, nodeAt
                                .getOffset(), nodeAt.getLength(), cu, editor));
            }
        }

        return proposals;
    }

    // Chooses the expression to wrap. This is the node itself if it is an expression, the returned
    // expression of a return statement, or otherwise the direct parent when that is an expression;
    // in any other case no cast is offered.
    private void makeCast(INode nodeAt, Type guessType,
            List<ICompletionProposal> proposals) {
        if (nodeAt instanceof IExpression) {
            addProposals(guessType, proposals, (IExpression) nodeAt);
        } else if (nodeAt instanceof IReturnStatement) {
            addProposals(guessType, proposals, ((IReturnStatement) nodeAt)
                    .getReturnExpression());
        } else {
            INode nodeParent = nodeAt.getNodeParent();
            if (nodeParent instanceof IExpression) {
                addProposals(guessType, proposals, (IExpression) nodeParent);
            }
        }
    }

    private void addProposals(Type guessType, List<ICompletionProposal> proposals,
            IExpression returnExpression) {
        // When the guessed type's full name is Array, only the 'as' form is offered. For any other
        // type a plain cast is added first, then an 'as' cast.
        if (!"Array".equals(guessType.getFullTypeName())) {
            proposals.add(new CastCompletionProposal(guessType,
                    returnExpression, editor));
        }
        proposals.add(new CastAsCompletionProposal(guessType,
                returnExpression, editor));
    }

    // Offers to make the class of the mismatched value implement the expected interface. Both
    // bindings must resolve in the node's build context, to a class model and an interface model
    // respectively. The class source must also answer true to IS_SOURCE_MODIFICABLE; a null answer
    // counts as not modifiable.
    private void makeInterfaceImplementation(INode nodeAt, Binding guessType,
            List<ICompletionProposal> proposals) {
        // A return statement is replaced by its returned expression, so the type binding read
        // below is that of the returned value.
        if (nodeAt instanceof IReturnStatement) {
            nodeAt = ((IReturnStatement)nodeAt).getReturnExpression();
        }
        if (nodeAt instanceof IResolvable) {
            Binding classBinding = ((IResolvable) nodeAt).getTypeBinding();
            if (classBinding.canBeResolved() && guessType.canBeResolved()) {
                IBuildContext buildContext = nodeAt.getRoot()
                        .getBuildContext();
                IOuterModelElement classTarget = classBinding
                        .getTarget(buildContext);
                IOuterModelElement interfaceTarget = guessType
                        .getTarget(buildContext);
                if ((classTarget instanceof IClassModel)
                        && (interfaceTarget instanceof IInterfaceModel)) {
                    Boolean isSourceModificable = (Boolean) classTarget
                            .performActionOnSource(
                                    CoreActions.IS_SOURCE_MODIFICABLE,
                                    buildContext);
                    if ((isSourceModificable != null) && isSourceModificable) {
                        ImplementInterfaceProposal proposal = new ImplementInterfaceProposal(
                                classBinding, guessType, editor, buildContext);
                        IFile classFile = (IFile) classTarget
                                .performActionOnSource(CoreActions.GET_FILE,
                                        buildContext);
                        IFile actualFile = nodeAt.getCompilationUnit()
                                .getFile();
                        // When the class is declared in a file other than the one being edited,
                        // the proposal targets that file and is marked locked according to that
                        // file's project.
                        if (!classFile.equals(actualFile)) {
                            proposal.setTargetFile(classFile);
                            proposal.setLocked(classFile.getProject().getAdapter(IFlashProject.class).isLocked());
                        }
                        proposals.add(proposal);
                    }
                }
            }
        }
    }

}

/*
 * Quick-assist proposal that adds a private field and assigns a function parameter to it at the
 * top of the function body, optionally through 'this.'. createTextEdit builds both changes with
 * the project's rewriter and returns them as one edit. The assignment goes first in the function's
 * statement list, and the field goes into the enclosing type, or into the first class body when
 * the root is an MXML class base. addGroups then finds the new field by name in the parameter's
 * class and sets up linked editing of its modifier, type and, when token positions are given, its
 * name and references.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.rewrite.IEditAssignment;
import com.mitator.fdt.core.dom.rewrite.IEditField;
import com.mitator.fdt.core.dom.rewrite.IEditPrimaryExpression;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.ui.FDTPluginImages;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.quickassist.proposals.AbstractLinkedUICompletionProposal;

import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("nls")
public class AssignParameterToNewFieldCompletionProposal extends AbstractLinkedUICompletionProposal {

    /**
     * When true, the left side of the assignment is written as this.<name>; otherwise it is the
     * bare name.
     */
    private final boolean useThis;
    /**
     * Name used both for the new field and for the assignment target. It is the first entry of the
     * constructor's list, so that list must not be empty.
     */
    private String variableName;
    /**
     * Resolved against the compilation unit's build context each time it is needed, in both
     * addGroups and createTextEdit.
     */
    private final Binding parameterBinding;

    public AssignParameterToNewFieldCompletionProposal(Binding parameterBinding, List<String> variableNames,
            int replacementOffset, int replacementLength, ICompilationUnit cu, boolean useThis, int relevance,
            IFDTEditor editorParam) {
        super(cu, replacementOffset, replacementLength, createDisplayString(useThis), createImage(), relevance, null,
                editorParam);
        this.parameterBinding = parameterBinding;
        this.variableName = variableNames.get(0);
        this.useThis = useThis;
        needsBuild = true;
    }

    @Override
    protected void addGroups(LinkedModeModel model, IDocument document, Position[] tokenAtPositions, int offset,
            IBuildContext buildContext) throws BadLocationException {
        ParameterModel parameter = (ParameterModel) parameterBinding.getTarget(getCompilationUnit().getBuildContext());
        // The element two levels above the parameter must be a class model; otherwise no linked
        // groups are added at all.
        IOuterModelElement grandFather = parameter.getParent().getParent();
        if (grandFather instanceof IClassModel) {
            IClassModel parentClass = (IClassModel) grandFather;
            IFlashProjectServiceFactory languageStrategie = getCompilationUnit().getFlashProject().getServiceFactory();
            MemberDescription description = new MemberDescription().name(variableName).include(MemberType.FIELD);
            // Looks up a field named variableName in that class. If the binding has no target, for
            // example because the field is not yet in the model, the method returns without
            // linking anything.
            Binding fieldBinding = languageStrategie.getOuterModelBindingQueryService().getMemberBindingFromType(
                    parentClass, description);
            IOuterModelElement target = fieldBinding.getTarget(getCompilationUnit().getBuildContext());
            if (target == null) {
                return;
            }
            IBasicVariableDeclaration fieldDeclaration = (IBasicVariableDeclaration) target
                    .getSource(buildContext);
            // The numeric arguments order the linked groups: modifier is 1, name is 2 and type is
            // 3. The name group, together with every reference to the field in this compilation
            // unit, is linked only when token positions are supplied.
            if (tokenAtPositions != null) {
                // link name:
                IName name = fieldDeclaration.getDeclarationName();
                IASTVisitable av = (IASTVisitable) getCompilationUnit();
                List<CommonNode> references = fieldDeclaration.getReferences(av);
                addNameGroup(name, references, model, document, tokenAtPositions, 2);
            }

            // link modifier:
            List<IModifierName> modifierNames = fieldDeclaration.getModifierNames();
            // Takes the first modifier. The field created in createTextEdit always carries
            // 'private', so at least one modifier exists for it.
            IModifierName modifierName = modifierNames.get(0);
            addModifierGroup(modifierName, model, document, 1);

            // link type:
            ITypeReference typeReference = fieldDeclaration.getTypeReference();
            addTypeGroup(typeReference, model, document, 3, buildContext);
        }
    }

    @Override
    protected TextEdit createTextEdit(IDocument document, int cursorOffset) {
        // Builds the assignment and the field declaration in one rewriter, then returns a
        // MultiTextEdit wrapping that rewriter's single edit for the document.
        IBuildContext buildContext = getCompilationUnit().getBuildContext();
        final ParameterModel parameter = (ParameterModel) parameterBinding.getTarget(buildContext);
        final IParameter parameterDeclaration = (IParameter) parameter.getSource(buildContext);
        IFlashProject flashProject = getCompilationUnit().getProject().getAdapter(IFlashProject.class);
        IRewriter r = flashProject.getServiceFactory().getRewriter();

        IEditPrimaryExpression leftExpression = r.createPrimaryExpression();
        if (useThis) {
            leftExpression.addExpressionChild(r.createLiteral("this"));
            leftExpression.addExpressionChild(r.createPrimarySuffixMember(r.createLiteral(variableName)));
        } else {
            leftExpression.addExpressionChild(r.createLiteral(variableName));
        }
        IEditPrimaryExpression rightExpression = r.createPrimaryExpression();
        // The right side is the parameter's name, giving for example 'this.count = count' when
        // useThis is set and both names are 'count'.
        rightExpression.addExpressionChild(r.createLiteral(parameter.getName()));
        IEditAssignment assignment = r.createAssignment("=");
        assignment.setLeftChild(leftExpression);
        assignment.setRightChild(rightExpression);

        IImportHandler targetNode = parameterDeclaration.getScope();

        // The parameter's scope is treated as a function declaration. Index 0 places the
        // assignment before every existing statement of its body.
        IStatementList statementList = ((IBasicFunctionDeclaration) targetNode).getBlock().getStatementList();
        assignment.addTo(statementList, 0);

        IEditField field;
        field = r.createFieldDeclaration(variableName);
        field.addModifier(r.createModifier("private"));
        // The new field takes the parameter's declared type.
        field.setType(r.createType(parameterDeclaration.getType()));
        ITypeDeclaration type = null;
        // For an MXML root the field is added to the first class body; otherwise it goes into the
        // type that encloses the parameter.
        if (parameterDeclaration.getRoot() instanceof IMxmlClassBase) {
            IMxmlClassBase base = (IMxmlClassBase) parameterDeclaration.getRoot();
            field.addTo(base.getFirstClassBody());
        } else {
            type = parameterDeclaration.getParentType();
            field.addTo(type);
        }

        MultiTextEdit multiEdit = new MultiTextEdit();
        multiEdit.addChild(r.rewrite(getCompilationUnit().getDocument()));

        return multiEdit;
    }

    @Override
    protected String getCategory() {
        // Category string returned to the base class for this proposal kind.
        return "AssignParameterToNewFieldCompletionProposal";
    }

    private static String createDisplayString(boolean useThis) {
        // The label tells the user whether the assignment will use 'this.'.
        if (!useThis) {
            return "Assign parameter to new field";
        } else {
            return "Assign parameter to new field using 'this'";
        }
    }

    private static Image createImage() {
        return FDTPluginImages.get("icons/full/elcl16/PrivateVariableIcon.gif");
    }
}

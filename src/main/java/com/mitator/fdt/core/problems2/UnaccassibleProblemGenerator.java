/*
 * Reports identifiers that fail to bind even though a lookup by the same name in their binding
 * context finds matching members, which marks the member as present but not accessible from that
 * place. `generateProblems` builds a fresh visitor and runs it over the compilation unit's AST.
 * The visitor keeps one flag per open primary expression. A literal whose type is a dynamic class
 * sets that flag, and later unbound literals in the same expression are then skipped, because
 * their members may be added at runtime. Each problem id is checked for enablement in the
 * literal's region before the query service is asked for candidate members.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.ASBindingContext;
import com.mitator.fdt.internal.core.parser.binding.IASBindingQueryService;

import java.util.List;
import java.util.Set;
import java.util.Stack;

public class UnaccassibleProblemGenerator implements IProblemGenerator {

    /**
     * Walks the AST once per compilation unit and collects problems through the inherited
     * `createProblem`. Its only traversal state is the stack of per-expression dynamic flags.
     */
    private static class UnaccessibleParserVisitor extends
            AbstractProblemGeneratorVisitor {
        protected IASBindingQueryService queryService;
        /**
         * Holds one entry per primary expression currently being visited, and the top entry
         * belongs to the innermost one. An entry is false on entry and becomes true once a literal
         * of dynamic class type has been seen inside it. When the stack is empty,
         * `isDynamicInActualPrimaryExpression` treats the literal as not dynamic.
         */
        private Stack<Boolean> dynamicInsidePrimaryExpressionStack = new Stack<Boolean>();

        public UnaccessibleParserVisitor(ICompilationUnit compilationUnit, IProblemStates problemStates, IProblemFactory problemFactory) {
            super(problemStates, problemFactory);
            queryService = compilationUnit.getFlashProject()
                    .getServiceFactory().getASBindingQueryService();
        }

        /**
         * 
         * @param node
         * @return boolean true, if visit should traverse, otherwise false
         */
        @Override
        public boolean visitEnter(INode node) {

            // Returning false stops the traversal from descending into component setup subtrees,
            // so no literal below them is checked.
            if (node instanceof IComponentSetup) {
                return false;
            }

            // This push is balanced by the pop in `visitLeave`, so the stack depth always equals
            // the current nesting of primary expressions.
            if (node instanceof IPrimaryExpression) {
                enterPrimaryExpression();
            }

            if (node instanceof ILiteral) {
                enterLiteral((ILiteral) node);
            }

            if (node instanceof ITypeReference) {
                enterTypeReference((ITypeReference) node);
            }

            return true;
        }

        @Override
        public boolean visitLeave(INode node) {
            if (node instanceof IPrimaryExpression) {
                leavePrimaryExpression();
            }
            return true;
        }

        private void enterPrimaryExpression() {
            dynamicInsidePrimaryExpressionStack.push(false);
        }

        private void leavePrimaryExpression() {
            dynamicInsidePrimaryExpressionStack.pop();
        }

        private void enterTypeReference(ITypeReference reference) {

        }

        /**
         * A literal is reported only when three things hold: its binding failed, the enclosing
         * expression has not been marked dynamic, and a member lookup by its name in the computed
         * binding context finds at least one candidate. A candidate found here means a member of
         * that name exists but could not be bound from this position.
         */
        private void enterLiteral(ILiteral literal) {
            // This runs before the bound check, so a literal that binds successfully can still
            // mark the expression. For example, in `obj.foo`, if `obj` is bound to a dynamic
            // class, the flag becomes true and an unbound `foo` returns at the check below.
            rememberDynamicClassInPrimaryExpression(literal);
            if (literal.isBoundSuccessful()) {
                return;
            }
            // members of dynamic classes may be added at runtime
            if (isDynamicInActualPrimaryExpression()) {
                return;
            }

            RegionType regionType = literal.getRegionType();
            ASBindingContext context = queryService
                    .computeASBindingContext(literal);
            String name = literal.getName();

            // Each enabled check runs on its own, so the function check also runs when the
            // variable problem is enabled.
            if (isProblemEnabled("com.mitator.fdt.unaccessible.unaccessibleVariable", regionType)) {
                Set<Binding> possibleMemebers = queryService
                        .computePossibleMemberNameLiteralBinding(name, context,
                                MemberType.FIELD);
                if (possibleMemebers.size() != 0) {
                    createProblem("com.mitator.fdt.unaccessible.unaccessibleVariable",
                            "Variable '${content}' is not accessible, found at line ${line} column ${column}.",
                            literal);
                }
            }
            if (isProblemEnabled("com.mitator.fdt.unaccessible.unaccessibleFunction",
                    regionType)) {
                Set<Binding> possibleMemebers = queryService
                        .computePossibleMemberNameLiteralBinding(name, context,
                                MemberType.METHOD);
                // The function check merges methods, setters and getters into one set, so a
                // matching accessor also yields the function problem.
                possibleMemebers.addAll(queryService
                        .computePossibleMemberNameLiteralBinding(name, context,
                                MemberType.SETTER));
                possibleMemebers.addAll(queryService
                        .computePossibleMemberNameLiteralBinding(name, context,
                                MemberType.GETTER));
                if (possibleMemebers.size() != 0) {
                    createProblem("com.mitator.fdt.unaccessible.unaccessibleFunction",
                            "Function '${content}' is not accessible, found at line ${line} column ${column}.",
                            literal);
                }
            }

        }

        private boolean isDynamicInActualPrimaryExpression() {
            if (!dynamicInsidePrimaryExpressionStack.isEmpty()) {
                return dynamicInsidePrimaryExpressionStack.peek().booleanValue();
            }
            return false;
        }

        /**
         * Resolves the literal's type binding in the root's build context. The top entry is
         * replaced rather than a new one pushed, so the stack depth still matches the pops in
         * `visitLeave` and the flag stays true for the rest of that expression.
         */
        private void rememberDynamicClassInPrimaryExpression(ILiteral literal) {
            IOuterModelElement target = literal.getTypeBinding().getTarget(
                    literal.getRoot().getBuildContext());
            if (target instanceof IClassModel
                    && ((IClassModel) target).isDynamic()) {
                leavePrimaryExpression();
                dynamicInsidePrimaryExpressionStack.push(true);
            }
        }

    }

    @Override
    public List<IProblem> generateProblems(ICompilationUnit compilationUnit, IProblemStates problemStates, IProblemFactory problemFactory,
            ProjectModel projectModel) {
        // A new visitor per call keeps the stack state from leaking between compilation units. The
        // cast requires the compilation unit to implement `IASTVisitable`.
        UnaccessibleParserVisitor visitor = new UnaccessibleParserVisitor(compilationUnit, problemStates, problemFactory);
        ((IASTVisitable) compilationUnit).accept(visitor);

        return visitor.getProblems();
    }

}

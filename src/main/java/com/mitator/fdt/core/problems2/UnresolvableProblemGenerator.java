/*
 * Reports references in a compilation unit's AST that cannot be resolved. These include types,
 * imports, files, namespaces, MXML states, variables and functions. It also reports elements that
 * are excluded from export, elements missing from the current Flex SDK, and properties used
 * against their read-only or write-only access. `generateProblems` first stores the project model,
 * the binding query service, the build context and the unit's exported state in fields. It then
 * runs a non-static inner visitor that reads those fields, so they must be set before `accept` is
 * called. During the walk the visitor tracks the innermost `with` statement, which it uses to find
 * the type a member is looked up on. It also keeps one flag per primary expression, so that only
 * the first unresolved literal in an expression is reported.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IFileReference;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMetadataParameterInitialiser;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IUseStatement;
import com.mitator.fdt.core.dom.IWithStatement;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.outermodel.desc.SetterDescription;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.ASBindingContext;
import com.mitator.fdt.internal.core.parser.binding.IASBindingQueryService;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class UnresolvableProblemGenerator implements IProblemGenerator {

    /**
     * Being an inner class, it reads `queryService`, `buildContext`, `projectModel` and `exported`
     * from the enclosing generator, which hold the values of the current `generateProblems` call.
     */
    private class UnresolvableProblemParserVisitor extends
            AbstractProblemGeneratorVisitor {
        /**
         * Holds one entry per open primary expression, with the innermost on top. An entry turns
         * true once an unbound literal in that expression has passed the bound check in
         * `enterLiteral`. After that, later unbound literals in the same expression take the
         * early-return path instead of producing more unresolved-reference problems.
         */
        private Stack <Boolean> avoidMultipleErrorInExpression = new Stack<Boolean>();

        /**
         * This is the innermost enclosing `with` statement, or null outside any. `contextType`
         * uses its condition's type as the lookup type for members.
         */
        private IWithStatement actualWithStatement;

        private Stack<IWithStatement> outerWithStatements = new Stack<IWithStatement>();

        public UnresolvableProblemParserVisitor(IProblemStates problemStates, IProblemFactory problemFactory) {
            super(problemStates, problemFactory);
        }

        /**
         * 
         * @param node
         * @return boolean true, if visit should traverse, otherwise false
         */
        @Override
        public boolean visitEnter(INode node) {
        	
            // The value `e` is a bit mask shared by every `checkBinding` call on this node. Bit 1
            // records that the unavailable-SDK problem was created and bit 2 that the not-exported
            // problem was created. This way each kind is reported at most once per node. For
            // example, if both the declaration binding and the type binding are in the excluded
            // set, the first call sets `e` to 2 and the second call skips that check.
            int e = 0;
            if(node instanceof IDeclarationBindable && !(node instanceof IScope)) {
            	 e = checkBinding(node, ((IDeclarationBindable) node)
            			.getDeclarationBinding(), e);
            }
            if (node instanceof ILiteral) {
                
                // Check for elements from libraries that have
                // not been exported
                
                if ((node instanceof ILiteral)) {
                   // For literals, both the type binding and the referring type binding are
                   // checked. Because they share `e`, a literal gets at most one problem of each
                   // kind from the calls in this method.
                   e =  checkBinding(node, ((IResolvable) node).getTypeBinding(), e);
                   e =  checkBinding(node, ((ILiteral) node).getReferingTypeBinding(), e);

                }
            }
            if (node instanceof IWithStatement) {
                enterWithStatement((IWithStatement) node);
            }

            if (node instanceof IPrimaryExpression) {
                enterPrimaryExpression((IPrimaryExpression) node);
            }
            if (node instanceof IFileReference) {
                enterFileReference((IFileReference) node);
            }
            if (node instanceof ITypeReference) {
                enterTypeReference((ITypeReference) node);
            }

            if (node instanceof IStandaloneTypeReference) {
                enterStandaloneTypeReference((IStandaloneTypeReference) node);
            }

            if (node instanceof IImportName) {
                enterImportName((IImportName) node);
            }
            if (node instanceof ILiteral) {
                enterLiteral((ILiteral) node);
            }
            if (node instanceof IUseStatement) {
                enterUseStatement((IUseStatement) node);
            }
            if (node instanceof IModifierName) {
                enterModifierName((IModifierName) node);               
            }
            if (node instanceof INamespaceQualifier) {
                enterNamespaceQualifier((INamespaceQualifier) node);
            }

            if (node instanceof IMxmlState) {
                enterMxmlState((IMxmlState) node);
            }
            return true;
        }

        /**
         * Only bindings that can be resolved are looked up in the project model's sets. The method
         * returns the updated mask, and callers must pass it on to the next call for the
         * deduplication to work.
         */
        private int checkBinding(INode node, Binding declarationBinding, int e) {
        	boolean canBeResolved = declarationBinding.canBeResolved();
        	if (canBeResolved) {
        	    // The not-exported check runs only when the unit's own master model is exported,
        	    // as held in the generator's `exported` field. A unit that is itself not exported
        	    // may use excluded elements without a problem.
        	    if(((e & 2) == 0) && UnresolvableProblemGenerator.this.exported) {
                    if(projectModel.getExcludedDependentSet().contains(declarationBinding)) {
                        createProblemIfEnabled("com.mitator.fdt.unresolvable.notExportedElement",                                    
                                "Element '${content}' is not exported at line ${line} column ${column}.",
                                node);
                        e |= 2;
                    }
                }
                // The SDK check does not depend on the exported state, so one node can receive
                // both problems.
                if(((e & 1) == 0) && projectModel.getUnresolvedSdkDependentSet().contains(declarationBinding)) {
                    e |= 1;
                    createProblemIfEnabled("com.mitator.fdt.unresolvable.notAvailableSdkElement",                                    
                            "Element '${content}' refers to an unavailable element in current Flex SDK at line ${line} column ${column}.",
                            node);                   
                }
            }
        	return e;
		}

		private void enterModifierName(IModifierName modifierName) {
             // Only custom namespace modifiers are checked, so modifier names for which
             // `isCustomNamespace()` is false are never reported here, whether bound or not.
             if (modifierName.isCustomNamespace() && !modifierName.isBoundSuccessful()) {
                 createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableNamespace",
                         "Could not resolve namespace '${content}' at line ${line} column ${column}.",
                         modifierName);
             }
        }

        @Override
        public boolean visitLeave(INode node) {
            if (node instanceof IWithStatement) {
                leaveWithStatement((IWithStatement) node);
            }
            if (node instanceof IPrimaryExpression) {
                leavePrimaryExpression((IPrimaryExpression) node);
            }

            return true;
        }

        private void enterWithStatement(IWithStatement statement) {
            // The enclosing with statement is kept, so leaving a nested with statement restores
            // it.
            outerWithStatements.push(this.actualWithStatement);
            this.actualWithStatement = statement;
        }

        private void leaveWithStatement(IWithStatement statement) {
            // The stack may contain null for the top level. Leaving the outermost `with` therefore
            // restores `actualWithStatement` to null.
            this.actualWithStatement = outerWithStatements.pop();
        }

        private void enterPrimaryExpression(IPrimaryExpression expression) {
            // This push is balanced by the pop in `visitLeave`, so the top entry always belongs to
            // the innermost open primary expression.
            avoidMultipleErrorInExpression.push(false);
        }

        private void leavePrimaryExpression(IPrimaryExpression expression) {
            avoidMultipleErrorInExpression.pop();
        }

        private void enterTypeReference(ITypeReference typeReference) {           
        	
             if (!typeReference.isBoundSuccessful()) {
                 createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableTypeReference",
                         "Could not resolve type reference to '${content}' at line ${line} column ${column}.",
                         typeReference);
             }       
               
        }

        private void enterFileReference(IFileReference fileReference) {
            if (!fileReference.isBoundSuccessful()) {
                createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableFileReference",
                        "Could not resolve file reference to '${content}' at line ${line} column ${column}.",
                        fileReference);
            }
        }

        private void enterStandaloneTypeReference(
                IStandaloneTypeReference typeReference) {
            if (!typeReference.isBoundSuccessful()) {
                createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableTypeReference",
                        "Could not resolve type reference to '${content}' at line ${line} column ${column}.",
                        typeReference);
            }
        }

        /**
         * The import problem id is used with the same message text as the type reference problems.
         */
        private void enterImportName(IImportName importName) {
            if (!importName.isBoundSuccessful()) {
                createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableImport",
                        "Could not resolve type reference to '${content}' at line ${line} column ${column}.",
                        importName);
            }
        }

        /**
         * A literal either takes the early-return path or is classified and reported. The
         * early-return path is taken when the literal is bound, or when an earlier literal in the
         * same expression already set the flag. On that path only the read-only unary check
         * applies. Otherwise the problem is chosen from the token after the name, the E4X context
         * and whether the lookup type may be dynamic.
         */
        private void enterLiteral(ILiteral literal) {
            if(literal.getNodeParent() instanceof IPrimaryExpression && literal.getNodeParent().getNodeParent() instanceof IMetadataParameterInitialiser) {
                //skip here. metadata parameters
                return;
            }
            // An unbound literal also enters this branch when the flag is set. Its declaration
            // target is then presumably not a getter, so nothing is reported for it.
            if (literal.isBoundSuccessful()
                    || (avoidMultipleErrorInExpression.size()!=0 && avoidMultipleErrorInExpression.peek())) {
                // a getter without matching setter must not be modified by a unary expression
                IOuterModelElement target = literal.getDeclarationTarget(buildContext);
                if(literal.isInUnaryExpression() && target instanceof IGetterModel) {
                    ITypeModel type = (ITypeModel) target.getParent();
                    // Looks up a setter in the getter's parent type using a modifier description
                    // built from the getter. A null child means no matching setter exists, so `++`
                    // or `--` on the property is reported as read-only.
                    IOuterModelElement child = type.getChild(new SetterDescription().modifier(new ModifierDescription((IGetterModel) target, buildContext)));
                    if(child==null) {
                        createProblemIfEnabled("com.mitator.fdt.code.propertyIsReadOnly",
                            "Property '${0}' is ${1} only. Found ${content} at line ${line} column ${column}.",
                            literal, literal.getName(),"read");
                    }
                }
                return;
            }

            RegionType regionType = literal.getRegionType();
            // Marks the innermost expression so that later literals in it are not reported again.
            // For example, in `a.b.c` with `a` unresolved, only `a` is reported, and `b` and `c`
            // return early at the check above.
            if (avoidMultipleErrorInExpression.size()!=0) {
                avoidMultipleErrorInExpression.pop();
                avoidMultipleErrorInExpression.push(true);                  
            }

            // A `(` directly after the name token is what routes the literal to the function
            // branch instead of the variable branch.
            char nextChar = literal.getCharAfterNameToken();
            INode leftSibling = literal.getLeftExpressionSibling();
            // This does not return, so the checks below may add a second problem for the same
            // literal.
            if (isPackagePart(leftSibling)) {
                createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableTypeReference",
                        "Could not resolve type reference to '${content}' at line ${line} column ${column}.",
                        literal);
            }
            // When the type is null, `isNotDynamic` returns false. An unknown lookup type is
            // therefore treated like a dynamic one and gets the "may be a dynamic member" problem.
            ITypeModel type = contextType(literal, leftSibling);
            boolean notDynamic = isNotDynamic(type);
            boolean inE4X = literal.isInE4X();
            // In both the function and variable branches the order is the same: E4X first, then a
            // dynamic or unknown type, then the plain unresolved problem. A literal that can be
            // neither a function name followed by `(` nor a variable name gets no problem from
            // this chain.
            if (literal.canBeFunctionName() && nextChar == '(') {
                if (inE4X) {
                    createProblemIfEnabled(
                            "com.mitator.fdt.unresolvable.unresolvableFunctionReferenceInE4X",
                            "Could not resolve function '${content}' at line ${line} column ${column}.",
                            literal);
                } else if (!notDynamic) {
                    createProblemIfEnabled(
                            "com.mitator.fdt.unresolvable.unresolvableMemberReferenceInDynamic",
                            "Could not resolve variable (may be a dynamic member) ${content} at line ${line} column ${column}.",
                            literal);                    
                } else {
                    createProblemIfEnabled(
                            "com.mitator.fdt.unresolvable.unresolvableFunctionReference",
                            "Could not resolve function '${content}' at line ${line} column ${column}.",
                            literal);
                }
            } else if (literal.canBeVariableName()) {
                if (inE4X) {
                    createProblemIfEnabled(
                            "com.mitator.fdt.unresolvable.unresolvableVariableReferenceInE4X",
                            "Could not resolve variable (may be an XML element name) ${content} at line ${line} column ${column}.",
                            literal);                    
                } else if (!notDynamic) {
                    createProblemIfEnabled(
                            "com.mitator.fdt.unresolvable.unresolvableMemberReferenceInDynamic",
                            "Could not resolve variable (may be a dynamic member) ${content} at line ${line} column ${column}.",
                            literal);
                } else {
                    // A read-only or write-only problem replaces the undeclared-variable problem.
                    // This happens when the name matches a getter or setter that only supports the
                    // other kind of access.
                    boolean readWriteProblemGenerated = readWriteProblemGenerate(literal, regionType);
                    if(readWriteProblemGenerated) {
                        return;
                    }
                    createProblemIfEnabled(
                            "com.mitator.fdt.unresolvable.unresolvableVariableReference",
                            "Variable '${content}' is not declared. Found '${content}' at line ${line} column ${column}.",
                            literal);
                }
            }
        }

        private boolean isNamespaceQualifier(INode leftSibling) {
            if (leftSibling instanceof INamespaceQualifier
                    && ((INamespaceQualifier) leftSibling).isBoundSuccessful()) {
                return true;
            }
            return false;
        }

        /**
         * A null type counts as possibly dynamic, so the method returns true only for a known,
         * non-dynamic type.
         */
        private boolean isNotDynamic(ITypeModel type) {
            if (type != null && !type.isDynamic()) {
                return true;
            }
            return false;
        }

        /**
         * Finds the type on which the literal's name is looked up. When the left sibling is a
         * primary expression, that type is the current `with` condition's type if inside a `with`,
         * and otherwise the literal's parent type binding. When the left sibling is any other
         * resolvable node, its own type binding is used. Without a resolvable left sibling,
         * `Binding.ERROR` is resolved in the build context.
         */
        private ITypeModel contextType(ILiteral literal, INode leftSibling) {
            Binding type = Binding.ERROR;
            if (leftSibling instanceof IResolvable) {
                if (leftSibling instanceof IPrimaryExpression) {
                    if (actualWithStatement != null) {
                        type = actualWithStatement.getCondition()
                                .getTypeBinding();
                    } else  {
                        type = literal.getParentTypeBinding();
                    }
                }
                else {
                    type = ((IResolvable) leftSibling).getTypeBinding();
                }
            }
            return ((ITypeModel) type.getTarget(buildContext));
        }

        private boolean isPackagePart(INode leftSibling) {
            if (leftSibling instanceof ILiteral
                    && ((ILiteral) leftSibling).getLiteralType() == LiteralType.PACKAGE_PART) {
                return true;
            }
            return false;
        }

        /**
         * Runs only when the read-only problem is enabled for the literal's region, which is why
         * `createProblem` is called directly below. An assigned literal is checked for getters of
         * the same name and reported as "read" only. Otherwise the literal is checked for setters
         * and reported as "write" only. The method returns true only when a problem was created.
         */
        private boolean readWriteProblemGenerate(ILiteral literal, RegionType regionType) {
            if (!isProblemEnabled("com.mitator.fdt.code.propertyIsReadOnly", regionType))
                return false;
            if (queryService.isAssigned(literal)) {
                ASBindingContext context = queryService.computeASBindingContext(literal);
                Set<Binding> posibleMembers = queryService.computePossibleMemberNameLiteralBinding(literal.getName(), context, MemberType.GETTER);
                if(!posibleMembers.isEmpty()) {
                    createProblem("com.mitator.fdt.code.propertyIsReadOnly",
                        "Property '${0}' is ${1} only. Found ${content} at line ${line} column ${column}.",
                        literal, literal.getName(),"read");
                    return true;
                }
            } else {
                ASBindingContext context = queryService.computeASBindingContext(literal);
                Set<Binding> posibleMembers = queryService.computePossibleMemberNameLiteralBinding(literal.getName(), context, MemberType.SETTER);
                if(!posibleMembers.isEmpty()) {
                    createProblem("com.mitator.fdt.code.propertyIsReadOnly",
                        "Property '${0}' is ${1} only. Found ${content} at line ${line} column ${column}.",
                        literal, literal.getName(),"write");
                    return true;
                }            
            }
            return false;
        }

        private void enterUseStatement(IUseStatement statement) {
            // The problem is attached to the statement's name node, so its position and content
            // refer to the namespace name rather than the whole statement.
            if (!statement.isBoundSuccessful()) {
                createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableNamespace",
                        "Could not resolve namespace '${content}' at line ${line} column ${column}.",
                        statement.getNameNode());
            }
        }

        /**
         * Reports against the first namespace modifier name only, and only when the modifiers
         * failed to bind and at least one namespace modifier name is present.
         */
        private void enterModifiers(IModifiers modifiers) {
            if (!modifiers.isBoundSuccessful()
                    && modifiers.getNamespaceModifierNames().size() > 0) {
                createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableNamespace",
                        "Could not resolve namespace '${content}' at line ${line} column ${column}.",
                        (INode) modifiers.getNamespaceModifierNames().get(0));
            }
        }

        /**
         * An unbound qualifier is not reported in two cases. The first is when its left sibling is
         * a bindable, non-primary-expression node that itself failed to bind. The second is when
         * the left sibling is a literal whose type is a dynamic class. In every other unbound case
         * the problem is attached to the qualifier's name node.
         */
        private void enterNamespaceQualifier(INamespaceQualifier qualifier) {
            if (!qualifier.isBoundSuccessful()) {
                INode expressionParent = qualifier.getLeftExpressionSibling();
                boolean createProblem = true;
                if (!(expressionParent instanceof IPrimaryExpression)
                        && expressionParent.isBindable()
                        && !expressionParent.isBoundSuccessful()) {
                    createProblem = false;
                }
                if (expressionParent instanceof ILiteral) {
                    ITypeModel typeModel = (ITypeModel) ((ILiteral)expressionParent).getTypeBinding().getTarget(buildContext);
                    if (typeModel != null && typeModel.isDynamic()) {
                        createProblem = false;
                    }
                }
                if (createProblem)
                    createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableNamespace",
                        "Could not resolve namespace '${content}' at line ${line} column ${column}.",
                        qualifier.getNameNode());
            }
        }

        private void enterMxmlState(IMxmlState state) {
            if (!state.isBoundSuccessful()) {
                createProblemIfEnabled("com.mitator.fdt.unresolvable.unresolvableReference",
                        "Could not resolve MXML state or state group '${content}' at line ${line} column ${column}.",
                        state);
            }
        }

    }

    
    /**
     * This field, `buildContext` and `projectModel` are overwritten on every `generateProblems`
     * call. They hold the state read by the visitor of that call.
     */
    private IASBindingQueryService queryService;

    private IBuildContext buildContext;

    /**
     * True unless the AST has a master model that is not exported. It is set again on every
     * call that has an AST.
     */
    private boolean exported = true;

    /**
     * Provides the excluded and unresolved-SDK dependent sets that `checkBinding` tests bindings
     * against.
     */
    private ProjectModel projectModel;
    
    @Override
    public List<IProblem> generateProblems(ICompilationUnit compilationUnit, IProblemStates problemStates, IProblemFactory problemFactory,ProjectModel projectModel) {
    	// The fields are assigned before the null AST check, so they are updated even when no
    	// visit happens.
    	this.projectModel = projectModel;
        queryService = compilationUnit.getFlashProject()
                .getServiceFactory().getASBindingQueryService();
        buildContext = queryService.getBuildContext();

        CommonRoot ast = compilationUnit.getAST();
        // Without an AST there is nothing to visit, and an empty list is returned.
        if (ast == null) {
            return Collections.emptyList();
        }
        IMasterModel masterModel = ast.getMasterModel();
        // The unit counts as exported when it has no master model, or when the master model is
        // exported in the unit's own build context.
        exported = masterModel == null || masterModel.isExported(compilationUnit.getBuildContext());

        // A new visitor per call starts with empty stacks and no enclosing `with` statement. The
        // cast below requires the compilation unit to implement `IASTVisitable`.
        UnresolvableProblemParserVisitor visitor = new UnresolvableProblemParserVisitor(problemStates, problemFactory);
        ((IASTVisitable) compilationUnit).accept(visitor);

        return visitor.getProblems();
    }

}

/*
 * Checks ActionScript code for a fixed set of semantic problems. generateProblems builds one
 * CodeVisitor per compilation unit and lets the unit drive it over its syntax tree. visitEnter
 * routes each node by kind to a check for literals, arguments, assignments, variable declarations
 * or break statements. Each check first asks whether its problem ID is enabled for the node's
 * region type, and only then inspects the tree or resolves bindings through the unit's build
 * context. The problems collected on the visitor are returned when the walk ends.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBreakStatement;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.ILoop;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.binding.ASBindingContext;
import com.mitator.fdt.internal.core.parser.binding.IASBindingQueryService;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.List;

public class CodeProblemGenerator implements IProblemGenerator {
	private static class CodeVisitor extends AbstractProblemGeneratorVisitor {
		private final ICompilationUnit compilationUnit;
		private final ProjectModel projectModel;

		public CodeVisitor(ICompilationUnit compilationUnit,
				IProblemStates problemStates, IProblemFactory problemFactory,
				ProjectModel projectModel) {
			super(problemStates, problemFactory);
			this.compilationUnit = compilationUnit;
			this.projectModel = projectModel;
		}

		@Override
		public boolean visitEnter(INode node) {
			// Component setup nodes return false before any check runs; every other node returns
			// true. The kind tests are independent, so a node implementing several interfaces gets
			// every matching check.
			if (node instanceof IComponentSetup) {
				return false;
			}
			if (node instanceof ILiteral) {
				enterLiteral((ILiteral) node);
			}
			if (node instanceof IArguments) {
				enterArguments((IArguments) node);
			}
			if (node instanceof IAssignment) {
				enterAssignment((IAssignment) node);
			}
			if (node instanceof IVariableDeclaration) {
				enterVariableDeclaration((IVariableDeclaration) node);
			}
			if (node instanceof IBreakStatement) {
				enterBreakStatement((IBreakStatement) node);
			}
			return true;
		}

		private void enterArguments(IArguments node) {
			if (!isProblemEnabled(
					"com.mitator.fdt.code.argumentsNotAllowed",
					node.getRegionType())) {
				return;
			}
			// Reports an argument list whose resolved type is Type.ERROR, using the message about
			// values that do not accept arguments.
			if (node.getType() == Type.ERROR) {
				createProblem(
						"com.mitator.fdt.code.argumentsNotAllowed",
						"Value does not accept arguments. Found ${content} at line ${line} column ${column}.",
						node);
			}
		}

		private void enterBreakStatement(IBreakStatement node) {
			if (!isProblemEnabled(
					"com.mitator.fdt.code.youCanNotUseBreakInThisContext",
					node.getRegionType())) {
				return;
			}
			// walk up to the enclosing scope looking for a loop or case
			INode searchParent = node.getNodeParent();
			// A loop or case found before the first IScope ancestor makes the break valid; for
			// example, a break inside a case of a switch returns at the ICase. Reaching a scope,
			// or running out of parents, reports the problem.
			while (searchParent != null && !(searchParent instanceof IScope)) {
				if (searchParent instanceof ILoop
						|| searchParent instanceof ICase) {
					return;
				}
				searchParent = searchParent.getNodeParent();
			}
			createProblem(
					"com.mitator.fdt.code.youCanNotUseBreakInThisContext",
					"You can not use 'break' keyword in this context. "
							+ "Found ${content} at line ${line} column ${column}.",
					node);
		}

		private void enterVariableDeclaration(IVariableDeclaration declaration) {
			RegionType regionType = declaration.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.code.nullMayNotAssignedHere",
					regionType)) {
				IExpression rightChild = declaration
						.getInitializerExpression();
				// A declaration without an initializer is skipped. Only the first token is
				// compared, so an initializer that merely starts with null also matches.
				if (rightChild != null && rightChild.getFirst() != null) {
					if (rightChild.getFirst().getImage().equals("null")) {
						Binding typeBinding = declaration.getTypeBinding();
						createNullIsNotAllowedProblem(rightChild,
								typeBinding);
					}
				}
			}
			isProblemEnabled("com.mitator.fdt.code.propertyIsReadOnly",
					regionType);
		}

		private void enterAssignment(IAssignment assignment) {
			RegionType regionType = assignment.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.code.youCanNotAssignToAConstant",
					regionType)) {
				IExpression leftChild = assignment.getLeftChild();
				// An empty left side returns from the whole method, so the null check below is
				// skipped too.
				if (leftChild.getChildCount() == 0) {
					return;
				}
				// Only the last child of the left expression is resolved. If it is a literal whose
				// declaration target is a constant variable model, the whole left expression is
				// reported.
				INode lastChild = leftChild.getChild(leftChild
						.getChildCount() - 1);
				if (lastChild instanceof ILiteral) {
					IOuterModelElement declarationTarget = ((ILiteral) lastChild)
							.getDeclarationTarget(compilationUnit
									.getBuildContext());
					if (declarationTarget instanceof IVariableModel) {
						if (((IVariableModel) declarationTarget)
								.isConstant()) {
							createProblem(
									"com.mitator.fdt.code.youCanNotAssignToAConstant",
									"You can not assign to a constant. "
											+ "Found ${content} at line ${line} column ${column}.",
									leftChild);
						}
					}
				}
			}
			if (isProblemEnabled(
					"com.mitator.fdt.code.nullMayNotAssignedHere",
					regionType)) {
				IExpression rightChild = assignment.getRightChild();
				if (rightChild != null && rightChild.getFirst() != null) {
					if (rightChild.getFirst().getImage().equals("null")) {
						IExpression leftChild = assignment.getLeftChild();
						// Here the expected type comes from the left expression's binding rather
						// than from a declared type.
						Binding typeBinding = leftChild.getTypeBinding();
						createNullIsNotAllowedProblem(rightChild,
								typeBinding);

					}
				}
			}
			isProblemEnabled("com.mitator.fdt.code.propertyIsReadOnly",
					regionType);
		}

		private void createNullIsNotAllowedProblem(IExpression rightChild,
				Binding typeBinding) {
			// A null target means the type did not resolve, and nothing is reported. Only
			// top-level (empty package) master models named Number, Boolean, int or uint reject
			// null; for example, var n:int = null reports with ${0} = null and ${1} = int.
			ITypeModel target = (ITypeModel) typeBinding
					.getTarget(compilationUnit.getBuildContext());
			if (target != null) {
				if (target instanceof IMasterModel
						&& "".equals(((IMasterModel) target).getPackageName())) {
					String name = target.getName();
					if ("Number".equals(name) || "Boolean".equals(name)
							|| "int".equals(name) || "uint".equals(name)) {
						RegionType regionType = rightChild.getRegionType();
						// Uses the token overload, so the problem sits on the null token and its
						// state is looked up for the right-hand expression's region type; the
						// caller already made the enabled check.
						createProblem(
								"com.mitator.fdt.code.nullMayNotAssignedHere",
								"Assign '${0}' to a '${1}' is not allowed. "
										+ "Found ${content} at line ${line} column ${column}.",
								rightChild.getFirst(), compilationUnit,
								regionType, rightChild.getFirst().getImage(),
								name);
					}
				}
			}
		}

		private void enterLiteral(ILiteral literal) {
			RegionType regionType = literal.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.code.superOnlyAllowedInConstructor",
					regionType)) {
				// Matches a super literal preceded by a primary expression and followed by
				// arguments.
				if (literal.getLiteralType() == LiteralType.SUPER
						&& literal.getLeftExpressionSibling() instanceof IPrimaryExpression
						&& literal.getRightExpressionSibling() instanceof IArguments) {
					// Reported both when the enclosing scope is a member function that is not a
					// constructor and when the scope is not a member function at all.
					IImportHandler scope = literal.getScope();
					if (scope instanceof IMemberFunctionDeclaration) {
						if (!((IMemberFunctionDeclaration) scope)
								.isConstructor()) {
							createProblem(
									"com.mitator.fdt.code.superOnlyAllowedInConstructor",
									"Call 'super()' is only allowed in constructors. "
											+ "Found ${content} at line ${line} column ${column}.",
									literal);
						}
					} else {
						createProblem(
								"com.mitator.fdt.code.superOnlyAllowedInConstructor",
								"Call 'super()' is only allowed in constructors. "
										+ "Found ${content} at line ${line} column ${column}.",
								literal);
					}
				}
			}
			if (isProblemEnabled(
					"com.mitator.fdt.code.thisAndSuperNotAllowedInStaticContext",
					regionType)) {
				// This check is independent of the one above, so a super() call in a static method
				// can yield both problems.
				if (literal.getLiteralType() == LiteralType.THIS
						|| literal.getLiteralType() == LiteralType.SUPER) {
					if (isInStaticContext(literal)) {
						createProblem(
								"com.mitator.fdt.code.thisAndSuperNotAllowedInStaticContext",
								"'this' and 'super' are not allowed in static context. "
										+ "Found ${content} at line ${line} column ${column}.",
								literal);
					}
				}
			}

		}

		private boolean isInStaticContext(ILiteral literal) {
			// Static context is decided by the binding context that the project's binding query
			// service computes for the literal.
			IASBindingQueryService queryService = compilationUnit
					.getFlashProject().getServiceFactory()
					.getASBindingQueryService();
			ASBindingContext context = queryService
					.computeASBindingContext(literal);
			return context.isCalledFromStaticScope();
		}
	}

	public List<IProblem> generateProblems(
			ICompilationUnit compilationUnit, IProblemStates problemStates,
			IProblemFactory problemFactory, ProjectModel projectModel) {
		// A new visitor per call keeps the problem lists of different units apart.
		CodeVisitor visitor = new CodeVisitor(compilationUnit,
				problemStates, problemFactory, projectModel);
		((IASTVisitable) compilationUnit).accept(visitor);
		return visitor.getProblems();
	}

}

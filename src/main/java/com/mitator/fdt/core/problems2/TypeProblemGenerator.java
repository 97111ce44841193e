/*
 * Walks the syntax tree of one compilation unit and reports type problems: wrong argument counts
 * and argument types in calls, functions and variables without declared types, missing return
 * statements, constructors with return types, overriding or implementing functions whose
 * signatures differ from the inherited member, incompatible assignments, returns and initialisers,
 * and non-numeric operands in arithmetic. generateProblems first copies the compatibility
 * strategy, binding query service and build context into fields, then runs an inner visitor over
 * the tree. The visitor's helpers read those fields, so they must be set before traversal starts.
 * Each check is gated by isProblemEnabled for its problem id and the node's region type, and the
 * visitor collects the problems that generateProblems returns.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.IAdditiveExpression;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IMultiplicativeExpression;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IReturnStatement;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.IThrowStatement;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.as3.AS3GetterModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompatibilityStrategy;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.core.parser.ContainsNodeVisitor;
import com.mitator.fdt.internal.core.parser.binding.LiteralType;

import java.util.Collections;
import java.util.List;

/**
 * Keeps per-run state in fields that each generateProblems call overwrites, so the fields always
 * reflect the most recently processed compilation unit.
 */
public class TypeProblemGenerator implements IProblemGenerator {

	/**
	 * A non-static inner class, so every check reads the enclosing compatibilityStrategy,
	 * queryService and buildContext fields directly instead of receiving them as parameters.
	 */
	private class TypeProblemVisitor extends AbstractProblemGeneratorVisitor {


		public TypeProblemVisitor(IProblemStates problemStates,IProblemFactory problemFactory) {
			super(problemStates,problemFactory);
		}

		/**
		 * Returns false for component setup nodes, so their whole subtree is skipped. Every other
		 * node is tested against each node kind in turn. The ifs are not exclusive, so a node
		 * implementing several interfaces gets several checks. Returning true lets the traversal
		 * continue into the node's children.
		 */
		public boolean visitEnter(INode node) {
			if (node instanceof IComponentSetup)
				return false;
			if (node instanceof IBasicFunctionDeclaration)
				enterBasicFunctionDeclaration((IBasicFunctionDeclaration) node);
			if (node instanceof IVariableDeclaration)
				enterVariableDeclaration((IVariableDeclaration) node);
			if (node instanceof IReturnStatement)
				enterReturnStatement((IReturnStatement) node);
			if (node instanceof IAssignment)
				enterAssignment((IAssignment) node);
			if (node instanceof IMultiplicativeExpression) {
				enterMultiplicativeExpression((IMultiplicativeExpression) node);
			}
			if (node instanceof IAdditiveExpression) {
				enterAdditiveExpression((IAdditiveExpression) node);
			}
			if (node instanceof IArguments) {
				enterArguments((IArguments) node);
			}
			return true;
		}

		/**
		 * Expects the argument list to sit inside a primary expression, with the callee as its
		 * left sibling. Checks run only when that callee is a literal that bound successfully. A
		 * type name used as a cast reuses the count check with a single synthetic parameter. A
		 * call resolving to a function is checked for count and types. A constructor call
		 * resolving to the class itself, rather than to a function, is treated as calling the
		 * default constructor, so any argument is reported.
		 */
		private void enterArguments(IArguments node) {
			IPrimaryExpression parent = (IPrimaryExpression) node
					.getNodeParent();
			// For a call such as foo(1, 2), this yields the literal foo that the argument list
			// belongs to.
			INode childBefore = parent.getLeftExpressionSiblingOf(node);
			if (childBefore instanceof ILiteral) {
				ILiteral literal = (ILiteral) childBefore;
				RegionType regionType = literal.getRegionType();
				if (literal.isBoundSuccessful()) {
					// a type name used as a cast takes exactly one argument
					if (literal.getLiteralType() == LiteralType.TYPE_NAME) {
						if (node.getChildCount() == 1
								&& node.getChild(0).getChildCount() != 1) {
							if (isProblemEnabled(
									"com.mitator.fdt.typeProblems.wrongNumberOfArguments",
									regionType)) {
								// A one-element list holding one parameter without a default or
								// rest marker makes createWrongNumberOfArguments require exactly
								// one argument.
								List<ParameterModel> parameterModels = Collections
										.singletonList(new ParameterModel(
												"object", null));
								createWrongNumberOfArguments(node,
										parameterModels, literal);
							}
						}
					}

					// Resolved through buildContext. The result decides which of the function or
					// class branches below applies.
					IOuterModelElement declaration = literal
							.getDeclarationTarget(buildContext);
					if (literal.getLiteralType() != LiteralType.GETTER
							|| !(declaration instanceof AS3GetterModel)) {
						// calls on a getter's result are not checked against the getter
						if (declaration instanceof IFunctionModel) {
							IFunctionModel functionModel = (IFunctionModel) declaration;
							List<ParameterModel> parameterModels = functionModel
									.getParameters();
							if (isProblemEnabled(
									"com.mitator.fdt.typeProblems.wrongNumberOfArguments",
									regionType)) {
								createWrongNumberOfArguments(node,
										parameterModels, literal);
							}
							// Runs when either problem is enabled.
							// createArgumentTypeIsIncompatible chooses between them per argument,
							// depending on whether the argument's type is the top class.
							if (isProblemEnabled(
									"com.mitator.fdt.typeProblems.typesAreNotCompatible",
									regionType)
									|| isProblemEnabled(
											"com.mitator.fdt.typeProblems.assignObjectToType",
											regionType)) {
								createArgumentTypeIsIncompatible(node,
										parameterModels, literal);
							}
						} else {
							if (declaration instanceof IClassModel) {
								if (literal.getLiteralType() == LiteralType.CONSTRUCTOR
										&& node.getArguments().size() > 0) {
									// the default constructor takes no arguments
									createProblemIfEnabled(
											"com.mitator.fdt.typeProblems.wrongNumberOfArguments",
											"Wrong number of arguments. Default constructor doesn't take any argument but there are ${0}. Found at line ${line} column ${column}.",
											literal, "" + node.getArguments().size());
								}
							}
						}

					}
				}
			}
		}

		/**
		 * Skips the check when the counts match or when any parameter is a rest parameter. The
		 * minimum is the parameter count minus the parameters with a non-empty default value, and
		 * the maximum is the full parameter count. For parameters (a, b = 1, c = 2), the minimum
		 * is 3 - 2 = 1 and the maximum is 3: zero arguments reports "at least 1", four arguments
		 * reports "maximal 3", and one to three arguments pass. Because the minimum never exceeds
		 * the maximum, at most one of the two problems is created.
		 */
		private void createWrongNumberOfArguments(IArguments node,
				List<ParameterModel> parameterModels, ILiteral literal) {
			if (parameterModels.size() == node.getArguments().size())
				return;

			// Any number of arguments is allowed if there is a '...' parameter
			boolean containsRestParameter = false;
			for (ParameterModel p : parameterModels) {
				if (p.isRestParameter()) {
					containsRestParameter = true;
					break;
				}
			}
			if (containsRestParameter) {
				return;
			}

			// Decrease minimal number if there are parameters with preInitialization
			int numberPreInitVariables = 0;
			for (ParameterModel p : parameterModels) {
				// A default value that is an empty string is counted as no default, so that
				// parameter stays required.
				if ((p.getDefaultValue() != null)
						&& (!p.getDefaultValue().equals(""))) {
					numberPreInitVariables++;
				}
			}

			if (parameterModels.size() - numberPreInitVariables > node.getArguments().size()) {
				createProblem(
						"com.mitator.fdt.typeProblems.wrongNumberOfArguments",
						"Wrong number of arguments. Expect at least ${0} but have found ${1}. Found at line ${line} column ${column}.",
						literal, "" + (parameterModels.size() - numberPreInitVariables),
						"" + node.getArguments().size());
			}
			if (parameterModels.size() < node.getArguments().size()) {
				createProblem(
						"com.mitator.fdt.typeProblems.wrongNumberOfArguments",
						"Wrong number of arguments. Expect maximal ${0} but have found ${1}. Found at line ${line} column ${column}.",
						literal, "" + parameterModels.size(), "" + node.getArguments().size());
			}
		}

		/**
		 * Pairs parameters and arguments by position, up to the shorter list, so surplus or
		 * missing arguments are left to the count check. Arguments that are not typed, and those
		 * matched to a rest parameter, are skipped. An incompatible argument whose type is the top
		 * class produces the 'Object' problem, and any other incompatible argument produces the
		 * general incompatible-types problem on that argument.
		 */
		private void createArgumentTypeIsIncompatible(IArguments node,
				List<ParameterModel> parameterModels, ILiteral literal) {
			List<IExpression> arguments = node.getArguments();
			int count = Math.min(parameterModels.size(), arguments.size());
			for (int n = 0; n < count; n++) {
				ParameterModel p = parameterModels.get(n);
				IExpression a = arguments.get(n);
				Type pType = p.getType();
				Type aType = a.getType();
				if (a.isTyped()) {
					if (!p.isRestParameter()) {// arguments for a '...' parameter are not type checked
						if (typesAreNotCompatible(pType, aType)) {
							if (typeIsObject(aType)) {
								createProblemIfEnabled(
										"com.mitator.fdt.typeProblems.assignObjectToType",
										"You cannot assign 'Object' to '${0}'. Found at line ${line} column ${column}.",
										node, a, pType.getFullGenericName());
							} else {
								createProblem(
										"com.mitator.fdt.typeProblems.typesAreNotCompatible",
										"Incompatible types ${0} and ${1}. Found at line ${line} column ${column}.",
										a, a, pType.getFullGenericName(), aType.getFullGenericName());
							}
						}
					}
				}
			}
		}

		/**
		 * Resolves the type's binding target. Returns true only when the target is a class model
		 * reporting itself as the top class. Interfaces, unresolved bindings and other targets
		 * give false.
		 */
		private boolean typeIsObject(Type aType) {
			IOuterModelElement target = aType.getBinding().getTarget(
					buildContext);
			if (!(target instanceof IClassModel))
				return false;
			return ((IClassModel) target).isTopClass();
		}

		/**
		 * The first argument is the expected (target) type and the second is the supplied type. A
		 * Type.ERROR on either side suppresses the report, so a type that failed to resolve does
		 * not produce follow-on incompatibility problems.
		 */
		private boolean typesAreNotCompatible(Type pType, Type aType) {
			if (!compatibilityStrategy.isCompatible(pType, aType)
					&& pType != Type.ERROR && aType != Type.ERROR)
				return true;
			return false;
		}

		/**
		 * Runs four independent checks, each gated by its own problem id. The signature comparison
		 * runs when either the parameter problem or the return-type problem is enabled, and
		 * createFunctionDoNotMatchErrors re-checks each one separately before reporting it.
		 */
		private void enterBasicFunctionDeclaration(
				IBasicFunctionDeclaration node) {
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.functionWithoutType",
					regionType))
				createFunctionWithoutTypeError(node);
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.missingReturnStatement",
					regionType))
				createMissingReturnStatement(node);
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.constructorMayHaveNotType",
					regionType))
				createConstructorWithType(node);
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.parameterDoNotMatch",
					regionType)
					|| isProblemEnabled(
							"com.mitator.fdt.typeProblems.returnTypesDoNotMatch",
							regionType))
				createParameterDoNotMatchError(node);
		}

		/**
		 * Works only for member functions declared inside a class. The function is looked up first
		 * among inherited class members and then among implemented interface members, with private
		 * ancestors' members excluded. Each lookup builds its own MemberDescription. If both
		 * lookups find a match, the declaration is compared against each of them and can report
		 * problems twice.
		 */
		private void createParameterDoNotMatchError(
				IBasicFunctionDeclaration function0) {
			IOuterModelElement functionModel = function0
					.getDeclarationTarget(buildContext);
			if (!(functionModel instanceof IMemberFunctionModel)) {
				return;
			}
			ITypeDeclaration type = function0.getParentType();
			if (type instanceof IClassDeclaration) {
				IClassModel classModel = (IClassModel) type
						.getDeclarationTarget(buildContext);
				IMemberFunctionModel function1;
				{
					MemberDescription description = new MemberDescription(
							(IMemberFunctionModel) functionModel, buildContext);
					description.modifier(description.getModifierDescription()
							.excludePrivate());
					Binding functionBinding = queryService
							.getMemberFromInheritedClasses(classModel,
									description);
					function1 = (IMemberFunctionModel) functionBinding
							.getTarget(buildContext);
					// A null target means no ancestor or interface declares a matching member, so
					// there is nothing to compare against.
					if (function1 != null) {
						createFunctionDoNotMatchErrors(function0, function1);
					}
				}
				{
					MemberDescription description = new MemberDescription(
							(IMemberFunctionModel) functionModel, buildContext);
					description.modifier(description.getModifierDescription()
							.excludePrivate());
					Binding functionBinding = queryService
							.getMemberFromImplementedInterfaces(classModel,
									description);
					function1 = (IMemberFunctionModel) functionBinding
							.getTarget(buildContext);
					if (function1 != null) {
						createFunctionDoNotMatchErrors(function0, function1);
					}
				}
			}
		}

		/**
		 * Compares an overriding declaration (function0) against the inherited or interface member
		 * (function1). Static functions on either side are skipped. A trailing rest parameter on
		 * either side skips the parameter comparison. Otherwise, differing counts give one problem
		 * on the function name, and equal counts are compared pair by pair.
		 */
		private void createFunctionDoNotMatchErrors(
				IBasicFunctionDeclaration function0,
				IMemberFunctionModel function1) {
			if (function0.isStatic() || function1.isStatic()) {
				return;
			}
			RegionType regionType = function0.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.parameterDoNotMatch",
					regionType)) {
				List<IParameter> params0 = function0.getParameterDeclarations();
				List<ParameterModel> params1 = function1.getParameters();

				if (params0.size() > 0
						&& params0.get(params0.size() - 1).isRestParameter()) {
					return;
				}
				if (params1.size() > 0
						&& params1.get(params1.size() - 1).isRestParameter()) {
					return;
				}

				if (params0.size() == params1.size()) {
					for (int n = 0; n < params0.size(); n++) {
						IParameter p0 = params0.get(n);
						ParameterModel p1 = params1.get(n);
						// A pair is examined only when at least one side carries a real type other
						// than '*'. Pairs where both sides are untyped or '*' are accepted.
						if ((p0.getTypeReference() != null && !p0
								.getTypeReference().getName().equals("*"))
								|| (p1.getTypeTarget(buildContext) != null && !p1
										.getTypeTarget(buildContext).getName()
										.equals("*"))) {
							// Cases: an untyped overriding parameter must take the ancestor's
							// type, and a typed one must be untyped if the ancestor's is untyped.
							// When both are typed, a problem is reported if the ancestor's type is
							// not compatible with the overriding type.
							if (p0.getTypeReference() == null) {
								createProblem(
										"com.mitator.fdt.typeProblems.parameterDoNotMatch",
										"Parameter have to be of type '${0}'. Found ${content} at line ${line} column ${column}.",
										p0.getDeclarationName(),
										p1.getTypeTarget(buildContext)
												.getName());
							} else {
								if (p1.getTypeTarget(buildContext) == null) {
									createProblem(
											"com.mitator.fdt.typeProblems.parameterDoNotMatch",
											"Parameter have to be untyped because super function has untyped parameter. Found ${content} at line ${line} column ${column}.",
											p0.getDeclarationName());
								} else {
									ITypeModel d0 = (ITypeModel) p0
											.getTypeReference()
											.getDeclarationTarget(buildContext);
									ITypeModel d1 = p1
											.getTypeTarget(buildContext);
									// A declaration that fails to resolve on either side skips the
									// compatibility test instead of reporting.
									if (d0 != null
											&& d1 != null
											&& !compatibilityStrategy
													.isCompatible(d1, d0)) {
										createProblem(
												"com.mitator.fdt.typeProblems.parameterDoNotMatch",
												"Parameter have to be of type '${0}'. Found ${content} at line ${line} column ${column}.",
												p0.getDeclarationName(),
												p1.getTypeTarget(buildContext)
														.getName());
									}
								}
							}
						}
					}
				} else {
					createProblem(
							"com.mitator.fdt.typeProblems.parameterDoNotMatch",
							"Different parameter count as super function. Found at line ${line} column ${column}.",
							function0.getDeclarationName());
				}
			}
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.returnTypesDoNotMatch",
					regionType)) {
				// r0 is the overriding function's return type and r1 the ancestor's; null or '*'
				// counts as untyped. If r0 = String and r1 = null, the declaration "may not
				// define" a return type. If r0 = null and r1 = int, it "must define" int. If both
				// are '*', the first block reports nothing.
				ITypeModel r0 = ((IFunctionModel) function0
						.getDeclarationTarget(buildContext))
						.getTypeTarget(buildContext);
				ITypeModel r1 = function1.getTypeTarget(buildContext);
				if ((r0 != null && !r0.getName().equals("*"))
						|| (r1 == null || r1.getName().equals("*"))) {
					if ((r0 != null && !r0.getName().equals("*"))
							&& (r1 == null || r1.getName().equals("*"))) {
						createProblem(
								"com.mitator.fdt.typeProblems.returnTypesDoNotMatch",
								"'${0}' may not define a return type. Found '${content}' at line ${line} column ${column}.",
								function0.getDeclarationName(), function0
										.getName());
					}
				} else {
					createProblem(
							"com.mitator.fdt.typeProblems.returnTypesDoNotMatch",
							"'${0}' must define a return value of type \"${1}\". Found ${content} at line ${line} column ${column}.",
							function0.getDeclarationName(), function0.getName(),
							r1.getName());
				}

				// Compares return types by simple name only, not by compatibility, so any two
				// named types with different names are reported here.
				if (r0 != null && r1 != null && !r0.getName().equals(r1.getName())) {
					createProblem(
							"com.mitator.fdt.typeProblems.returnTypesDoNotMatch",
							"'${0}' have to be of type '${1}'. Found ${content} at line ${line} column ${column}.",
							function0.getDeclarationName(), function0.getName(),
							function1.getTypeTarget(buildContext).getName());
				}
			}
		}

		/**
		 * Variable declarations get two independent checks: the missing-type check, and the
		 * initialiser compatibility check when either compatibility problem is enabled.
		 */
		private void enterVariableDeclaration(IVariableDeclaration node) {
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.variableWithoutType",
					regionType))
				createVariableWithoutTypeError(node);
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.typesAreNotCompatible",
					regionType)
					|| isProblemEnabled(
							"com.mitator.fdt.typeProblems.assignObjectToType",
							regionType))
				createTypesAreNotCompatibleErrorForVariableDeclaration(node);
		}

		private void enterReturnStatement(IReturnStatement node) {
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.typesAreNotCompatible",
					regionType)
					|| isProblemEnabled(
							"com.mitator.fdt.typeProblems.assignObjectToType",
							regionType))
				createTypesAreNotCompatibleError(node);
		}

		private void enterAssignment(IAssignment node) {
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.typesAreNotCompatible",
					regionType)
					|| isProblemEnabled(
							"com.mitator.fdt.typeProblems.assignObjectToType",
							regionType))
				createAssignmentNotCompatible(node);
		}

		private void enterMultiplicativeExpression(
				IMultiplicativeExpression node) {
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.typesAreNotCompatible",
					regionType)
					|| isProblemEnabled(
							"com.mitator.fdt.typeProblems.assignObjectToType",
							regionType))
				createMultiplicativeExpressionNotCompatible(node);
		}

		private void enterAdditiveExpression(IAdditiveExpression node) {
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.typeProblems.typesAreNotCompatible",
					regionType)
					|| isProblemEnabled(
							"com.mitator.fdt.typeProblems.assignObjectToType",
							regionType))
				createAdditiveExpressionNotCompatible(node);
		}

		/**
		 * Declarations with a return type and constructors are accepted. Named functions are
		 * reported at their name, with ${0} filled by getModificableTypeName. Unnamed functions
		 * have no name node, so the problem is anchored at the first token, with the unit and
		 * region type passed explicitly.
		 */
		private void createFunctionWithoutTypeError(
				IBasicFunctionDeclaration node) {
			if (node.getReturnType() != null)
				return;
			if (node instanceof IMethodDeclaration) {
				IMethodDeclaration method = (IMethodDeclaration) node;
				if (method.isConstructor())
					return;
			}
			if (node.getDeclarationName() != null)
				createProblem(
						"com.mitator.fdt.typeProblems.functionWithoutType",
						"The ${0} '${content}' found at line ${line} column ${column} has no return type.",
						node.getDeclarationName(), node.getModificableTypeName());
			else
				createProblem(
						"com.mitator.fdt.typeProblems.functionWithoutType",
						"The unnamed ${0} at line ${line} column ${column} has no return type.",
						node.getFirst(), node.getCompilationUnit(), node
								.getRegionType(), node
									.getModificableTypeName());
		}

		/**
		 * Skips interface members, constructors, functions without a declared return type,
		 * functions with no parent type or inside intrinsic or native types, and the return types
		 * 'void', 'Void' and '*'. A remaining function passes if it contains at least one return
		 * or throw statement. This tests presence only, not that every path ends in one.
		 */
		private void createMissingReturnStatement(
				IBasicFunctionDeclaration node) {
			if (node.getParentType() instanceof IInterfaceDeclaration)
				return;
			if (node instanceof IMethodDeclaration) {
				IMethodDeclaration method = (IMethodDeclaration) node;
				if (method.isConstructor())
					return;
			}
			IReturnType returnType = node.getReturnType();
			ITypeDeclaration parentType = node.getParentType();
			if (returnType == null)
				return;
			String returnTypeName = returnType.getName();
			// intrinsic and native types are not checked
			if ((parentType == null || parentType.isIntrinsic() || parentType
					.isNative()))
				return;
			if (returnType == null || returnTypeName.equals("void")
					|| returnTypeName.equals("Void")
					|| returnTypeName.equals("*"))
				return;
			// Two separate scans over the declaration node: one looking for return statements, one
			// for throw statements.
			ContainsNodeVisitor visitor0 = new ContainsNodeVisitor(
					IReturnStatement.class);
			node.accept(visitor0);
			ContainsNodeVisitor visitor1 = new ContainsNodeVisitor(
					IThrowStatement.class);
			node.accept(visitor1);
			if (!visitor0.containsNode() && !visitor1.containsNode()) {
				createProblem(
						"com.mitator.fdt.typeProblems.missingReturnStatement",
						"The method should contain a return statement of type '${0}'",
						node.getReturnType(), node.getReturnType().getName());
			}
		}

		/**
		 * Only method declarations marked as constructors are checked. A return type of 'void' is
		 * accepted, and any other return type is reported at the return type node.
		 */
		private void createConstructorWithType(IBasicFunctionDeclaration node) {
			if (node instanceof IMethodDeclaration) {
				IMethodDeclaration method = (IMethodDeclaration) node;
				IReturnType returnType = method.getReturnType();
				if (method.isConstructor() && returnType != null
						&& !returnType.getName().equals("void")) {
					createProblem(
							"com.mitator.fdt.typeProblems.constructorMayHaveNotType",
							"A constructor could not have a return type. Found '${content}' at line ${line} column ${column}.",
							returnType);
				}
			}
		}

		/**
		 * Either an explicit type declaration or a type reference counts as a type. The problem is
		 * reported at the declared name.
		 */
		private void createVariableWithoutTypeError(
				IBasicVariableDeclaration node) {
			if (node.hasTypeDeclaration() || node.getTypeReference() != null)
				return;
			createProblem(
					"com.mitator.fdt.typeProblems.variableWithoutType",
					"The ${0} has no type, found at line ${line} column ${column}.",
					node.getDeclarationName(), node.getModificableTypeName());
		}

		/**
		 * Checks a return value against the declared return type of the enclosing scope. It
		 * applies only when the statement has an expression and the scope is a function
		 * declaration with a return type. Returning any value from a Void function is reported.
		 * Otherwise, an untyped expression is skipped, a top-class value gives the 'Object'
		 * problem, and any other mismatch gives the incompatible-types problem.
		 */
		private void createTypesAreNotCompatibleError(IReturnStatement node) {
			if (!node.hasReturnExpression())
				return;
			IExpression returnExpression = node.getReturnExpression();
			Type returnType = returnExpression.getType();
			IImportHandler scope = node.getScope();
			if (scope instanceof IBasicFunctionDeclaration) {
				IBasicFunctionDeclaration functionDeclaration = (IBasicFunctionDeclaration) scope;
				IReturnType functionASTReturnType = functionDeclaration
						.getReturnType();
				if (functionASTReturnType == null)
					return;
				if (functionASTReturnType.isVoid()) {
					createProblemIfEnabled(
							"com.mitator.fdt.typeProblems.typesAreNotCompatible",
									" You cannot assign anything to Void. Found ${content} at line ${line} column ${column}.",
									node, node);
				} else {
					// The declared return type is read through its type reference, because the AST
					// return type node is not itself a Type.
					Type functionReturnType = functionASTReturnType
							.getTypeReference().getType();
					if (typesAreNotCompatible(functionReturnType, returnType)) {
						if (returnExpression.isTyped()) {
							if (typeIsObject(returnType)) {
								createProblemIfEnabled(
										"com.mitator.fdt.typeProblems.assignObjectToType",
										"You cannot assign 'Object' to '${0}'. Found at line ${line} column ${column}.",
										node, node, functionReturnType
												.getFullGenericName());
							} else {
								createProblemIfEnabled(
										"com.mitator.fdt.typeProblems.typesAreNotCompatible",
										"Incompatible types ${0} and ${1}. Found at line ${line} column ${column}.",
										node, node, returnType
												.getFullGenericName(),
										functionReturnType
												.getFullGenericName());
							}
						}
					}
				}
			}

		}

		/**
		 * Skips declarations without an initialiser or whose initialiser has no type binding. When
		 * the initialiser is a single literal, the check is repeated against the type the literal
		 * refers to, falling back to the literal's own type when that cannot be resolved. The
		 * problem is reported only if this second comparison also fails.
		 */
		private void createTypesAreNotCompatibleErrorForVariableDeclaration(
				IBasicVariableDeclaration node) {
			Type type = node.getType();
			IExpression e = node.getInitializerExpression();
			if (e != null && e.getTypeBinding() != null) {
				Type initialiserType = e.getType();
				if (typesAreNotCompatible(type, initialiserType)) {
					if (e.isTyped()) {
						RegionType regionType = node.getRegionType();
						if (!typeIsObject(initialiserType)) {
							if (isProblemEnabled(
									"com.mitator.fdt.typeProblems.typesAreNotCompatible",
									regionType)) {
								// a single literal is checked by the type it refers to
								if (e instanceof IPrimaryExpression
										&& e.getChildCount() == 1
										&& e.getChild(0) instanceof ILiteral) {
									ILiteral l = (ILiteral) e.getChild(0);
									initialiserType = l.getReferingType();
									if (!initialiserType.getBinding()
											.canBeResolved()) {
										initialiserType = l.getType();
									}
									if (typesAreNotCompatible(type,
											initialiserType)) {
										createProblem(
												"com.mitator.fdt.typeProblems.typesAreNotCompatible",
											  "Incompatible types ${0} and ${1}. Found at line ${line} column ${column}.",
											  e, e, initialiserType.getFullGenericName(), 
											  type.getFullGenericName());
									}
								} else {
									createProblem(
											"com.mitator.fdt.typeProblems.typesAreNotCompatible",
											  "Incompatible types ${0} and ${1}. Found at line ${line} column ${column}.",
											  e, e, initialiserType.getFullGenericName(), 
											  type.getFullGenericName());
								}
							}
						} else {
							createProblemIfEnabled(
									"com.mitator.fdt.typeProblems.assignObjectToType",
									"You cannot assign 'Object' to '${0}'. Found at line ${line} column ${column}.",
									e, e, type.getFullGenericName());
						}

					}
				}
			}

		}

		/**
		 * Both sides must be present. Only typed right-hand sides are checked, and every problem
		 * is reported at the right-hand side. '+=' into a String target is exempt. A top-class
		 * right-hand type gives the 'Object' problem, and any other mismatch gives the assignment
		 * problem naming both types.
		 */
		private void createAssignmentNotCompatible(IAssignment node) {
			IExpression leftChild = node.getLeftChild();
			IExpression rightChild = node.getRightChild();
			if (leftChild == null || rightChild == null)
				return;
			// Special case for operator '+='
			boolean isAssignAddToString = false;
			// The expressions are used through IResolvable for type queries, then cast back to
			// INode when a problem position is needed.
			final IResolvable leftResolvable = leftChild;
			final IResolvable rightResolvable = rightChild;
			Type leftType = leftResolvable.getType();
			Type rightType = rightResolvable.getType();
			if (typesAreNotCompatible(leftType, rightType)) {
				if (rightResolvable.isTyped()) {
					if (node.getOperator().equals("+=")
							&& typeIsString(leftType)) {
						// Special case. Normaly we get an error here but
						// in AS3 you can do any expression+="..." if the
						// left
						// expression is of type String.
						isAssignAddToString = true;
					}
					if (!isAssignAddToString) {
						if (typeIsObject(rightType)) {
							createProblemIfEnabled(
									"com.mitator.fdt.typeProblems.assignObjectToType",
									"You cannot assign 'Object' to '${0}'. Found at line ${line} column ${column}.",
									(INode)rightResolvable,(INode) rightResolvable,
									leftType.getFullGenericName());
						} else {
							createProblemIfEnabled(
									"com.mitator.fdt.typeProblems.typesAreNotCompatible",
									"You cannot assign '${0}' to '${1}'. Found '${content}' at line ${line} column ${column}.",
								  (INode)rightResolvable,(INode) rightResolvable, rightType
											.getName(), leftType.getFullGenericName());

						}
					}
				}
			}
		}

		/**
		 * Exact comparison of the full type name with "String". A type that is only compatible
		 * with String, or named differently, does not take the '+=' exemption.
		 */
		private boolean typeIsString(Type leftType) {
			return leftType.getFullTypeName().equals("String");
		}

		/**
		 * Resolves Number and String from the top-level bindings on every call. If either operand
		 * is Type.ERROR or compatible with String, nothing is reported; for example, 'a' * b
		 * returns at once. Otherwise, each operand not compatible with Number gets its own
		 * problem. When both operands bound successfully, a further problem is reported at the
		 * right operand if the two types are not compatible.
		 */
		private void createMultiplicativeExpressionNotCompatible(
				IMultiplicativeExpression node) {
			IExpression left = node.getLeftExpression();
			IExpression right = node.getRightExpression();
			Type number = Type.getUniversalType(queryService
					.computeBindingToTopLevelMaster("Number"), buildContext);
			Type string = Type.getUniversalType(queryService
					.computeBindingToTopLevelMaster("String"), buildContext);

			// both expressions must not have type String
			Type t = left.getType();
			if (t == Type.ERROR)
				return;
			if (compatibilityStrategy.isCompatible(string, t))
				return;
			t = right.getType();
			if (t == Type.ERROR)
				return;
			if (compatibilityStrategy.isCompatible(string, t))
				return;

			// left must have type Number
			t = left.getType();
			if (!compatibilityStrategy.isCompatible(number, t))
				createProblem(
						"com.mitator.fdt.typeProblems.typesAreNotCompatible",
						"You cannot use '${0}' here. Found ${content} at line ${line} column ${column}.",
						left, left,	t.getFullGenericName());

			// right must have type Number
			t = right.getType();
			if (!compatibilityStrategy.isCompatible(number, t))
				createProblem(
						"com.mitator.fdt.typeProblems.typesAreNotCompatible",
						"You cannot use '${0}' here. Found ${content} at line ${line} column ${column}.",
						right, right, t.getFullGenericName());

			// both expressions must be compatible
			if (left.isBoundSuccessful() && right.isBoundSuccessful()) {
				IExpression e0 = left;
				Type t0 = e0.getType();
				IExpression e1 = right;
				Type t1 = e1.getType();
				if (!compatibilityStrategy.isCompatible(t0, t1)) {
					createProblem(
							"com.mitator.fdt.typeProblems.typesAreNotCompatible",
							"You cannot combine '${0}' and '${1}'. Found '${content}' at line ${line} column ${column}.",
							e1, e1, t0.getFullGenericName(), t1.getFullGenericName());
				}
			}
		}

		/**
		 * Uses the same steps as createMultiplicativeExpressionNotCompatible, so string
		 * concatenation such as "a" + 1 returns without a report. A change to one of the two
		 * methods usually needs to be mirrored in the other.
		 */
		private void createAdditiveExpressionNotCompatible(
				IAdditiveExpression node) {
			IExpression left = node.getLeftExpression();
			IExpression right = node.getRightExpression();
			Type number = Type.getUniversalType(queryService
					.computeBindingToTopLevelMaster("Number"), buildContext);
			Type string = Type.getUniversalType(queryService
					.computeBindingToTopLevelMaster("String"), buildContext);

			// both expressions must not have type String
			Type t = left.getType();
			if (t == Type.ERROR)
				return;
			if (compatibilityStrategy.isCompatible(string, t))
				return;
			t = right.getType();
			if (t == Type.ERROR)
				return;
			if (compatibilityStrategy.isCompatible(string, t))
				return;

			// left must have type Number
			t = left.getType();
			if (!compatibilityStrategy.isCompatible(number, t))
				createProblem(
						"com.mitator.fdt.typeProblems.typesAreNotCompatible",
						"You cannot use '${0}' here. Found ${content} at line ${line} column ${column}.",
						left, left,	t.getFullGenericName());

			// right must have type Number
			t = right.getType();
			if (!compatibilityStrategy.isCompatible(number, t))
				createProblem(
						"com.mitator.fdt.typeProblems.typesAreNotCompatible",
						"You cannot use '${0}' here. Found ${content} at line ${line} column ${column}.",
						right, right, t.getFullGenericName());

			// both expressions must be compatible
			if (left.isBoundSuccessful() && right.isBoundSuccessful()) {
				IExpression e0 = left;
				Type t0 = e0.getType();
				IExpression e1 = right;
				Type t1 = e1.getType();
				if (!compatibilityStrategy.isCompatible(t0, t1)) {
					createProblem(
							"com.mitator.fdt.typeProblems.typesAreNotCompatible",
							"You cannot combine '${0}' and '${1}'. Found '${content}' at line ${line} column ${column}.",
							e1, e1, t0.getFullGenericName(), t1.getFullGenericName());
				}
			}
		}
	}

	
	/**
	 * Set by generateProblems before each traversal and read throughout the visitor's checks.
	 */
	private ICompatibilityStrategy compatibilityStrategy;
	private IOuterModelBindingQueryService queryService;
	private IBuildContext buildContext;

	/**
	 * Fills the three fields from the unit's project services and the unit's build context, then
	 * runs a fresh visitor over the unit, which is cast to IASTVisitable. The fields must be
	 * assigned before accept, because every check reads them.
	 */
	public List<IProblem> generateProblems(ICompilationUnit compilationUnit,
			IProblemStates problemStates, IProblemFactory problemFactory, ProjectModel projectModel) {
		compatibilityStrategy = compilationUnit.getFlashProject()
				.getServiceFactory().getCompatibilityStrategy();
		queryService = compilationUnit.getFlashProject().getServiceFactory()
				.getOuterModelBindingQueryService();
		buildContext = compilationUnit.getBuildContext();
		TypeProblemVisitor visitor = new TypeProblemVisitor(problemStates,problemFactory);
		((IASTVisitable) compilationUnit).accept(visitor);
		// Returns the problems the visitor accumulated during this one traversal.
		return visitor.getProblems();
	}

}

/*
 * Reports declaration problems in one compilation unit: duplicate members, functions and
 * variables, bad getter and setter signatures, mismatched accessor types, ambiguous or
 * field-shadowing variable names, required parameters after defaults, and unused private members,
 * locals and parameters. generateProblems builds a DeclarationProblemVisitor and hands it to the
 * unit's accept method. visitEnter routes each node by its DOM interface to an enter method, which
 * asks isProblemEnabled for a problem id and the node's region type before running the matching
 * create method. Many checks resolve declarations to outer-model elements through a build context
 * taken once from the unit, then compare names, static flags and namespaces there.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IStatementList;
import com.mitator.fdt.core.dom.IThrowStatement;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds no state of its own; each generateProblems call builds a new visitor, so reports from one
 * call do not carry over into the next.
 */
public class DeclarationProblemGenerator implements IProblemGenerator {

	/**
	 * Walks one unit's DOM and collects reports through the createProblem and
	 * createProblemIfEnabled methods inherited from AbstractProblemGeneratorVisitor, whose
	 * collected list getProblems returns at the end.
	 */
	static class DeclarationProblemVisitor extends
			AbstractProblemGeneratorVisitor {

		private final ICompilationUnit compilationUnit;

		/**
		 * Used only to look up the flash.events.Event master when deciding whether a parameter is
		 * exempt from the unused-parameter check.
		 */
		private final ProjectModel projectModel;

		/**
		 * Assigned only in the constructor; every getDeclarationTarget, getTarget and getURL call
		 * in the visitor passes it, so all model lookups for the unit resolve against the same
		 * context.
		 */
		private IBuildContext buildContext;

		public DeclarationProblemVisitor(ICompilationUnit compilationUnit,
				IProblemStates problemStates, IProblemFactory problemFactory,
				final ProjectModel projectModel) {
			super(problemStates, problemFactory);
			this.compilationUnit = compilationUnit;
			this.projectModel = projectModel;
			this.buildContext = compilationUnit.getBuildContext();
		}

		/**
		 * Component-setup nodes get no checks and return false; every other node gets its checks
		 * and returns true.
		 */
		public boolean visitEnter(INode node) {
			if (node instanceof IComponentSetup) {
				return false;
			}
			// These are separate ifs, not an else-if chain, so a node that implements several of
			// these interfaces runs every matching enter method in this order.
			if (node instanceof IGetterDeclaration) {
				enterGetterDeclaration((IGetterDeclaration) node);
			}
			if (node instanceof ISetterDeclaration) {
				enterSetterDeclaration((ISetterDeclaration) node);
			}
			if (node instanceof IMethodDeclaration) {
				enterMethodDeclaration((IMethodDeclaration) node);
			}
			if (node instanceof IFunctionDeclaration) {
				enterFunctionDeclaration((IFunctionDeclaration) node);
			}
			if (node instanceof IBasicFunctionDeclaration) {
				enterBasicFunctionDeclaration((IBasicFunctionDeclaration) node);
			}
			if (node instanceof IBasicVariableDeclaration) {
				enterVariableDeclaration((IBasicVariableDeclaration) node);
			}
			if (node instanceof INamespaceDeclaration) {
				enterNamespaceDeclaration((INamespaceDeclaration) node);
			}
			return true;
		}

		private void enterNamespaceDeclaration(INamespaceDeclaration node) {
			final IImportHandler scope = node.getScope();
			// Only namespace declarations whose scope is a class declaration are checked for
			// clashes with other class members.
			if (!(scope instanceof IClassDeclaration)) {
				return;
			}
			if (isProblemEnabled(
					"com.mitator.fdt.declarations.duplicateMember", node.getRegionType())) {
				createDuplicateNamespaceError(node);
			}
		}

		/**
		 * Resolves the enclosing class to its model and the namespace to its member model, then
		 * reuses foundDuplicate, so the same static, namespace and compilation-condition rules as
		 * for methods apply.
		 */
		private void createDuplicateNamespaceError(INamespaceDeclaration node) {
			final IClassModel classModel = (IClassModel) ((IClassDeclaration) node
					.getScope()).getDeclarationTarget(buildContext);
			if (classModel == null) {
				return;
			}
			final IClassMemberModel actNodeTarget = (IClassMemberModel) node
					.getDeclarationTarget(buildContext);

			final IClassMemberModel foundDuplicate = foundDuplicate(
					(ITypeModel) classModel, actNodeTarget);
			if (foundDuplicate != null) {
				// The report goes through createProblemIfEnabled even though
				// enterNamespaceDeclaration already asked isProblemEnabled for the same id.
				createProblemIfEnabled(
						"com.mitator.fdt.declarations.duplicateMember",
						"The ${0} is defined more than once, found '${content}' at line ${line} column ${column}.",
						node.getDeclarationName(), node.getModificableTypeName());
			}
		}

		/**
		 * Runs up to three independent checks, each gated by its own problem id for the node's
		 * region type; the unused check also requires the getter to be private.
		 */
		private void enterGetterDeclaration(IGetterDeclaration node) {
			final RegionType regionType = node.getRegionType();

			if (isProblemEnabled(
					"com.mitator.fdt.declarations.invalidEtterSignature", regionType)) {
				createGetterSignatureError(node);
			}

			if (isProblemEnabled(
					"com.mitator.fdt.declarations.duplicateMember", regionType)) {
				createDuplicateGetterError(node);
			}

			if (isProblemEnabled(
					"com.mitator.fdt.declarations.privateFunctionNeverUsed", regionType)
					&& node.isPrivate()) {
				createPrivateFunctionNeverUsedError(node);
			}
		}

		/**
		 * Same three checks as for getters, plus a comparison of the setter's parameter type with
		 * the type of the matching getter.
		 */
		private void enterSetterDeclaration(ISetterDeclaration node) {
			final RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.declarations.invalidEtterSignature", regionType)) {
				createSetterSignatureError(node);
			}

			if (isProblemEnabled(
					"com.mitator.fdt.declarations.duplicateMember", regionType)) {
				createDuplicateSetterError(node);
			}

			if (isProblemEnabled(
					"com.mitator.fdt.declarations.privateFunctionNeverUsed", regionType)
					&& node.isPrivate()) {
				createPrivateFunctionNeverUsedError(node);
			}

			if (isProblemEnabled(
					"com.mitator.fdt.declarations.accessorTypesMustMatch", regionType)) {
				createAccessorTypeMustMatchError(node);
			}
		}

		/**
		 * Both duplicate ids are consulted, but createDuplicateMethodError returns at once for
		 * constructors and createDuplicateConstructorError for non-constructors, so each method
		 * follows one path only.
		 */
		private void enterMethodDeclaration(IMethodDeclaration node) {
			final RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.declarations.duplicateMember", regionType)) {
				createDuplicateMethodError(node);
			}
			if (isProblemEnabled(
					"com.mitator.fdt.declarations.duplicateConstructor", regionType)) {
				createDuplicateConstructorError(node);
			}

			if (isProblemEnabled(
					"com.mitator.fdt.declarations.privateFunctionNeverUsed", regionType)
					&& node.isPrivate()) {
				createPrivateFunctionNeverUsedError(node);
			}
		}

		/**
		 * Unlike getters, setters and methods, a plain function is checked for use when it is
		 * local rather than when it is private.
		 */
		private void enterFunctionDeclaration(IFunctionDeclaration node) {
			final RegionType regionType = node.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.declarations.duplicateFunction", regionType)) {
				createDuplicateFunctionError(node);
			}

			if (isProblemEnabled(
					"com.mitator.fdt.declarations.privateFunctionNeverUsed", regionType)
					&& node.isLocal()) {
				createPrivateFunctionNeverUsedError(node);
			}
		}

		private void enterBasicFunctionDeclaration(
				IBasicFunctionDeclaration declaration) {
			final RegionType regionType = declaration.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.declarations.requiredParametersNotPermittedAfterDefault",
					regionType)) {
				createRequiredParametersNotPermittedAfterDefaultError(declaration);
			}
		}

		/**
		 * Non-local declarations get the field checks; local ones get the shadowing, unused-local,
		 * unused-parameter and duplicate-variable checks.
		 */
		private void enterVariableDeclaration(
				IBasicVariableDeclaration declaration) {
			final RegionType regionType = declaration.getRegionType();
			if (isProblemEnabled(
					"com.mitator.fdt.declarations.ambiguousVariableName", regionType)) {
				createAmbiguousVariableName(declaration);
			}

			if (!declaration.isLocal()) {
				// No isProblemEnabled gate here; the field check runs for every non-local
				// declaration and its reports go through createProblemIfEnabled.
				createDuplicateFieldError(declaration);
				if (isProblemEnabled(
						"com.mitator.fdt.declarations.privateVariableNeverUsed", regionType)
						&& declaration.isPrivate()) {
					createPrivateVariableNeverUsedError(declaration);
				}
			} else {
				if (isProblemEnabled(
						"com.mitator.fdt.declarations.variableShadowsField", regionType)) {
					createVariableShadowsFieldError(declaration);
				}
				if (isProblemEnabled(
						"com.mitator.fdt.declarations.localVariableNeverUsed", regionType)) {
					createLocalVariableNeverUsedError(declaration);
				}
				if (isProblemEnabled(
						"com.mitator.fdt.declarations.parameterNeverUsed", regionType)) {
					createParameterNeverUsedError(declaration);
				}
				if (isProblemEnabled(
						"com.mitator.fdt.declarations.duplicateVariable", regionType)) {
					createDuplicateVariableError(declaration);
				}
			}
		}

		/**
		 * Asks the project's dependency tracker for every binding linked to the declaration's
		 * parent type and reports once per linked class or function model whose name equals the
		 * variable name, so a variable named Foo with both a class Foo and a function Foo linked
		 * gets two reports.
		 */
		private void createAmbiguousVariableName(
				IBasicVariableDeclaration declaration) {
			final Set<Binding> linksFrom = compilationUnit.getFlashProject()
					.getServiceFactory().getDependencyTracker().getAllLinksTo(
							declaration.getParentTypeBinding());

			for (Iterator<Binding> iterator = linksFrom.iterator(); iterator
					.hasNext();) {
				final Binding knownMaster = iterator.next();
				final IOuterModelElement target = knownMaster
						.getTarget(buildContext);

				// Targets that do not resolve in the build context are skipped; matches that are
				// neither class nor function models produce no report.
				if (target != null
						&& target.getName().equals(declaration.getName())) {
					if (target instanceof IClassModel) {
						// The name fills ${0} and the word class fills ${1}.
						createProblem(
								"com.mitator.fdt.declarations.ambiguousVariableName",
								"The variable name '${0}' is ambiguous because of ${1} '${0}', found '${content}' at line ${line} column ${column}.",
								declaration.getDeclarationName(), declaration
										.getName(), "class");
					} else if (target instanceof IFunctionModel) {
						createProblem(
								"com.mitator.fdt.declarations.ambiguousVariableName",
								"The variable name '${0}' is ambiguous because of ${1} '${0}', found '${content}' at line ${line} column ${column}.",
								declaration.getDeclarationName(), declaration
										.getName(), "function");
					}
				}
			}
		}

		/**
		 * A getter with one or more declared parameters is reported on its parameter node; a
		 * getter whose model type is VOID is reported on its return-type node, so one getter can
		 * get two reports.
		 */
		private void createGetterSignatureError(IGetterDeclaration node) {
			if (node.getParameterDeclarations().size() != 0) {
				createProblem(
						"com.mitator.fdt.declarations.invalidEtterSignature",
						"Parameters for getters not allowed. Found ${content} at line ${line} column ${column}.",
						node.getParameterNode());
			}
			final IOuterModelElement declarationTarget = node
					.getDeclarationTarget(buildContext);
			// The void check needs the resolved getter model; if the target is not an IGetterModel
			// only the parameter check applies.
			if (declarationTarget instanceof IGetterModel) {
				final Type type = ((IGetterModel) declarationTarget).getType();
				if (type == Type.VOID) {
					createProblem(
							"com.mitator.fdt.declarations.invalidEtterSignature",
							"Return value 'void' is not allowed for getters. Found ${content} at line ${line} column ${column}.",
							node.getReturnType());
				}
			}
		}

		/**
		 * Any parameter count other than one, zero included, is reported on the parameter node.
		 */
		private void createSetterSignatureError(ISetterDeclaration node) {
			if (node.getParameterDeclarations().size() != 1) {
				createProblem(
						"com.mitator.fdt.declarations.invalidEtterSignature",
						"Only one parameter is allowed for setters. Found ${content} at line ${line} column ${column}.",
						node.getParameterNode());
			}
			final IOuterModelElement declarationTarget = node
					.getDeclarationTarget(buildContext);
			if (declarationTarget instanceof ISetterModel) {
				final Type type = ((ISetterModel) declarationTarget).getType();
				// Both conditions are needed: a setter declared with :void passes because its
				// model type is VOID, and a setter with no return type passes because
				// getReturnType is null; only something like :int is reported.
				if (type != Type.VOID && node.getReturnType() != null) {
					createProblem(
							"com.mitator.fdt.declarations.invalidEtterSignature",
							"Return values not allowed for setters. Found ${content} at line ${line} column ${column}.",
							node.getReturnType());
				}
			}
		}

		/**
		 * Getters and setters share the member-function duplicate path; foundDuplicate keeps a
		 * getter and a setter of the same name from counting as duplicates of each other.
		 */
		private void createDuplicateGetterError(final IGetterDeclaration node) {
			createDuplicateMemberErrorForMemberFunctions((IMemberFunctionDeclaration) node);
		}

		private void createDuplicateSetterError(final ISetterDeclaration node) {
			createDuplicateMemberErrorForMemberFunctions((IMemberFunctionDeclaration) node);
		}

		private void createDuplicateMethodError(final IMethodDeclaration node) {
			if (node.isConstructor()) {
				return;
			}
			createDuplicateMemberErrorForMemberFunctions((IMemberFunctionDeclaration) node);
		}

		private void createDuplicateConstructorError(final IMethodDeclaration node) {
			if (!node.isConstructor()) {
				return;
			}
			createDuplicateMemberErrorForMemberFunctions((IMemberFunctionDeclaration) node);
		}

		/**
		 * Members without a parent type model are not checked; otherwise the problem id follows
		 * isConstructor, so constructor clashes are reported under duplicateConstructor and all
		 * others under duplicateMember.
		 */
		private void createDuplicateMemberErrorForMemberFunctions(
				IMemberFunctionDeclaration node) {
			final ITypeModel parentTypeModel = node.getParentTypeModel();
			if (parentTypeModel != null) {
				final IClassMemberModel actNodeTarget = (IClassMemberModel) node
						.getDeclarationTarget(buildContext);
				if (foundDuplicate(parentTypeModel, actNodeTarget) != null) {
					if (node.isConstructor()) {
						createProblem(
								"com.mitator.fdt.declarations.duplicateConstructor",
								"The ${0} is defined more than once, found '${content}' at line ${line} column ${column}.",
								node.getDeclarationName(), node
										.getModificableTypeName());
					} else {
						createProblem(
								"com.mitator.fdt.declarations.duplicateMember",
								"The ${0} is defined more than once, found '${content}' at line ${line} column ${column}.",
								node.getDeclarationName(), node
										.getModificableTypeName());
					}
				}
			}
		}

		/**
		 * Returns the first other class member of the parent type that clashes with the given
		 * target by name, or null. Members carrying a compilation condition never clash, and a
		 * conditioned target returns null before the scan.
		 */
		private IClassMemberModel foundDuplicate(
				final ITypeModel parentTypeModel,
				final IClassMemberModel actNodeTarget) {
			if (actNodeTarget.hasCompilationCondition()) {
				return null;
			}

			final List<IOuterModelElement> children = parentTypeModel
					.getChildren();

			for (Iterator<IOuterModelElement> iterator = children.iterator(); iterator
					.hasNext();) {
				final IOuterModelElement child = iterator.next();

				// Skips the target itself and non-member children such as nested non-member
				// elements of the type's children list.
				if (child == actNodeTarget
						|| !(child instanceof IClassMemberModel)) {
					continue;
				}
				final IClassMemberModel member = (IClassMemberModel) child;
				if (member.hasCompilationCondition()) {
					continue;
				}
				// Members whose static flags differ are normally not duplicates, but a constructor
				// paired with a function model still falls through to the name test. Example: a
				// static method named like the class's constructor is compared by name despite the
				// differing static flags.
				if (member.isStatic() != actNodeTarget.isStatic()) {
					if (notMethodAndConstructor(actNodeTarget, member)) {
						continue;
					}
				}
				// The namespace test has the same constructor-versus-function exception as the
				// static test above.
				if (haveNotTheSameNamespaceURL(actNodeTarget, member)) {
					if (notMethodAndConstructor(actNodeTarget, member)) {
						continue;
					}
				}
				// A getter and a setter with the same name form an accessor pair, so this pairing
				// is skipped in both directions.
				if ((member instanceof ISetterModel)
						&& (actNodeTarget instanceof IGetterModel)) {
					continue;
				}
				if ((member instanceof IGetterModel)
						&& (actNodeTarget instanceof ISetterModel)) {
					continue;
				}
				if (member.getName().equals(actNodeTarget.getName())) {
					return member;
				}

			}
			return null;
		}

		/**
		 * Compares the namespace URLs of two members. An unresolvable namespace binding yields an
		 * empty URL, so two members with no resolvable namespace count as sharing one; if either
		 * binding is Binding.ERROR the pair is treated as different.
		 */
		private boolean haveNotTheSameNamespaceURL(
				final IClassMemberModel actNodeTarget,
				final IClassMemberModel member) {
			final Binding memberNSBinding = member
					.getNamespaceDeclarationBinding(buildContext);
			final Binding actNSBinding = actNodeTarget
					.getNamespaceDeclarationBinding(buildContext);

			if (memberNSBinding != Binding.ERROR
					&& actNSBinding != Binding.ERROR) {
				String memberNSURL;
				if (memberNSBinding.canBeResolved()) {
					final INamespaceModel memberNSTarget = (INamespaceModel) memberNSBinding
							.getTarget(buildContext);
					memberNSURL = memberNSTarget.getURL(buildContext);
				} else {
					memberNSURL = ""; //$NON-NLS-1$
				}
				String actNSURL;
				if (actNSBinding.canBeResolved()) {
					final INamespaceModel actNSTarget = (INamespaceModel) actNSBinding
							.getTarget(buildContext);
					actNSURL = actNSTarget.getURL(buildContext);
				} else {
					actNSURL = ""; //$NON-NLS-1$
				}
				
				return !memberNSURL
						.equals(actNSURL);
			}
			// Reached only when at least one binding is Binding.ERROR, which makes foundDuplicate
			// skip the pair unless it is a constructor-and-function pair.
			return true;
		}

		/**
		 * True unless one side is a constructor model and the other a function model, in either
		 * order.
		 */
		private boolean notMethodAndConstructor(
				final IClassMemberModel actNodeTarget,
				final IClassMemberModel member) {
			return !((actNodeTarget instanceof IConstructorModel) && (member instanceof IFunctionModel))
					&& !((member instanceof IConstructorModel) && (actNodeTarget instanceof IFunctionModel));
		}

		/**
		 * Collects every function declaration of the function's scope and counts same-named ones
		 * there.
		 */
		private void createDuplicateFunctionError(IFunctionDeclaration node) {
			final IScope scope = node.getScope();
			List<IBasicFunctionDeclaration> functions = scope
					.getFunctionDeclarations();
			createDuplicateBasicFunctionError(functions, node,
					"com.mitator.fdt.declarations.duplicateFunction");
		}

		/**
		 * Counts scope functions with the same name and static flag whose modifiers are present
		 * and carry no namespace modifier; the node itself is in the list, so a count above one
		 * means a real duplicate. Example: two non-static functions init without namespace give
		 * count 2, and each reports when the visitor reaches it.
		 */
		private void createDuplicateBasicFunctionError(
				final List<? extends IBasicFunctionDeclaration> functions,
				final IBasicFunctionDeclaration node, String problemType) {
			int count = 0;

			for (IBasicFunctionDeclaration f : functions) {
				if (f.getName().equals(node.getName())) {
					if (f.isStatic() == node.isStatic()) {
						final IModifiers modifiers = f.getModifiers();
						// Functions with null modifiers or a namespace modifier are left out of
						// the count entirely.
						if (modifiers != null
								&& !modifiers.hasNamespaceModifier()) {
							count++;
						}
					}
				}
			}

			if (count > 1) {
				createProblem(problemType,
						"The ${0} is defined more than once, found '${content}' at line ${line} column ${column}.",
						node.getDeclarationName(), node.getModificableTypeName());
			}
		}

		/**
		 * Unlike the local-variable check, this compares the field with class members in the
		 * model, so getters and setters are seen as clashes too.
		 */
		private void createDuplicateFieldError(
				final IBasicVariableDeclaration node) {
			final IClassDeclaration classDeclaration = (IClassDeclaration) node
					.getParentType();
			if (classDeclaration == null) {
				return;
			}
			final IClassModel parentTypeModel = (IClassModel) classDeclaration
					.getDeclarationTarget(buildContext);
			if (parentTypeModel != null) {

				final IClassMemberModel actNodeTarget = (IClassMemberModel) node
						.getDeclarationTarget(buildContext);

				final IClassMemberModel foundDuplicate = foundDuplicate(
						parentTypeModel, actNodeTarget);
				// A getter or setter with the field's name gets its own problem id; any other
				// clashing member is reported as a plain duplicate member.
				if ((foundDuplicate instanceof IGetterModel)
						|| (foundDuplicate instanceof ISetterModel)) {
					createProblemIfEnabled(
							"com.mitator.fdt.declarations.getterOrSetterMayNotHaveSameNameAsField",
							"The ${0} may not have the same name as a getter or setter, found '${content}' at line ${line} column ${column}.",
							node.getDeclarationName(), node
									.getModificableTypeName());
				} else if (foundDuplicate != null) {
					createProblemIfEnabled(
							"com.mitator.fdt.declarations.duplicateMember",
							"The ${0} is defined more than once, found '${content}' at line ${line} column ${column}.",
							node.getDeclarationName(), node
									.getModificableTypeName());
				}
			}
		}

		/**
		 * Reports a local variable when another declaration in the same scope has the same name
		 * and static flag but a different declaration binding. Catch-clause variables are ignored
		 * both as the checked node and as the other declaration.
		 */
		private void createDuplicateVariableError(
				final IBasicVariableDeclaration node) {
			final IScope scope = node.getScope();
			List<IBasicVariableDeclaration> variables = scope
					.getVariableDeclarations();

			if (node.getNodeParent() instanceof ICatch) {
				// doesn't check catch blocks with the same name
				return;
			}

			for (IBasicVariableDeclaration f : variables) {
				if (f.getName().equals(node.getName())) {
					if (f.isStatic() == node.isStatic()) {

						if (f.getDeclarationBinding().equals(
								node.getDeclarationBinding())) {
							// otherwise it would be two times the same
							// node!
							continue;
						}

						if (f.getNodeParent() instanceof ICatch) {
							// variables declared in catch clauses are skipped
							continue;
						}

						// The break limits each declaration to one report however many same-named
						// variables the scope holds.
						createProblem(
								"com.mitator.fdt.declarations.duplicateVariable",
								"The ${0} is defined more than once, found '${content}' at line ${line} column ${column}.",
								node.getDeclarationName(), node
										.getModificableTypeName());
						break;
					}
				}
			}

		}

		/**
		 * Gathers field models of the enclosing class and its superclass chain and reports the
		 * local variable if any of them shares its name, fields of the class itself included.
		 */
		private void createVariableShadowsFieldError(
				final IBasicVariableDeclaration node) {

			if (!(node.getParentType() instanceof IClassDeclaration)) {
				// only variables inside a class can shadow fields
				return;
			}

			IClassDeclaration classDeclaration = (IClassDeclaration) node
					.getParentType();
			IClassModel classModel = (IClassModel) classDeclaration
					.getDeclarationTarget(buildContext);
			if (classModel == null) {
				return;
			}

			// The list is copied so the addAll calls below do not change the collection returned
			// by the class model.
			List<IFieldModel> variables = new ArrayList<IFieldModel>(classModel
					.getFieldModels());

			IClassModel superClass = classModel
					.getSuperTarget(buildContext);
			// The walk stops at the top class, at a null superclass, or when the chain leads back
			// to the starting class or to a class already visited. That last condition keeps a
			// cyclic hierarchy from looping forever.
			final Set<IClassModel> visited = new HashSet<IClassModel>();
			while (superClass != null && superClass != classModel
					&& visited.add(superClass)) {
				variables.addAll(superClass.getFieldModels());
				if (superClass.isTopClass()) {
					break;
				}
				superClass = superClass.getSuperTarget(buildContext);
			}

			// Any matching field is enough; the count is only compared with zero.
			int count = 0;
			for (IFieldModel f : variables) {
				if (f.getName().equals(node.getName())) {
					count++;
				}
			}

			if (count > 0) {
				createProblem(
						"com.mitator.fdt.declarations.variableShadowsField",
						"The ${0} shadows a field, found '${content}' at line ${line} column ${column}.",
						node.getDeclarationName(), node
								.getModificableTypeName());
			}
		}

		/**
		 * Scans parameters in declaration order and flags each one that has no initializer and is
		 * not a rest parameter once any earlier parameter had a default. Example: (a, b = 1, c)
		 * reports c; (a, b = 1, ...rest) reports nothing.
		 */
		private void createRequiredParametersNotPermittedAfterDefaultError(
				final IBasicFunctionDeclaration declaration) {
			final IParameters parameterNode = declaration.getParameterNode();
			if (parameterNode == null) {
				return;
			}
			final List<IParameter> parameter = parameterNode
					.getParameter();
			if (parameter == null) {
				return;
			}
			boolean defaultFound = false;
			for (Iterator<IParameter> iterator = parameter.iterator(); iterator
					.hasNext();) {
				final IParameter p = iterator.next();

				// The test runs before defaultFound is updated, so the first defaulted parameter
				// is never flagged itself.
				if (defaultFound && p.getInitializerExpression() == null && !p.isRestParameter()) {
					createProblem(
							"com.mitator.fdt.declarations.requiredParametersNotPermittedAfterDefault",
							"Required parameters are not allowed after default parameters, found '${content}' at line ${line} column ${column}.",
							p.getDeclarationName());
				}

				if (p.getInitializerExpression() != null) {
					defaultFound = true;
				}

			}
		}

		/**
		 * Reports a private field with no local references, except fields typed as Class or
		 * Function.
		 */
		private void createPrivateVariableNeverUsedError(
				final IBasicVariableDeclaration declaration) {
			final List<CommonNode> references = getReferences(declaration);

			final ITypeModel typeModel = (ITypeModel) declaration
					.getTypeBinding().getTarget(buildContext);
			// The exemption compares the qualified name of the resolved master type with Class and
			// Function; unresolved types get no exemption.
			if (typeModel != null && typeModel instanceof IMasterModel
					&& (((IMasterModel) typeModel).getQualifiedName().equals(
							"Class") || ((IMasterModel) typeModel).getQualifiedName() //$NON-NLS-1$
							.equals("Function"))) { //$NON-NLS-1$
				return;
			}

			if (references.size() < 1) {
				createProblem(
						"com.mitator.fdt.declarations.privateVariableNeverUsed",
						"${0} is never used. Found '${content}' at line ${line} column ${column}.",
						declaration.getDeclarationName(), "Private field");
			}
		}

		/**
		 * Reports a private or local function unless at least one local reference lies outside the
		 * function's own body; recursive calls alone therefore do not count as use.
		 */
		private void createPrivateFunctionNeverUsedError(
				final IBasicFunctionDeclaration declaration) {

			final List<CommonNode> references = declaration.getLocalReferences();

			for (Iterator<CommonNode> iterator = references.iterator(); iterator
					.hasNext();) {
				final CommonNode ref = iterator.next();
				// references from inside the function itself don't count
				if (!nodeIsNotInFunction(ref, declaration)) {
					continue;
				}
				// The first reference outside the function is enough to return without a report.
				return;
			}
			createProblem(
					"com.mitator.fdt.declarations.privateFunctionNeverUsed",
					"${0} is never used. Found '${content}' at line ${line} column ${column}.",
					declaration.getDeclarationName(), "Private function");
		}

		/**
		 * Walks up the reference's scope chain: reaching the declaration means the reference is
		 * inside it; reaching a type declaration or a null scope ends the walk and counts as
		 * outside. References that are not INode instances always count as outside.
		 */
		private boolean nodeIsNotInFunction(final CommonNode ref,
				final IBasicFunctionDeclaration declaration) {
			if (!(ref instanceof INode)) {
				return true;
			}
			IScope findScope = ((INode) ref).getScope();
			while (findScope != null) {
				if (findScope == declaration) {
					return false;
				}
				// The walk stops at the first enclosing type, so only scopes between the reference
				// and its type are examined.
				if (findScope instanceof ITypeDeclaration) {
					break;
				}
				findScope = findScope.getParentScope();
			}
			return true;
		}

		/**
		 * Reports a non-parameter local variable with no local references; parameters are handled
		 * by createParameterNeverUsedError, so each declaration goes through at most one of the
		 * two.
		 */
		private void createLocalVariableNeverUsedError(
				final IBasicVariableDeclaration declaration) {
			if (declaration instanceof IParameter) {
				// Parameters are validated by another problem.
				return;
			}
			if (declaration.getNodeParent() instanceof ICatch) {
				// variables declared in catch clauses are not checked
				return;
			}
			final ITypeDeclaration parentType = declaration.getParentType();
			// Declarations with no parent type or inside an interface are not checked.
			if (parentType == null || parentType instanceof IInterfaceDeclaration) {
				return;
			}
			
			final ITypeModel typeModel = (ITypeModel) declaration
					.getTypeBinding().getTarget(buildContext);
			// As for private fields, variables typed as Class or Function are exempt.
			if (typeModel != null && typeModel instanceof IMasterModel
					&& (((IMasterModel) typeModel).getQualifiedName().equals(
							"Class") || ((IMasterModel) typeModel).getQualifiedName() //$NON-NLS-1$
							.equals("Function"))) { //$NON-NLS-1$
				return;
			}
			
			final List<CommonNode> references = getReferences(declaration);
			if (references.size() < 1) {
				createProblem(
						"com.mitator.fdt.declarations.localVariableNeverUsed",
						"${0} is never used. Found '${content}' at line ${line} column ${column}.",
						declaration.getDeclarationName(), "Local variable");
			}
		}

		/**
		 * Reports an unused parameter after a series of exemptions: no parent type or an interface
		 * parent, Class or Function type, rest parameters, and for function scopes a missing or
		 * empty body, a body of a single throw, a same-named member of an implemented interface,
		 * or a type compatible with flash.events.Event.
		 */
		private void createParameterNeverUsedError(
				final IBasicVariableDeclaration declaration) {
			if (!(declaration instanceof IParameter)) {
				// only parameters are checked here
				return;
			}
			final ITypeDeclaration parentType = declaration.getParentType();
			if (parentType == null || parentType instanceof IInterfaceDeclaration) {
				return;
			}

			final ITypeModel typeModel = (ITypeModel) declaration
					.getTypeBinding().getTarget(buildContext);
			if (typeModel != null && typeModel instanceof IMasterModel
					&& (((IMasterModel) typeModel).getQualifiedName().equals(
							"Class") || ((IMasterModel) typeModel).getQualifiedName() //$NON-NLS-1$
							.equals("Function"))) { //$NON-NLS-1$
				return;
			}
			
			if (((IParameter) declaration).isRestParameter()) {
				return;
			}

			final IImportHandler scope = declaration.getScope();
			// The body, interface and Event exemptions apply only when the parameter's scope is a
			// function declaration; otherwise it goes straight to the reference count.
			if (scope instanceof IBasicFunctionDeclaration) {
				final IBasicFunctionDeclaration f = (IBasicFunctionDeclaration) scope;
				final IBlock block = f.getBlock();
				if (block == null) {
					return;
				}
				
				final IStatementList  statementList = block.getStatementList();
				if (statementList == null) {
					return;
				}

				final List<IStatement> statements = statementList.getStatements();
				final int size = statements.size();

				if (size == 0) {
					// empty methods are ignored
					return;
				}

				if (size == 1
						&& statements.get(0) instanceof IThrowStatement) {
					// same with throw
					return;
				}
				
				// Without a resolved class model the parameter is left unchecked rather than
				// reported.
				final IClassModel parentClass = (IClassModel) parentType.getDeclarationTarget(buildContext);
				if (parentClass == null) {
					return;
				}

				// parameters of functions implementing an interface member are not checked
				final List<IInterfaceModel> implementedInterfaces = parentClass
						.getImplementsTargetsIncludingInherited(buildContext);
				for (Iterator<IInterfaceModel> iterator = implementedInterfaces
						.iterator(); iterator.hasNext();) {
					final IInterfaceModel i = iterator.next();
					List<IMemberFunctionModel> models = new ArrayList<IMemberFunctionModel>();
					// Compares with the interface members of the same kind, methods with methods,
					// getters with getters, setters with setters; other function kinds match
					// nothing.
					if (f instanceof IMethodDeclaration) {
						models.addAll(i.getMethodModels());
					} else if (f instanceof IGetterDeclaration) {
						models.addAll(i.getGetterModels());
					} else if (f instanceof ISetterDeclaration) {
						models.addAll(i.getSetterModels());
					}
					for (Iterator<IMemberFunctionModel> iterator1 = models
							.iterator(); iterator1.hasNext();) {
						final IMemberFunctionModel m = iterator1.next();
						if (m.getName().equals(f.getName())) {
							// A match needs both the same name and the same static flag; the first
							// match ends the check without a report.
							if (m.isStatic() == f.isStatic()) {
								return;
							}
						}
					}
				}
				
				if (typeModel != null) {
					final IMasterModel eventMaster = projectModel
							.getMaster("flash.events.Event"); //$NON-NLS-1$
					if (eventMaster != null) {
						// Asks the project's compatibility strategy whether the Event master is
						// compatible with the parameter type; when it is, the parameter is not
						// reported.
						if (compilationUnit.getFlashProject().getServiceFactory().getCompatibilityStrategy().isCompatible(eventMaster, typeModel)) {
							return;
						}
					}
				}
			}

			final List<CommonNode> references = getReferences(declaration);
			if (references.size() < 1) {
				createProblem(
						"com.mitator.fdt.declarations.parameterNeverUsed",
						"${0} is never used. Found '${content}' at line ${line} column ${column}.",
						declaration.getDeclarationName(), "Parameter");
			}
		}

		/**
		 * Parameters, locals and private fields all count use by the declaration's local
		 * references.
		 */
		private List<CommonNode> getReferences(
				final IBasicVariableDeclaration declaration) {
			return declaration.getLocalReferences();
		}

		/**
		 * Looks for the getter of the same name and static flag in the setter's scope and reports
		 * the setter when its single parameter's type binding differs from the getter's resolved
		 * type binding.
		 */
		private void createAccessorTypeMustMatchError(
				final ISetterDeclaration setter) {
			final List<IBasicFunctionDeclaration> getterDeclarations = new ArrayList<IBasicFunctionDeclaration>(
					setter.getScope().getFunctionDeclarations());

			// Non-getter entries and getters with a different name or a different static flag are
			// removed through the iterator, from a copy of the list returned by the scope.
			for (Iterator<IBasicFunctionDeclaration> i = getterDeclarations
					.iterator(); i.hasNext();) {
				final IBasicFunctionDeclaration getter = i.next();
				if (!(getter instanceof IGetterDeclaration)) {
					i.remove();
					continue;
				}
				if (!getter.getName().equals(setter.getName())) {
					i.remove();
					continue;
				}
				if (getter.isStatic() != setter.isStatic()) {
					i.remove();
				}
			}

			// The comparison runs only when exactly one such getter exists; with none or several,
			// nothing is reported.
			if (getterDeclarations.size() == 1) {
				final IBasicFunctionDeclaration getter = getterDeclarations
						.get(0);
				if (getter instanceof IGetterDeclaration) {
					final List<IParameter> parameterDeclarations = setter
							.getParameterDeclarations();

					final Binding getterTypeBinding = ((IGetterModel) getter
							.getDeclarationTarget(buildContext))
							.getTypeBinding();
					// Needs exactly one setter parameter and a resolvable getter type; otherwise
					// there is nothing reliable to compare.
					if (parameterDeclarations != null
							&& parameterDeclarations.size() == 1
							&& getterTypeBinding.canBeResolved()) {
						final IParameter parameter = parameterDeclarations
								.get(0);
						final Binding parameterTypeBinding = parameter
								.getTypeBinding();
						// A parameter without a type binding is not reported.
						if (parameterTypeBinding != null
								&& !parameterTypeBinding
										.equals(getterTypeBinding)) {
							createProblem(
									"com.mitator.fdt.declarations.accessorTypesMustMatch",
									"Accessor types of getter and setter must match. Found ${content} at line ${line} column ${column}.",
									setter.getDeclarationName());
						}
					}

				}
			}
		}
	}

	/**
	 * Creates one visitor per call, lets the unit accept it, and returns the problems it collected
	 * for this unit.
	 */
	public List<IProblem> generateProblems(
			ICompilationUnit compilationUnit,
			IProblemStates problemStates,
			IProblemFactory problemFactory, ProjectModel projectModel) {
		final DeclarationProblemVisitor visitor = new DeclarationProblemVisitor(
				compilationUnit, problemStates, problemFactory, projectModel);
		((IASTVisitable) compilationUnit).accept(visitor);
		return visitor.getProblems();
	}
}

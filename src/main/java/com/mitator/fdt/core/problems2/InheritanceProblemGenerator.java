/*
 * Reports inheritance problems for classes and interfaces by walking a compilation unit's syntax
 * tree with an inner visitor. generateProblems first stores the project's binding query service
 * and language in fields the visitor reads, then runs the visitor and returns what it collected.
 * For a class, the superclass reference is checked first; then every function required by its
 * implemented interfaces, including inherited ones, is looked up in the class and its
 * superclasses. For an interface, its super interface references are checked. Subtrees under
 * component setup nodes are skipped.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.outermodel.desc.NamespaceDescriptor;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InheritanceProblemGenerator implements IProblemGenerator {

	private class InheritanceVisitor extends AbstractProblemGeneratorVisitor {
		private final ProjectModel projectModel;

		public InheritanceVisitor(IProblemStates problemStates,
				IProblemFactory problemFactory,
				ProjectModel projectModel) {
			super(problemStates, problemFactory);
			this.projectModel = projectModel;
		}

		@Override
		public boolean visitEnter(INode node) {
			// Returning false stops descent, so nothing below a component setup node is checked;
			// for every other node the children are visited after the class or interface checks
			// run.
			if (node instanceof IComponentSetup) {
				return false;
			}
			if (node instanceof IClassDeclaration) {
				enterClassDeclaration((IClassDeclaration) node);
			}
			if (node instanceof IInterfaceDeclaration) {
				enterInterfaceDeclaration((IInterfaceDeclaration) node);
			}
			return true;
		}

		/**
		 * Works only from the class model bound to this declaration, so a declaration that does
		 * not resolve to a model yields no problems at all.
		 */
		private void enterClassDeclaration(IClassDeclaration node) {
			IBuildContext buildContext = node.getRoot().getBuildContext();
			IClassModel classModel = (IClassModel) node.getDeclarationTarget(buildContext);
			
			if (classModel == null) {
				return;
			}
			
			ITypeReference extendsTypeReference = node.getExtendsTypeReference();
			RegionType regionType = node.getRegionType();
			// The three superclass checks are exclusive, so at most one is reported:
			// self-extension wins over a broken hierarchy, which wins over extending a final
			// class. An unbound or missing extends clause skips all three.
			if (extendsTypeReference != null && extendsTypeReference.isBoundSuccessful()) {
				if (extendsTypeReference.getDeclarationBinding().equals(node.getDeclarationBinding())) {
					createProblemIfEnabled("com.mitator.fdt.inheritance.classExtendsItself",
							"The ${0} '${content}' could not extend itself, found at line ${line} column ${column}.",
							extendsTypeReference,
							node.getModificableTypeName());
				}
				else if (!classModel.isSuperhirarchyCorrect(buildContext)) {
					createProblemIfEnabled("com.mitator.fdt.inheritance.typeHirarchieBroken",
							"The inheritance hierarchy of the ${0} '${content}' is broken, found at line ${line} column ${column}.",
							node.getDeclarationName(),
							node.getModificableTypeName());
				}
				else if (((IClassModel) extendsTypeReference.getDeclarationTarget(buildContext)).isFinal()) {
					createProblemIfEnabled("com.mitator.fdt.inheritance.typeHirarchieBroken",
							"The inheritance hierarchy of the ${0} '${content}' is broken, found at line ${line} column ${column}.",
							node.getDeclarationName(),
							node.getModificableTypeName());
				}
			}
			// Collects the required functions from all interfaces, direct and inherited; when two
			// of them declare the same method name incompatibly, the ambiguity is reported and no
			// per-function check follows.
			List<IInterfaceModel> implementedInterfaces = classModel.getImplementsTargetsIncludingInherited(buildContext);			
			List<IMemberFunctionModel> functions = new ArrayList<IMemberFunctionModel>();
			if (!fillFunctionsAndCheckForAmbigious(implementedInterfaces, functions, node.getDeclarationName())) {
				return;
			}
			for (IMemberFunctionModel f : functions) {
				// Both lookups match the function's name: the first covers getters, setters and
				// methods, the second only fields and serves the bindable field fallback below.
				MemberDescription memberDescription = new MemberDescription().name(f.getName()).include(MemberType.GETTER, MemberType.SETTER, MemberType.METHOD);
				MemberDescription fieldDescription = new MemberDescription().name(f.getName()).include(MemberType.FIELD);
				Binding memberModel = queryService.getMemberBindingFromType(classModel, memberDescription);
				if (memberModel.canBeResolved()) {
					// The restricted second lookup runs only when the public check is enabled for
					// the class's region.
					if (isProblemEnabled("com.mitator.fdt.inheritance.onlyPublicOnImplementedMethods", regionType)) {
						// Narrowing the same description to members that are not internal,
						// private, protected, static or namespaced leaves only public instance
						// members; if the unrestricted lookup finds a member but this one does
						// not, the member is not public.
						ModifierDescription modifierDescription = new ModifierDescription().excludeInternal().excludePrivate().excludeProtected().excludeStatic();
						modifierDescription.namespace(new NamespaceDescriptor().excludeNamespaces());
						memberDescription.modifier(modifierDescription);
						Binding publicMemberModel = queryService.getMemberBindingFromType(classModel, memberDescription);
						// The parent comparison limits the report to members declared in this
						// class itself, and the problem points at that member's declaration name.
						if (!publicMemberModel.canBeResolved() && memberModel.getTarget(buildContext).getParent().equals(classModel)) {
								createProblem("com.mitator.fdt.inheritance.onlyPublicOnImplementedMethods",
									"Functions implemented from interface must be public, found at line ${line} column ${column}.",
									((IMemberFunctionDeclaration)memberModel.getTarget(buildContext).getSource(buildContext)).getDeclarationName());
						}
					}
				}
				else {
					
					// member does not exist in the current class except in the case that its an inherited package member
					ModifierDescription modifierDescription = new ModifierDescription().excludeProtected().excludeStatic();
					// For AS3, private and internal superclass members also do not count as an
					// implementation; for other languages they do.
					if (language == Language.AS3) {
						modifierDescription.excludePrivate().excludeInternal();
					}
					modifierDescription.namespace(new NamespaceDescriptor().excludeNamespaces());
					memberDescription.modifier(modifierDescription);			
					memberModel = queryService.getMemberFromInheritedClasses(classModel, memberDescription);
					// Nothing visible in the superclasses either; getters and setters may still be
					// satisfied by a field.
					if (!memberModel.canBeResolved()) {
						// If member function is a setter or getter, it could be bindable field
						boolean bindableField = false;
						if (f instanceof IGetterModel || f instanceof ISetterModel) {
							// The field is looked up in the class first without modifier limits,
							// then in superclasses with the same limits as the method search; it
							// counts only if found and bindable.
							memberModel = queryService.getMemberBindingFromType(classModel, fieldDescription);
							if (!memberModel.canBeResolved()) {
								fieldDescription.modifier(modifierDescription);
								memberModel = queryService.getMemberFromInheritedClasses(classModel, fieldDescription);
							}
							bindableField = memberModel.canBeResolved() && ((IFieldModel) memberModel.getTarget(buildContext)).isBindable();
						}
						// Any other required function that is still unresolved is reported on the
						// class type name.
						if (!bindableField) {
							createProblem("com.mitator.fdt.inheritance.unimplementedFunction",
									"The ${0} '${content}' should implement the function '${1}', found at line ${line} column ${column}.",
									node.getTypeName(),
									node.getModificableTypeName(),
									f.getName());
						}
					}
				}
			}
		}

		/**
		 * Fills functions with every member function of the given interfaces in iteration order
		 * and returns true, or clears it, reports on the class name and returns false at the first
		 * conflicting method. Only methods are merged by name; getters and setters are added once
		 * for each interface that declares them.
		 */
		private boolean fillFunctionsAndCheckForAmbigious(
				List<IInterfaceModel> implementedInterfaces,
				List<IMemberFunctionModel> functions,
				IName node) {
			Map<String, IMethodModel> checkList = new HashMap<String, IMethodModel>();
			for (IInterfaceModel i : implementedInterfaces) {
				for (IMemberFunctionModel member : i.getMemberFunctionModels()) {
					if (member instanceof IMethodModel) {
						IMethodModel addedMethod = checkList.get(member.getName());
						if (addedMethod != null) {
							// Two same-named methods conflict when their return type bindings
							// differ, their parameter counts differ, or a parameter type differs
							// at the same position; for example foo(a:int) and foo(a:String) fail
							// at index 0.
							if (!addedMethod.getTypeBinding().equals(member.getTypeBinding())) {
								functions.clear();
								createProblem("com.mitator.fdt.inheritance.ambiguousFunctions",
										"The '${content}' can't implement ambiguous method '${0}' from '${1}' and '${2}', found at line ${line} column ${column}.",
										node,
										member.getName(),
										member.getParent().getName(),
										addedMethod.getParent().getName());
								return false;
							}
							List<ParameterModel> parametersFromAdded = addedMethod.getParameters();
							int size = parametersFromAdded.size();
							List<ParameterModel> parametersFromActual = member.getParameters();
							if (size != parametersFromActual.size()) {
								functions.clear();
								createProblem("com.mitator.fdt.inheritance.ambiguousFunctions",
										"The '${content}' can't implement ambiguous method '${0}' from '${1}' and '${2}', found at line ${line} column ${column}.",
										node,
										member.getName(),
										member.getParent().getName(),
										addedMethod.getParent().getName());
								return false;
							}
							for (int n = 0; n < size; n++) {
								Binding type1 = parametersFromAdded.get(n).getTypeBinding();
								Binding type2 = parametersFromActual.get(n).getTypeBinding();
								if (!type1.equals(type2)) {
									functions.clear();
									createProblem("com.mitator.fdt.inheritance.ambiguousFunctions",
											"The '${content}' can't implement ambiguous method '${0}' from '${1}' and '${2}', found at line ${line} column ${column}.",
											node,
											member.getName(),
											member.getParent().getName(),
											addedMethod.getParent().getName());
									return false;
								}
							}
							// An identical duplicate is skipped, so each compatible method is
							// checked against the class once.
							continue;
						}
						else {
							// The first method of a name is the reference; later matching methods
							// are not added again.
							checkList.put(member.getName(), (IMethodModel) member);
						}
					}
					functions.add(member);
				}
			}
			return true;
		}

		/**
		 * All interface checks, including the hierarchy check, run only when the self-extension
		 * problem is enabled for the region.
		 */
		private void enterInterfaceDeclaration(IInterfaceDeclaration node) {
			List<ITypeReference> extendsReferences = node.getSuperInterfaceReferences();
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled("com.mitator.fdt.inheritance.interfaceExtendsItself", regionType)) {
				IBuildContext buildContext = node.getRoot().getBuildContext();
				boolean hierarchyReported = false;
				// The hierarchy check sits inside the loop, so an interface with no super
				// references is never checked, and the flag reports a broken hierarchy at most
				// once however many references there are.
				for (ITypeReference i : extendsReferences) {
					if (i.getDeclarationBinding().equals(node.getDeclarationBinding())) {
						createProblem("com.mitator.fdt.inheritance.interfaceExtendsItself",
								"The ${0} '${content}' could not extend itself, found at line ${line} column ${column}.",
								i,
								node.getModificableTypeName());
					}
					else if (!hierarchyReported && !((IInterfaceModel) node.getDeclarationTarget(buildContext)).isSuperhirarchyCorrect(buildContext)) {
						hierarchyReported = true;
						createProblemIfEnabled("com.mitator.fdt.inheritance.typeHirarchieBroken",
								"The inheritance hierarchy of the ${0} '${content}' is broken, found at line ${line} column ${column}.",
								node.getDeclarationName(),
								node.getModificableTypeName());
					}
				}
			}
		}
	}

	/**
	 * Shared with the visitor: both fields are assigned in generateProblems before the tree walk
	 * and read during it; each call overwrites them.
	 */
	private IOuterModelBindingQueryService queryService;
	private Language language;

	public List<IProblem> generateProblems(ICompilationUnit compilationUnit,
			IProblemStates problemStates, IProblemFactory problemFactory, ProjectModel projectModel) {
		InheritanceVisitor visitor = new InheritanceVisitor(problemStates, problemFactory, projectModel);
		queryService = compilationUnit.getFlashProject().getServiceFactory().getOuterModelBindingQueryService();
		language = compilationUnit.getFlashProject().getLanguage();
		((IASTVisitable) compilationUnit).accept(visitor);
		return visitor.getProblems();
	}
}

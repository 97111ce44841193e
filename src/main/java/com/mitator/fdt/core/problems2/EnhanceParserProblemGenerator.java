/*
 * Walks a compilation unit's syntax tree with a private visitor and reports extra syntax problems:
 * package names that differ from the unit's, duplicate or disallowed modifiers, a missing or
 * needless override, more than one public type or more than one declaration in a package, and type
 * or master names that differ from the file name. generateProblems makes one visitor per call, so
 * its flags and counters start fresh for each unit. As the visitor enters nodes it records
 * context: whether it is inside a package declaration and which modifiable node came last. The
 * modifier checks read that context. The override checks ask the outer model's binding query
 * service for matching members in inherited classes.
 */
package com.mitator.fdt.core.problems2;

import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.IModificable;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.IModifiers;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IPackageName;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.outermodel.desc.ModifierDescription;
import com.mitator.fdt.core.parser.IASTVisitable;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the interface {@link IProblemGenerator} which generates the extended syntax problems
 * for modifiers, package names and type names.
 */
public class EnhanceParserProblemGenerator implements IProblemGenerator {
	
	/**
	 * Visits nodes in tree order. Each check runs only when isProblemEnabled accepts its problem
	 * id for the node's region type, and the problems it creates collect in the base class until
	 * getProblems is read.
	 */
	private static class EnhanceParserVisitor extends AbstractProblemGeneratorVisitor {

		/**
		 * True between entering and leaving a package declaration; only type declarations seen
		 * while it is set count toward the one-declaration-per-package rule.
		 */
		private boolean inPackageDeclaration;
		/**
		 * The last modifiable node entered. It is never cleared on leave, so the modifier checks
		 * rely on a declaration being entered before its modifiers node.
		 */
		private IModificable currentModificable;
		/**
		 * Cleared by the first type declaration inside any package declaration and never set
		 * again, so every later one in the unit is reported.
		 */
		private boolean isFirstDeclaration = true;
		/**
		 * Counts public type declarations across the whole unit; the first one stays unreported
		 * and each later one gets a problem.
		 */
		private int publicTypeCounter = 0;
		private final ICompilationUnit compilationUnit;
		/**
		 * Finds members declared in inherited classes; only the override checks use it.
		 */
		private IOuterModelBindingQueryService queryService;
		private final ProjectModel projectModel;
		private IBuildContext buildContext;

		public EnhanceParserVisitor(ICompilationUnit compilationUnit,
				IProblemStates problemStates, IProblemFactory problemFactory,
				ProjectModel projectModel) {
			super(problemStates, problemFactory);
			this.compilationUnit = compilationUnit;
			this.projectModel = projectModel;
			// The build context and query service are taken from the unit once and serve every
			// override lookup during the walk.
			this.buildContext = compilationUnit.getBuildContext();
			this.queryService= compilationUnit.getFlashProject().getServiceFactory().getOuterModelBindingQueryService();
		}

		@Override
		public boolean visitEnter(INode node) {
			// Returning false skips the component setup subtree, so none of the checks run inside
			// it.
			if (node instanceof IComponentSetup)
				return false;
			if (node instanceof IPackageDeclaration)
				inPackageDeclaration = true;
			if (node instanceof IPackageName)
				enterPackageName((IPackageName) node);
			// The checks are separate ifs, so a node matching several interfaces gets each
			// handler. This assignment runs before the modifiers, type and declaration handlers
			// that read currentModificable.
			if (node instanceof IModificable)
				currentModificable = (IModificable) node;
			if (node instanceof IModifiers) {
				// All modifier checks work from the modifiers node itself, so its children are not
				// visited.
				enterASTModifiers((IModifiers) node);
				return false;
			}
			if (node instanceof ITypeDeclaration)
				enterTypeDeclaration((ITypeDeclaration) node);
			if (node instanceof IDeclaration)
				enterDeclaration((IDeclaration)node);

			return true;
		}

		@Override
		public boolean visitLeave(INode node) {
			// Only the package flag is reset here; currentModificable keeps the last entered node.
			if (node instanceof IPackageDeclaration)
				inPackageDeclaration = false;
			return true;
		}

		private void enterPackageName(IPackageName name) {
			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.wrongPackageName",
					name.getRegionType())) {
				createWrongPackageNameErrors(name);
			}
		}

		private void enterASTModifiers(IModifiers node) {
			// The six modifier checks are independent, so one token can be reported by several of
			// them; for example, protected on an interface method is flagged both as not allowed
			// and as a modifier in an interface.
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.duplicateModifier",
					regionType)) {
				createDuplicateModifierErrors(node);
			}

			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.publicAndPrivateNotAlowed",
					regionType)) {
				createPublicAndPrivateSpecifiedProblems(node);
			}

			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
					regionType)) {
				createModifierNotAllowed(node);
			}
			
			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.missingOverrideModifier",
					regionType)) {
				createMissingOverrideModifierError(node);
			}
			
			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.methodDoesNotOverride",
					regionType)) {
				createMethodDoesNotOverrideError(node);
			}

			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.modifierForMethodInInterface",
					regionType)) {
				createModifierForMethodInInterfaceError(node);
			}
		}

		private void enterTypeDeclaration(ITypeDeclaration type) {
			RegionType regionType = type.getRegionType();
			if (inPackageDeclaration) {
				// The first type declaration inside a package passes, and each later one is
				// reported at its declaration name.
				if (!isFirstDeclaration && isProblemEnabled("com.mitator.fdt.extendedSyntax.multipleDeclarationsInPackageDeclaration",
						regionType)) {
					createProblem(
							"com.mitator.fdt.extendedSyntax.multipleDeclarationsInPackageDeclaration",
							"There could be only one declaration in a package. Found at line ${line} column ${column}.",
							type.getDeclarationName()
						     );
				}
				// Set even when the problem is disabled, so the setting does not change which
				// declaration counts as first.
				isFirstDeclaration = false;
			}

			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.multiplePublicTypes",
					regionType)) {
				createMultiplePublicTypes(type);
			}
			
			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.unvalidTypeName", regionType)) {
				createUnvalidTypeName(type);
			}
			
		}

		private void enterDeclaration(IDeclaration node) {
			RegionType regionType = node.getRegionType();
			if (isProblemEnabled("com.mitator.fdt.extendedSyntax.unvalidTypeNameAS3", regionType)) {
				createUnvalidMasterNameAS3(node);
			}
		}

		private void createWrongPackageNameErrors(IPackageName name) {
			String realName = name.getCompilationUnit().getPackageName();
			String actualName = name.getName();
			// A unit with no package name skips the check; otherwise the name written in the
			// source must equal the unit's package name exactly.
			if (realName != null && !realName.equals(actualName)) {
				createProblem("com.mitator.fdt.extendedSyntax.wrongPackageName",
						"The package name is ${content} but should be \"${0}\", found at line ${line} column ${column}.",
						name, realName);
			}
		}

		private void createMultiplePublicTypes(ITypeDeclaration type) {
			// Non-public types neither count nor get reported.
			if (!type.isPublic())
				return;
			publicTypeCounter++;
			if (publicTypeCounter > 1) {
				IModifierName name = null;
				// The problem is placed on the type's first public modifier token.
				for (IModifierName n : type.getModifierNames()) {
					if (n.isPublic()) {
						name = n;
						break;
					}
				}
				createProblem("com.mitator.fdt.extendedSyntax.multiplePublicTypes",
						"Only one public type is allowed per file, found at line ${line} column ${column}.",
						name);
			}
		}

		private void createDuplicateModifierErrors(IModifiers node) {
			List<Integer> foundModifierTypes = new ArrayList<Integer>();
			List<IModifierName> modifierTokens = node.getModifierNames();
			for (IModifierName t : modifierTokens) {
				// Modifiers are compared by token type, so in "public static public" only the
				// second public is reported; a third copy would be reported as well.
				if (foundModifierTypes.contains(t.getType())) {
					createProblem("com.mitator.fdt.extendedSyntax.duplicateModifier",
							"Duplicate modifier ${content} at line ${line} column ${column}.",
							t);
				} else {
					foundModifierTypes.add(t.getType());
				}
			}
		}

		private void createPublicAndPrivateSpecifiedProblems(IModifiers modifiers) {
			// Runs only when both public and private are present; each private token is reported,
			// the public ones are not.
			if(!modifiers.hasPublicModifier()||!modifiers.hasPrivateModifier())
				return;
			List<IModifierName> privateNames = modifiers.getPrivateModifierNames();
			for (IModifierName t : privateNames) {
					createProblem("com.mitator.fdt.extendedSyntax.publicAndPrivateNotAlowed",
							"A ${0} could not be public and private. Found at line ${line} column ${column}.",
							t,
							currentModificable.getModificableTypeName()
						     );
			}
		}
		
		private void createModifierForMethodInInterfaceError(IModifiers modifiers) {
			// Applies only to a member function whose parent type is an interface; every modifier
			// token on it then gets its own problem.
			if(!(currentModificable instanceof IMemberFunctionDeclaration)||
					!(currentModificable.getParentType() instanceof IInterfaceDeclaration))
				return;
			List<IModifierName> names = modifiers.getModifierNames();
			for (IModifierName t : names) {
					createProblem("com.mitator.fdt.extendedSyntax.modifierForMethodInInterface",
							"Methods in interface declarations may not have any modifiers. Found at line ${line} column ${column}.",
							t
						     );
			}
			
		}

		private void createModifierNotAllowed(IModifiers modifiers) {
			// Type declarations may not be static, protected, private or virtual; each offending
			// token is reported with the modifiable's type name and the modifier word.
			if (currentModificable instanceof ITypeDeclaration) {

				List<IModifierName> staticNames = modifiers.getStaticModifierNames();
				for (IModifierName t : staticNames) {
						createProblem("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
								"A ${0} may not be ${1}. Found at line ${line} column ${column}.",
								t,
								currentModificable.getModificableTypeName(),
								"static"
							     );
				}

				List<IModifierName> protectedNames = modifiers.getProtectedModifierNames();
				for (IModifierName t : protectedNames) {
						createProblem("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
								"A ${0} may not be ${1}. Found at line ${line} column ${column}.",
								t,
								currentModificable.getModificableTypeName(),
								"protected"
							     );
				}

				List<IModifierName> privateNames = modifiers.getPrivateModifierNames();
				for (IModifierName t : privateNames) {
						createProblem("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
								"A ${0} may not be ${1}. Found at line ${line} column ${column}.",
								t,
								currentModificable.getModificableTypeName(),
								"private"
							     );
				}
				
				List<IModifierName> virtualNames = modifiers.getVirtualModifierNames();
				for (IModifierName t : virtualNames) {
						createProblem("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
								"A ${0} may not be ${1}. Found at line ${line} column ${column}.",
								t,
								currentModificable.getModificableTypeName(),
								"virtual"
							     );
				}
			}
			// Only protected and private are checked here for interface member functions; other
			// modifiers on them are reported by the modifierForMethodInInterface check.
			if(currentModificable instanceof IMemberFunctionDeclaration
					&&currentModificable.getParentType() instanceof IInterfaceDeclaration){
				List<IModifierName> protectedNames = modifiers.getProtectedModifierNames();
				for (IModifierName t : protectedNames) {
					createProblem("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
							"A ${0} in an interface may not be ${1}. Found at line ${line} column ${column}.",
							t,
							currentModificable.getModificableTypeName(),
							"protected"
						     );
				}
				List<IModifierName> privateNames = modifiers.getPrivateModifierNames();
				for (IModifierName t : privateNames) {
					createProblem("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
							"A ${0} in an interface may not be ${1}. Found at line ${line} column ${column}.",
							t,
							currentModificable.getModificableTypeName(),
							"private"
						     );
				}
			}
			
			// Fields may not carry override, and below, namespaces may not be static.
			if (currentModificable instanceof IFieldDeclaration) {
				List<IModifierName> overrideModifierNames = modifiers.getOverrideModifierNames();
				for (IModifierName t : overrideModifierNames)
						createProblem("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
								"\"override\" is not allowed here. Found at line ${line} column ${column}.",
								t);
			}
			
			if (currentModificable instanceof INamespaceDeclaration) {
				List<IModifierName> staticModifierNames = modifiers.getStaticModifierNames();
				for (IModifierName t : staticModifierNames) {
						createProblem("com.mitator.fdt.extendedSyntax.modifierNotAlowed",
								"A ${0} may not be ${1}. Found at line ${line} column ${column}.",
								t,
								currentModificable.getModificableTypeName(),
								"static"
							     );
				}
			}
		}
		
		private void createMissingOverrideModifierError(IModifiers modifiers) {
			if (currentModificable instanceof IMemberFunctionDeclaration) {
				IMemberFunctionDeclaration memberFunction = (IMemberFunctionDeclaration) currentModificable;
				// There is no problem when override is already written, or for static, private,
				// constructor, custom-namespace or toString methods. These exits come before any
				// model lookup.
				if (modifiers.hasOverrideModifier())
					return;
				if (memberFunction.isStatic())
					return;
				if (memberFunction.isPrivate())
					return;
				if (memberFunction.isConstructor())
					return;
				if (memberFunction.isInCustomNamespace())
					return;
				if (memberFunction.getName().equals("toString"))
					return;
				
				ITypeDeclaration parentType = memberFunction.getParentType();
				// Only class members are checked; interface methods and methods with other parents
				// are skipped.
				if (!(parentType instanceof IClassDeclaration))
					return;
				// A file the build has not yet put in the outer model has no member model.
				if (memberFunction.getDeclarationTarget(buildContext) == null)
					return;
				
				// Any result other than ERROR leads to the report below. ERROR comes back when the
				// match is an inherited field that is not bindable.
				Binding memberBindingFromTypesParents = getRelevantMemberBindingFromTypesParents(memberFunction, parentType);
				
				if (memberBindingFromTypesParents == Binding.ERROR)
					return;
				
				createProblem("com.mitator.fdt.extendedSyntax.missingOverrideModifier",
								"The method ${0} overrides a method in a superclass but is not declared as \"override\". Found at line ${line} column ${column}.",
								memberFunction.getDeclarationName(),
								memberFunction.getName()
							     );
				
			}
		}

		/**
		 * Looks up the inherited member matching the given method; a matching inherited
		 * non-bindable field yields {@link Binding#ERROR}.
		 */
		private Binding getRelevantMemberBindingFromTypesParents(
				IMemberFunctionDeclaration memberFunction,
				ITypeDeclaration parentType) {
			// The description starts from the method's own model, with final, static and private
			// removed from the modifier description used for matching.
			MemberDescription description= new MemberDescription((IMemberFunctionModel) memberFunction.getDeclarationTarget(buildContext), buildContext);
			ModifierDescription modDescr =description.getModifierDescription().excludeFinal().excludeStatic().excludePrivate();
			// A protected method also excludes public, and a public one excludes protected. The
			// same modDescr filters the field lookup below.
			if(memberFunction.isProtected())
				modDescr.excludePublic();
			if(memberFunction.isPublic())
				modDescr.excludeProtected();
			description.modifier(modDescr);
			Binding memberBindingFromTypesParents= queryService.getMemberFromInheritedClasses((IClassModel) parentType.getDeclarationTarget(buildContext), description);
			// A resolvable method match is returned as it is; the field lookup runs only when none
			// resolves.
			if(memberBindingFromTypesParents.canBeResolved())
				return memberBindingFromTypesParents;
			// The second lookup widens the member kinds to fields and uses the same modifier
			// filter.
			description= new MemberDescription((IMemberFunctionModel) memberFunction.getDeclarationTarget(buildContext), buildContext).include(MemberType.FIELD);
			description.modifier(modDescr);
			memberBindingFromTypesParents= queryService.getMemberFromInheritedClasses((IClassModel) parentType.getDeclarationTarget(buildContext), description);
			// A resolved field that is not bindable maps to ERROR; a bindable field or an
			// unresolved result is returned unchanged.
			if(memberBindingFromTypesParents.canBeResolved()&&!((IFieldModel)memberBindingFromTypesParents.getTarget(buildContext)).isBindable())
				return Binding.ERROR;
			return memberBindingFromTypesParents;
		}
		
		private void createMethodDoesNotOverrideError(IModifiers modifiers) {
			if (currentModificable instanceof IMemberFunctionDeclaration) {
				IMemberFunctionDeclaration memberFunction = (IMemberFunctionDeclaration) currentModificable;
				// The two override checks split on hasOverrideModifier, so at most one of them
				// reports a given method.
				if (!modifiers.hasOverrideModifier())
					return;
				// Static or private methods declared override are always reported, without any
				// model lookup.
				if (memberFunction.isStatic() || memberFunction.isPrivate()) {
					createProblem("com.mitator.fdt.extendedSyntax.methodDoesNotOverride",
									"The method ${0} does not override a method in a superclass but is declared as \"override\". Found at line ${line} column ${column}.",
									memberFunction.getDeclarationName(),
									memberFunction.getName()
								     );
					return;
				}
				ITypeDeclaration parentType = memberFunction.getParentType();
				if(!(parentType instanceof IClassDeclaration))
					return;
				if (memberFunction.getDeclarationTarget(buildContext) == null)
					return;
				Binding memberBindingFromTypesParents = getRelevantMemberBindingFromTypesParents(memberFunction, parentType);
				// A problem is created only when the lookup returns ERROR, that is, when the
				// inherited match is a non-bindable field.
				if (memberBindingFromTypesParents != Binding.ERROR)
					return;
				
				createProblem("com.mitator.fdt.extendedSyntax.methodDoesNotOverride",
								"The method ${0} does not override a method in a superclass but is declared as \"override\". Found at line ${line} column ${column}.",
								memberFunction.getDeclarationName(),
								memberFunction.getName()
							     );
			}
		}
		
		private void createUnvalidTypeName(ITypeDeclaration declaration) 
		{
			String name= declaration.getTypeName().getName();
			String correctPackageName= compilationUnit.getPackageName();
			String correctTypeName= compilationUnit.getFile().getName();
			// strip the file extension
			correctTypeName= correctTypeName.substring(0, correctTypeName.length()-3);
			// With a non-empty package the type name must be fully qualified; for package a.b and
			// file C.as the expected name is a.b.C. An empty name returns without a problem, and a
			// name with no dot is told to add the package prefix.
			if (correctPackageName != null && !correctPackageName.equals("")) {
				if (name.equals(""))
					return;
				if (!name.contains(".")) {
					createProblem(
								"com.mitator.fdt.extendedSyntax.unvalidTypeName",
								"The name of the ${0} should be prefixed by the package \"${1}\". Found at line ${line} column ${column}.",
								declaration.getDeclarationName(),
								currentModificable.getModificableTypeName(), correctPackageName
							);
					return;
				}			
				if (!name.equals(correctPackageName + "." + correctTypeName)) {
					createProblem(
								"com.mitator.fdt.extendedSyntax.unvalidTypeName",
								"The name of the ${0} should be \"${1}.${2}\". Found at line ${line} column ${column}.",
								declaration.getDeclarationName(),
								currentModificable.getModificableTypeName(),
								correctPackageName, correctTypeName
							);
					return;
				}
				return;
			}
			// Without a package (null or empty), the plain type name must equal the file name
			// without its extension.
			if (name.equals(correctTypeName))
				return;
			createProblem(
						"com.mitator.fdt.extendedSyntax.unvalidTypeName",
						"The name of the ${0} should be \"${1}\". Found at line ${line} column ${column}.",
						declaration.getDeclarationName(),
						currentModificable.getModificableTypeName(), correctTypeName
					);
			
		}
		
		private void createUnvalidMasterNameAS3(IDeclaration declaration) 
		{
			// Only master declarations are checked. The declared name must equal the file name
			// minus its last three characters, so Main.as expects Main.
			if(!declaration.isMaster())
				return;
			String name= declaration.getName();
			String correctMasterName= compilationUnit.getFile().getName();
			// strip the file extension
			correctMasterName= correctMasterName.substring(0, correctMasterName.length()-3);
			if (name.equals(correctMasterName))
				return;
			createProblem(
						"com.mitator.fdt.extendedSyntax.unvalidTypeNameAS3",
						"The name of the ${0} should be \"${1}\" but is \"${2}\". Found at line ${line} column ${column}.",
						declaration.getDeclarationName(),
						currentModificable.getModificableTypeName(), correctMasterName, name
					);
			
		}
	}
	
	@Override
	public List<IProblem> generateProblems(ICompilationUnit compilationUnit, IProblemStates problemStates, IProblemFactory problemFactory, ProjectModel projectModel) 
	{
		// A new visitor per call keeps the package flag, public-type counter and current
		// modifiable from leaking between units. The cast below requires the unit to also
		// implement IASTVisitable.
		EnhanceParserVisitor visitor= new EnhanceParserVisitor(compilationUnit, problemStates, problemFactory, projectModel);
	    ((IASTVisitable)compilationUnit).accept(visitor);
	    return visitor.getProblems();
	}
}

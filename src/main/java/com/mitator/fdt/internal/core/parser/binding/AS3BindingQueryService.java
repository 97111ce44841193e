/*
 * Resolves AS3 names to Binding objects, overriding hooks of ASBindingQueryService, which supplies
 * the project model, build context and outer-model helpers. External lookup tries, in order, the
 * master's local declarations, the imported masters, the top-level masters and then masters in the
 * same package. A type marked internal is visible only from a scope in its own package. Namespace
 * names are looked up on the scope chain, then as strict member literals, then externally, and
 * finally among the member namespaces of the types relevant to a literal. The same scope and
 * package checks decide which internal, private and protected members stay visible.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMasterModel.TYPE;
import com.mitator.fdt.core.outermodel.IMemberNamespaceModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public class AS3BindingQueryService extends ASBindingQueryService {

	public AS3BindingQueryService(IProject project) {
		super(project);
	}

	/**
	 * Returns ERROR when no kinds are requested. The steps run in order, and the first usable
	 * result ends the search. An imported master that is visible from the scope ends the search
	 * even if its kind does not match. For example, with types CLASS and an import that resolves
	 * to a visible namespace, the result is ERROR, and the top-level and same-package lookups are
	 * never tried.
	 */
	@Override
	public Binding uncachedComputeBindingForExternalElement(String name, String packageName,
			IScope scope, TYPE... types) {
		if (null == types || types.length == 0)
			return Binding.ERROR;
	
		IMasterModel myMasterModel = scope.getMasterModel();
	
		// Local declarations of the current master are checked only for unqualified names. A hit
		// there wins over any import.
		if (myMasterModel != null
			&& (packageName == null || packageName.length() == 0)) {
			Binding localDeclarationBinding = 
				outermodelBindingQueryService.getLocalDeclaration(myMasterModel, name, types);
			if (localDeclarationBinding != Binding.ERROR)
				return localDeclarationBinding;
		}
	
		// Any non-empty package makes the name qualified, so "a.b" and "C" give the import name
		// "a.b.C". A null or empty package leaves the bare name "C".
		boolean fullQualified = packageName != null && !packageName.equals("");
		String importName = fullQualified ? packageName + "." + name : name;
	
		Binding binding = getOuterModelBindingForImportedMasters(importName, fullQualified, scope);
		if (binding.canBeResolved()) {
			IMasterModel target = (IMasterModel)
				binding.getTarget(super.getBuildContext());
			// A master that is not visible, such as an internal type from another package, does
			// not end the search; control falls through to the top-level and same-package lookups.
			if (isTypeValidForScope(target, scope)) {
				for (TYPE type : types)
					if (type.matches(target))
						return binding;
				return Binding.ERROR;
			}
		}
		
		IMasterModel resultMasterModel = null;
		
		// The top-level lookup is skipped for qualified names, because a name with a package
		// prefix cannot be a top-level master.
		if (!fullQualified)
			resultMasterModel = getProjectModel()
					.getTopLevelMasterByName(name, types);

		// The same-package fallback runs only when nothing has been found yet and the scope has a
		// master. The scope must also be inside a package declaration, which is how
		// needImportForMastersInSamePackage answers false. The name must be unqualified or
		// qualified with the master's own package.
		if (resultMasterModel == null && myMasterModel != null
				&& !needImportForMastersInSamePackage(scope)
				&& (!fullQualified || myMasterModel.getPackageName().equals(packageName))) {
			resultMasterModel = getProjectModel().getMasterByPackageAndTypeName(
					myMasterModel.getPackageName(), name, types);
		}

		if (resultMasterModel != null)
			return resultMasterModel.getDeclarationBinding();
		
		return Binding.ERROR;
	}

	/**
	 * With hasPackagePrefix true, calledBy is forced to PACKAGE instead of being derived from the
	 * expression parent. All other arguments are computed the same way as in the overload below.
	 */
	@Override
	public ASBindingContext computeASBindingContext(IScope scope,
			boolean leftPartOfAssignment, boolean rightPartOfAssignment,
			INode expressionParent, int offset, boolean hasPackagePrefix) {
		return new ASBindingContext(
				offset,
				scope,
				leftPartOfAssignment,
				rightPartOfAssignment,
				hasPackagePrefix ? MemberCalledBy.PACKAGE : memberCalledBy(expressionParent),
				computeRelevantTypes(scope, expressionParent),
				computeCalledFromStaticScope(scope, expressionParent),
				computeNamespaceBindingByExpressionParent(expressionParent),
				computeOpenedNamespaces(scope, offset));
	}	
	
	@Override
	public ASBindingContext computeASBindingContext(IScope scope,
			boolean leftPartOfAssignment, boolean rightPartOfAssignment,
			INode expressionParent, int offset) {
		return new ASBindingContext(
				offset,
				scope,
				leftPartOfAssignment,
				rightPartOfAssignment,
				memberCalledBy(expressionParent),
				computeRelevantTypes(scope, expressionParent),
				computeCalledFromStaticScope(scope, expressionParent),
				computeNamespaceBindingByExpressionParent(expressionParent),
				computeOpenedNamespaces(scope, offset));
	}

	/**
	 * Kinds are tried in the order given, and within each kind the first declaration with an equal
	 * name wins. With types CLASS and FUNCTION, and a class and a function both named "f", the
	 * class binding is returned. CLASS and INTERFACE both scan the type declarations. Kinds not
	 * listed here are ignored, and no match gives ERROR.
	 */
	@Override
	protected Binding getLocalDeclaration(IRoot root,
			String name, TYPE... types) {
		for (TYPE type : types) {
			if (type == TYPE.CLASS || type == TYPE.INTERFACE) {
				List<ITypeDeclaration> typeDeclarations = root.getTypeDeclarations();
				for (ITypeDeclaration t : typeDeclarations)
					if (t.getName().equals(name))
						return t.getDeclarationBinding();
			} else if (type == TYPE.NAMESPACE) {
				List<INamespaceDeclaration> namespaceDeclarations = root.getNamespaceDeclarations();
				for (INamespaceDeclaration ns : namespaceDeclarations)
					if (ns.getName().equals(name))
						return ns.getDeclarationBinding();
			} else if (type == TYPE.VARIABLE) {
				List<IBasicVariableDeclaration> variableDeclarations = root.getVariableDeclarations();
				for (IBasicVariableDeclaration v : variableDeclarations)
					if (v.getName().equals(name))
						return v.getDeclarationBinding();						
			} else if (type == TYPE.FUNCTION) {
				List<IBasicFunctionDeclaration> functionDeclarations = root.getFunctionDeclarations();
				for (IBasicFunctionDeclaration f : functionDeclarations)
					if (f.getName().equals(name))
						return f.getDeclarationBinding();						
			}
		}

		return Binding.ERROR;
	}

	/**
	 * Answers false only inside a package declaration. That is the only case in which
	 * uncachedComputeBindingForExternalElement tries masters of the same package without an
	 * import.
	 */
	@Override
	protected boolean needImportForMastersInSamePackage(
			IScope scope) {
		return !scope.isInPackageDeclaration();
	}

	@Override
	public Set<Binding> computeAllNamespaceBindings(IScope scope) {
		Set<Binding> result = new HashSet<Binding>();
		
		// Declarations on the scope chain pass through isValidBinding, and the project's namespace
		// models must be visible from the scope. The set drops duplicates.
		for (INamespaceDeclaration t : getNamespaceDeclarations(scope)) {
			Binding declarationBinding = t.getDeclarationBinding();
			if (isValidBinding(declarationBinding))
				result.add(declarationBinding);
		}
		
		// Each project namespace model is cast to IMasterModel so that it gets the same
		// internal-package visibility check as types do.
		Collection<INamespaceModel> allModels = getProjectModel().getAllModels(INamespaceModel.class);
		for (INamespaceModel namespaceModel : allModels) {
			if (isTypeValidForScope((IMasterModel) namespaceModel, scope))
				result.add(namespaceModel.getDeclarationBinding());
		}

		return result;
	}

	/**
	 * Builds a context with both assignment flags false at the node's offset and resolves the
	 * name. If that fails and the node is an ASTLiteral, the types relevant to its left sibling
	 * expression are searched. Only class models are searched, and the first member namespace with
	 * an equal name is returned. Interface and other type models are skipped.
	 */
	@Override
	public Binding computeNamespaceBinding(IName nameNode) {
		ASBindingContext context = computeASBindingContext(nameNode
				.getScope(), false, false, nameNode, nameNode.getOffset());
		Binding result = computeNamespaceBinding(context, nameNode.getName());
		
		if (!result.canBeResolved() && nameNode instanceof ASTLiteral) {
			ASTLiteral nameLiteral = (ASTLiteral) nameNode;
			Set<ITypeModel> relevantTypes = computeRelevantTypes(
					nameNode.getScope(), nameLiteral.getLeftExpressionSibling());
			for (ITypeModel type : relevantTypes) {
				if (type instanceof IClassModel) {
					List<IMemberNamespaceModel> namespaces = ((IClassModel) type)
							.getNamespaceModels();
					for (IMemberNamespaceModel namespace : namespaces) {
						if (namespace.getName().equals(nameNode.getName()))
							return namespace.getDeclarationBinding();
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Three stages, each run only while the binding is still ERROR: the scope chain, then a strict
	 * member literal of kind NAMESPACE, then an external NAMESPACE lookup with no package.
	 */
	private Binding computeNamespaceBinding(ASBindingContext context,
			String name) {
		Binding binding = Binding.ERROR;
		// The list runs from the innermost to the outermost scope, and only the first match is
		// taken. So the innermost declaration with this name is kept.
		for (INamespaceDeclaration t : getNamespaceDeclarations(context
				.getScope()))
			if (binding == Binding.ERROR && t.getName().equals(name))
				binding = t.getDeclarationBinding();

		// Identity comparison with ERROR works because every miss in this service returns that
		// same shared constant.
		if (binding == Binding.ERROR)
			binding = computeStrictMemberNameLiteralBinding(name, context,
					MemberType.NAMESPACE);

		if (binding == Binding.ERROR)
			binding = computeBindingForExternalElement(name, null, context
					.getScope(), IMasterModel.TYPE.NAMESPACE);

		return binding;
	}

	/**
	 * Concatenates the declarations of the scope and of each parent until the parent is null,
	 * innermost first, without removing duplicates. A null scope gives an empty list.
	 */
	private List<INamespaceDeclaration> getNamespaceDeclarations(IScope scope) {
		
		List<INamespaceDeclaration> namespaceDeclarations = new ArrayList<INamespaceDeclaration>();
		
		IScope searchScope = scope;
		while(searchScope != null) {
			List<INamespaceDeclaration> list = searchScope.getNamespaceDeclarations();
			namespaceDeclarations.addAll(list);
			searchScope = searchScope.getParentScope();
		}
		return namespaceDeclarations;
	}

	/**
	 * A null result means the expression has no explicit namespace qualifier. It is stored as the
	 * context's withNamespace.
	 */
	public Binding computeNamespaceBindingByExpressionParent(INode exprParent) {
		if (exprParent instanceof INamespaceQualifier)
			return ((INamespaceQualifier) exprParent).getDeclarationBinding();
		return null;
	}

	/**
	 * Collects the namespaces opened in the scope at the offset, plus the top-level namespace
	 * named "AS3" when the project has one. Binding them into a set merges an "AS3" namespace that
	 * the scope has already opened.
	 */
	private Set<Binding> computeOpenedNamespaces(IScope scope, int offset) {
		Set<Binding> result = new HashSet<Binding>();
		List<INamespaceModel> openedNamespaces = scope.getOpenedNamespaces(offset, scope);
		INamespaceModel as3Namespace = (INamespaceModel) getProjectModel().getTopLevelMasterByName("AS3", IMasterModel.TYPE.NAMESPACE);
		if (as3Namespace != null)
			openedNamespaces.add(as3Namespace);
		for (INamespaceModel nd : openedNamespaces)
			result.add(nd.getDeclarationBinding());
		return result;
	}
	
	/**
	 * Looks up the top-level class named "Class" and returns its declaration binding.
	 */
	@Override
	public Binding computeBindingToBasicType() {
		IMasterModel objectClass = getProjectModel().getTopLevelMasterByName(
				"Class", IMasterModel.TYPE.CLASS);
		return objectClass.getDeclarationBinding();
	}

	/**
	 * "prototype" always involves parents. Otherwise parents are skipped only for access through a
	 * class name, so a member reached through a class name is not searched in the parents, while
	 * an instance access is.
	 */
	@Override
	protected boolean involveParents(String name, MemberCalledBy calledBy) {
		if ("prototype".equals(name))
			return true;
		if (calledBy == MemberCalledBy.CLASS_NAME)
			return false;
		else
			return true;
	}

	/**
	 * Null is never valid. A non-internal type is valid everywhere. An internal type is valid only
	 * when its package equals the package computed from the scope.
	 */
	@Override
	protected boolean isTypeValidForScope(IMasterModel typeModel, IScope scope) {
		if (typeModel == null)
			return false;
		if (typeModel.isInternal())
			if (!typeModel.getPackageName().equals(computePackageFromScope(scope)))
				return false;
			
		return true;
	}

	/**
	 * Removes entries in place through the iterator, which avoids a
	 * ConcurrentModificationException. Only internal members whose parent is an IMasterClassModel
	 * from another package are removed. Internal members with any other parent are kept.
	 */
	@Override
	protected void filterInternalMemebrs(ASBindingContext context, List<? extends IModificableModel> listOfMembers) {
		Iterator<? extends IModificableModel> listIterator = listOfMembers.iterator();
		while (listIterator.hasNext()) {
			IModificableModel member = listIterator.next();
			if (member.isInternal()) {
				IOuterModelElement parent = member.getParent();
				if (parent instanceof IMasterClassModel)
					if (!((IMasterModel)parent).getPackageName().equals(computePackageFromScope(context.getScope())))
						listIterator.remove();
			}
		}
	}

	/**
	 * Private members stay visible only inside the type that declares them. With no enclosing type
	 * model, as in a scope outside any type, they are always filtered.
	 */
	@Override
	protected boolean haveToFilterPrivateMemebers(ASBindingContext context, ITypeModel typeModel) {
		IScope scope = context.getScope();

		IOuterModelElement declarationTarget = (IOuterModelElement) scope.getParentTypeModel();
		if (declarationTarget == null)
			return true;
		
		return !declarationTarget.equals(typeModel);
	}

	/**
	 * With no enclosing type, protected members are filtered. A super access from a class keeps
	 * them only for the direct super target. A class-name access from a class keeps them for the
	 * class itself or any inherited super target. Otherwise only the enclosing type keeps them.
	 * For example, in B extends A extends C, A.x with typeModel C is kept, while super.x with
	 * typeModel C is filtered.
	 */
	@Override
	protected boolean haveToFilterProtectedMemebers(ASBindingContext context, ITypeModel typeModel) {
		IScope scope = context.getScope();
		
		IOuterModelElement declarationTarget = (IOuterModelElement) scope.getParentTypeModel();
		if (declarationTarget == null)
			return true;

		if (context.getCalledBy() == MemberCalledBy.SUPER && declarationTarget	instanceof IClassModel)
			return !((IClassModel) declarationTarget).getSuperTarget(getBuildContext()).equals(typeModel);
		else if (declarationTarget instanceof IClassModel && context.getCalledBy() == MemberCalledBy.CLASS_NAME
				&& (((IClassModel) declarationTarget).getSuperTargetsIncludingInherited(getBuildContext()).contains(typeModel)
					|| declarationTarget.equals(typeModel)))
		 	return false;
			
		return !declarationTarget.equals(typeModel);
	}
}

package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.ILocalVariableContainer;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IPrimaryExpression;
import com.mitator.fdt.core.dom.IPrimaryExpressionPrefix;
import com.mitator.fdt.core.dom.IResolvable;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IScopeTypeProvider;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterFunctionModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.IVariableModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.ProjectModelRef;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.internal.core.parser.ASTLiteral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

/**
 * Queries the OuterModel for bindings.
 */
public abstract class ASBindingQueryService implements IASBindingQueryService {

	protected OuterModelBindingQueryService outermodelBindingQueryService; 
	
	/**
	 * Resolved again on every getProjectModel call. The project model may be null, as
	 * getBuildContext allows.
	 */
	private ProjectModelRef projectModelRef;

	
	public ASBindingQueryService(IProject project) {
		outermodelBindingQueryService = new OuterModelBindingQueryService(project);
		projectModelRef = FDTModel2.getInstance().getProjectModelRef(project);
	}
	
	public ProjectModel getProjectModel() {
		return projectModelRef.getProjectModel();
	}
	
	/**
	 * Returns null when no project model is available.
	 */
	public IBuildContext getBuildContext() {
		ProjectModel projectModel = getProjectModel();
		return projectModel == null ? null : projectModel.getBuildContext();
			
	}
	
	/**
	 * <p>Returns the binding for the external element (an instance of IMasterModel) 
	 * with the specified name for any of the given kinds, looked up through 
	 * the {@link ASBindingQueryCache}.</p>
	 * 
	 * @param name The name of the master being searched
	 * @param packageName the package to search in, may be null
	 * @return the binding to the given master
	 */
	
	public Binding computeBindingForExternalElement(String name,String packageName, IScope scope,IMasterModel.TYPE ... types) {
		// Passes this service to the shared cache instance. Subclasses implement the uncached
		// lookup.
		return ASBindingQueryCache.INSTANCE.computeBindingForExternalElement(this, name, packageName, scope, types);
	}
		
	/**
	 * Computes the binding for an external element without using the cache.
	 * 
	 * @param name The name of the master being searched
	 * @param packageName the package to search in, may be null
	 * @return the binding to the given master
	 */
	public abstract Binding uncachedComputeBindingForExternalElement(String name, String packageName, IScope scope,IMasterModel.TYPE ... types);
	
	/**
	 * Return true if the model of type master is valid for the scope.
	 */
	protected abstract boolean isTypeValidForScope(IMasterModel master, IScope scope);
	
	/**
	 * Null when the scope has no enclosing master model.
	 */
	protected String computePackageFromScope(IScope scope) {
		IOuterModelElement typeTarget = scope.getParentTypeModel();
		if (!(typeTarget instanceof IMasterModel))
			return null;
		return ((IMasterModel)typeTarget).getPackageName();
	}
	
	protected abstract boolean haveToFilterPrivateMemebers(ASBindingContext memberBindingContext, ITypeModel typeModel);
	
	protected abstract boolean haveToFilterProtectedMemebers(ASBindingContext memberBindingContext, ITypeModel typeModel);
	/**
	 * Computes the ASBindingContext for the <code>literal</code>.
	 * 
	 * @param literal the literal
	 * @return the prepared ASBindingContext
	 */
	public ASBindingContext computeASBindingContext(ILiteral literal) {
		// The assignment flags let filterMemebers drop setters on the right and getters or final
		// fields on the left. The offset limits local lookup to declarations before the literal.
		ASBindingContext result = computeASBindingContext(literal.getScope(),
														  isAssigned(literal),
														  isAssigny(literal),
														  literal.getLeftExpressionSibling(),
														  literal.getOffset());
		return result;
	}
	
	public ASBindingContext computeASBindingContext(INamespaceQualifier qualifier) {
		// A namespace qualifier is never treated as part of an assignment and has no left sibling
		// here.
		ASBindingContext result = computeASBindingContext(qualifier.getScope(),
				  false,
				  false,
				  null,
				  qualifier.getOffset());
		return result;
	}
	
	/**
	 *  Returns the binding for the variable with the specified name, searching 
	 *  local variables, then fields, then global variables, 
	 *  and <code>Binding.ERROR</code> otherwise
	 */
	
	public Binding computeVariableBinding(String name, ASBindingContext memberBindingContext) {
		
		// Order matters: locals shadow fields, and fields shadow globals. The first non-ERROR
		// result is returned.
		Binding result = Binding.ERROR;
		IScope scope = memberBindingContext.getScope();
		int offset = memberBindingContext.getLookingOffset();
		
		// search local variables
		result = computeLocalVariableBinding(name, scope, offset);
		if (result != Binding.ERROR)
			return result;
		
		// search class members	
		result = computeStrictMemberNameLiteralBinding(name,memberBindingContext,MemberType.FIELD);
		// Fields use the strict, visibility-filtered lookup. Only if none matches are global
		// variables searched, with no package restriction.
		if (result != Binding.ERROR)
			return result;
		
		// search global variables
		result = computeBindingForExternalElement(name, null, scope, IMasterModel.TYPE.VARIABLE);

		// Still Binding.ERROR when no global matches.
		return result;
	}

	/**
	 * Members of each relevant type are filtered for private, protected and internal visibility.
	 * Locals, file-level and project variables are added only for an unqualified reference; a
	 * package-qualified reference gets project variables alone. Duplicates collapse in the
	 * HashSet.
	 */
	public Set<Binding> computeAllVariableBindings(ASBindingContext context) {
		Set<Binding> result = new HashSet<Binding>();
		
		IScope scope = context.getScope();

		// Check the members of the type model with the given name
		for (ITypeModel typeModel : context.getRelevantTypes()) {

			// A null name fetches members of every name.
			List<? extends IModificableModel> listOfMembers = getListOfMembers(null,context,MemberType.FIELD,typeModel);
			
			if (haveToFilterPrivateMemebers(context,typeModel))
				filterPrivateMemebers(listOfMembers);
				
			if (haveToFilterProtectedMemebers(context,typeModel))
				filterProtectedMemebers(listOfMembers);
			
			filterInternalMemebrs(context, listOfMembers);	
	
			// The scope must have a root, since it is dereferenced for the build context.
			result.addAll(filterMemebers(listOfMembers, context,scope.getRoot().getBuildContext()));
		}
	
		if (shouldAddLocalElements(context) && context.getCalledBy()!=MemberCalledBy.PACKAGE) {
			// accept local declarations
			result.addAll(computeAllLocalVariableBindings(scope,context.getLookingOffset()));
			
			// accept variables declared in the current file and in the project
			CommonRoot root = scope.getRoot();
			// Only an IRoot exposes file-level declarations; any other CommonRoot contributes
			// none.
			if (root instanceof IRoot) {
				List<IBasicVariableDeclaration> variableDeclarations = ((IRoot)root).getVariableDeclarations(); 
				
				for (IBasicVariableDeclaration v : variableDeclarations) {
					Binding declarationBinding = v.getDeclarationBinding();
					if (isValidBinding(declarationBinding))
						result.add(declarationBinding);
				}
				
			}
			// getProjectModel() is dereferenced, so a project model must exist here.
			for (IVariableModel v : getProjectModel().getAllModels(IVariableModel.class)) {
				Binding declarationBinding = v.getDeclarationBinding();
				if (isValidBinding(declarationBinding))
					result.add(declarationBinding);
			}
		} else if (context.getCalledBy()==MemberCalledBy.PACKAGE) {
			for (IVariableModel v : getProjectModel().getAllModels(IVariableModel.class)) {
				Binding declarationBinding = v.getDeclarationBinding();
				if (isValidBinding(declarationBinding))
					result.add(declarationBinding);
			}
		}
		return result;
	}
	
	/**
	 * Same scheme as computeAllVariableBindings, covering methods, getters and setters. From the
	 * project only IMasterFunctionModel instances are taken.
	 */
	public Set<Binding> computeAllFunctionBindings(ASBindingContext context) {
		Set<Binding> result = new HashSet<Binding>(); 
		
		IScope scope = context.getScope();

		// Check the members of the type model with the given name
		for (ITypeModel typeModel : context.getRelevantTypes()) {

			List<? extends IModificableModel> listOfMethods = getListOfMembers(null,context,MemberType.METHOD,typeModel);
			List<? extends IModificableModel> listOfGetters = getListOfMembers(null,context,MemberType.GETTER,typeModel);
			List<? extends IModificableModel> listOfSetters = getListOfMembers(null,context,MemberType.SETTER,typeModel);
			
			if (haveToFilterPrivateMemebers(context,typeModel)){
				filterPrivateMemebers(listOfMethods);
				filterPrivateMemebers(listOfGetters);
				filterPrivateMemebers(listOfSetters);
			}	
			if (haveToFilterProtectedMemebers(context,typeModel)) {
				filterProtectedMemebers(listOfMethods);
				filterProtectedMemebers(listOfGetters);
				filterProtectedMemebers(listOfSetters);
			}	
			
			filterInternalMemebrs(context,listOfMethods);
			filterInternalMemebrs(context,listOfGetters);
			filterInternalMemebrs(context,listOfSetters);
			
			IBuildContext buildContext = scope.getRoot().getBuildContext();			
			result.addAll(filterMemebers(listOfMethods,context,buildContext));
			result.addAll(filterMemebers(listOfGetters,context,buildContext));
			result.addAll(filterMemebers(listOfSetters,context,buildContext));
		}
		if (shouldAddLocalElements(context) && context.getCalledBy()!=MemberCalledBy.PACKAGE) {
			// accept local declarations
			result.addAll(computeAllLocalFunctionBindings(scope));
			// accept functions declared in the current file and master functions of the project
			CommonRoot root = scope.getRoot();
			if (root instanceof IRoot) {
				List<IBasicFunctionDeclaration> functionDeclarations = ((IRoot)root).getFunctionDeclarations(); 
				
				for (IBasicFunctionDeclaration f : functionDeclarations) {
					Binding declarationBinding = f.getDeclarationBinding();
					if (isValidBinding(declarationBinding))
						result.add(declarationBinding);
				}
				
			}
			for (IFunctionModel f : getProjectModel().getAllModels(IFunctionModel.class)) {
				Binding declarationBinding = f.getDeclarationBinding();
				if (isValidBinding(declarationBinding) && f instanceof IMasterFunctionModel)
					result.add(declarationBinding);
			}	
		}
		else if (context.getCalledBy()==MemberCalledBy.PACKAGE){
			for (IFunctionModel f : getProjectModel().getAllModels(IFunctionModel.class)) {
				Binding declarationBinding = f.getDeclarationBinding();
				if (isValidBinding(declarationBinding) && f instanceof IMasterFunctionModel)
					result.add(declarationBinding);
			}
		}	
		return result;
	}
	
	/**
	 * File-level declarations are added only when their binding resolves. Project interfaces and
	 * classes are added without that check.
	 */
	public Set<Binding> computeAllTypeBindingsVisibleInScope(IScope scope) {
		Set<Binding> result = new HashSet<Binding>(); 
		
		// get type declarations from current file
		CommonRoot root = scope.getRoot();
		if (root instanceof IRoot) {
			List<ITypeDeclaration> typeDeclarations = ((IRoot)root).getTypeDeclarations(); 
			
			for (ITypeDeclaration t : typeDeclarations) {
				Binding declarationBinding = t.getDeclarationBinding();
				if (declarationBinding.canBeResolved())
					result.add(declarationBinding);
			}
			
		}
		
		for (ITypeModel t : getProjectModel().getAllModels(IInterfaceModel.class)) {
			Binding declarationBinding = t.getDeclarationBinding();
			result.add(declarationBinding);
		}
		
		for (ITypeModel t : getProjectModel().getAllModels(IClassModel.class)) {
			Binding declarationBinding = t.getDeclarationBinding();
			result.add(declarationBinding);
		}

		return result;
 	}
	
	/**
	 * Class declarations of the current file are skipped. Every other resolvable type declaration
	 * there is included.
	 */
	public Set<Binding> computeAllInterfaceBindingsVisibleInScope(IScope scope) {
		Set<Binding> result = new HashSet<Binding>(); 
		
		// get type declarations from current file
		if (scope.getRoot() instanceof IRoot) {   
			List<ITypeDeclaration> typeDeclarations = ((IRoot)scope.getRoot()).getTypeDeclarations(); 
			for (ITypeDeclaration t : typeDeclarations) {
				if (t instanceof IClassDeclaration)
					continue;

				Binding declarationBinding = t.getDeclarationBinding();
				if (declarationBinding.canBeResolved())
					result.add(declarationBinding);
			}
		}

		for (IInterfaceModel t : getProjectModel().getAllModels(IInterfaceModel.class)) {
			Binding declarationBinding = t.getDeclarationBinding();
			result.add(declarationBinding);
		}

		return result;
	}
	
	public Set<Binding> computeAllClassBindingsVisibleInScope(IScope scope) {
		Set<Binding> result = new HashSet<Binding>(); 
		
		// get type declarations from current file
		CommonRoot root = scope.getRoot();
		if (root instanceof IRoot) {
			List<ITypeDeclaration> typeDeclarations = ((IRoot)root).getTypeDeclarations(); 
			for (ITypeDeclaration t : typeDeclarations) {
				if (!(t instanceof IClassDeclaration))
					continue;
				
				Binding declarationBinding = t.getDeclarationBinding();
				if (declarationBinding.canBeResolved())
					result.add(declarationBinding);
			}
		}
		
		for (IClassModel t : getProjectModel().getAllModels(IClassModel.class)) {
			Binding declarationBinding = t.getDeclarationBinding();
			result.add(declarationBinding);
		}
		return result;
	}

	public Set<Binding> getAllPackageBindings() {
		return outermodelBindingQueryService.getAllPackages();
	}
	
	public Set<Binding> getAllMasterBindingsForPackage(String packageName) {
		return outermodelBindingQueryService.getMastersForPackage(packageName);
	}
	
	/**
	 * Returns the binding of the first visible member with the given name and kind 
	 * found in the relevant types of <code>context</code>, or <code>Binding.ERROR</code>.
	 * 
	 * @param context The context where the name should be looked up
	 * @param type The type of member, that should be looked for
	 */
	
	public Binding computeStrictMemberNameLiteralBinding(String name,ASBindingContext context, MemberType type) {
		
		// Types are tried in the iteration order of the relevant-type set, and the first non-ERROR
		// result wins. For scope-derived sets that means the innermost type first.
		Binding result = Binding.ERROR;
		Set<ITypeModel> relevantTypes = context.getRelevantTypes();
		
		// Only the last relevant type is searched with the caller's static flag. Earlier types
		// pass isWithContext=true, which clears calledFromStaticScope. For example, with three
		// types, i=0 and i=1 give true and i=2 gives false.
		int i = 0; // Iterator for taking the no last object
		int last = relevantTypes.size() - 1;
		for (ITypeModel typeModel : relevantTypes) {
			
			// Indicates if the iteration is of not last ITypeModel object
			boolean isWithContext = (i != last);
			i++;
			List<? extends IModificableModel> listOfMembers = getListOfMembers(name,context,type,typeModel);
						
			// We have to filter private members
			if (haveToFilterPrivateMemebers(context, typeModel))
				filterPrivateMemebers(listOfMembers);
				
			// We have to filter protected member
			if (haveToFilterProtectedMemebers(context,typeModel))
				filterProtectedMemebers(listOfMembers);
			filterInternalMemebrs(context, listOfMembers);
			
			// Compute the best visible member binding
			result = computeBestVisibleMember(name, context, listOfMembers, isWithContext, context.getScope().getRoot().getBuildContext());
			
			// If binding is computed, return it, else look to its parents
			if (result != Binding.ERROR)
				return result;
		} 
		// ERROR when no type yields a visible member, including when the set is empty.
		return result;
	}
	
	/*
	 *	Checks whether the type is the top-level XML class.
	 */
	
	private boolean isXMLClass(ITypeModel typeModel){
		if( typeModel instanceof IMasterClassModel 
			&& ((IMasterClassModel)typeModel).getQualifiedName().equals("XML")) {
			return true;
		}
		return false;
	}
	
	protected abstract void filterInternalMemebrs(ASBindingContext context,
			List<? extends IModificableModel> listOfMembers);
	
	/**
	 * Returns the bindings of all members with the given name and kind in the relevant types. 
	 * Unlike <code>computeStrictMemberNameLiteralBinding</code> it DOES NOT filter by visibility, 
	 * namespace or static and instance context. So the user of 
	 * the method can make a decision, which binding has the right static context
	 */	
	public Set<Binding> computePossibleMemberNameLiteralBinding(String name, ASBindingContext context, MemberType type){
		
		// Not filtered by visibility, namespace or static context. Equal bindings from several
		// types collapse.
		Set<Binding> result = new HashSet<Binding>();
		Set<ITypeModel> relevantTypes = context.getRelevantTypes();
		
		for (ITypeModel typeModel : relevantTypes) {
			
			List<? extends IModificableModel> listOfMembers = getListOfMembers(name,context,type,typeModel);
			
			for (IModificableModel m : listOfMembers) {
				if (nameCheck(name, m)) {
					result.add(m.getDeclarationBinding());
				}
			}
		}
		return result;
	}
	
	private boolean nameCheck(String name, IModificableModel m) {
		// Exact, case-sensitive match.
		return m.getName().equals(name);
	}
	
	/**
	 * Searches the binding for the local variable (or error) declaration with the given name, 
	 * starting from <code>lookingScope</code> and going upwards the scope tree 
	 * until a type declaration is reached.
	 * 
	 * @param name the name to look for
	 * @param lookingScope the scope to start the search from
	 * 
	 * @return the local variable binding or <code>Binding.ERROR</code>
	 */
	public Binding computeLocalVariableBinding(String name, IScope lookingScope, int offset) {
		// Walks outward until a type declaration or the top of the scope chain. At each level the
		// error declarations for offset are checked before real locals, so an error declaration
		// wins over a local of the same name in the same scope.
		IScope searchScope = lookingScope;
		Binding result = Binding.ERROR;
		
		while (!(searchScope == null || searchScope instanceof ITypeDeclaration)) {
			Binding errorModelBinding = computeErrorModelBinding(name, offset, searchScope);
			if (errorModelBinding.canBeResolved()) {
				return errorModelBinding;
			}
			
			if (searchScope instanceof ILocalVariableContainer) {
				result = ((ILocalVariableContainer)searchScope).getLocalVariableDeclarationBinding(name,offset); 
			}
			
			if (result != Binding.ERROR)
				return result;
			
			// Scope shift
			searchScope = searchScope.getParentScope();
		}
		
		// Here searchScope is either null, giving ERROR, or the enclosing type declaration, whose
		// error declarations are still consulted.
		return computeErrorModelBinding(name, offset, searchScope);
	}

	private Binding computeErrorModelBinding(String name, int offset,
			IScope searchScope) {
		if (searchScope==null)
			return Binding.ERROR;
		
		// Null entries are skipped, and the first declaration with the name wins.
		for (IBasicVariableDeclaration error : searchScope.getErrorDeclarationForOffset(offset))
			if (error !=null && error.getName().equals(name)) {
				return error.getDeclarationBinding();
			}
				
		return Binding.ERROR;
	}
	
	/**
	 * Computes the binding of the local function with the given name in <code>lookingScope</code>.
	 * 
	 * @param name The name to look for
	 * @param lookingScope The scope to look at for the 'name'
	 * @return The binding of the local function
	 */
	public Binding computeLocalFunctionBinding(String name, IScope lookingScope) {
		// Only lookingScope is asked; no walk up the parent scopes happens here.
		return lookingScope.getLocalFunctionBinding(name);
	}

	public Binding computeBindingToObjectClass() {
		return outermodelBindingQueryService.computeBindingToObjectClass();
	}
	
	public Binding computeBindingToFunctionClass() {
		// Looked up as a top-level master named Function.
		return outermodelBindingQueryService.computeBindingToTopLevelMaster("Function");
	}	
	
	/**
	 * @return The binding to the constructor of the class
	 */
	public Binding computeConstructor(IClassModel classModel) {
		return outermodelBindingQueryService.computeConstructor(classModel);
	}
	
	/**
	 * Computes all local variables bindings available in <code>scope</code> up to the given offset
	 * 
	 * @param scope the scope to start the lookup
	 * @return Set of local variable bindings 
	 */
	public Set<Binding> computeAllLocalVariableBindings(IScope scope, int offset)	{
		// Unlike computeLocalVariableBinding, this walk stops at the class body. Declarations
		// after offset are excluded, and error declarations are added at every level.
		IScope searchScope = scope;
		Set<Binding> result = new HashSet<Binding>();
		
		while (!(searchScope == null || searchScope.isClassBody())) {		
			for(IBasicVariableDeclaration v : searchScope.getVariableDeclarations()) {
				Binding declarationBinding = v.getDeclarationBinding();
				if (isValidBinding(declarationBinding) && v.getOffset()<=offset)
					result.add(declarationBinding);
			}
			
			for(IBasicVariableDeclaration error : searchScope.getErrorDeclarationForOffset(offset))
				if (error!=null)
					result.add(error.getDeclarationBinding());
			// Scope shift
			searchScope = searchScope.getParentScope();
		}
		// The class-body scope that ended the loop still contributes its error declarations, but
		// not its variable declarations.
		if (searchScope != null)
			for(IBasicVariableDeclaration error : searchScope.getErrorDeclarationForOffset(offset))
				if (error!=null)
					result.add(error.getDeclarationBinding());

		return result;
	}
	
	/**
	 * Returns <code> true </code> if the node is the first child of the right side 
	 * of the enclosing assignment within the current statement.
	 */
	public boolean isAssigny(INode node) {		
		AssigmentWithAPart assigmentWithApart = getAssigmentWithAPart(node);
		if (assigmentWithApart==null)
			return false;
		
		// A node that is not the first child of the right operand gives false.
		return isNodeRightSideOfAssignment(node, assigmentWithApart.getAssigmentChildNode(),  assigmentWithApart.getAssigmentNode());
	}

	/**
	 * Returns <code> true </code> if the node is the last child of the left side 
	 * of the enclosing assignment within the current statement.
	 */
	public boolean isAssigned(INode node) {
		// Array acces is ignored
		if (node instanceof ASTLiteral && ((ASTLiteral)node).isRightExpressionSiblingArrayElementAccess())
			return false;
		
		AssigmentWithAPart assigmentWithApart = getAssigmentWithAPart(node);
		if (assigmentWithApart==null)
			return false;
		
		// A node that is not the last child of the left operand gives false.
		return isNodeLeftSideOfAssignment(node, assigmentWithApart.getAssigmentChildNode(),  assigmentWithApart.getAssigmentNode());

	}
	
	private boolean shouldAddLocalElements(ASBindingContext description) {
		// Local elements are offered only for an unqualified reference without an explicit
		// namespace.
		if (description.getCalledBy()==MemberCalledBy.NOTHING && description.getWithNamespace()==null)
			return true;
		return false;
	}
	
	/**
	 * Filters the list of <code>listOfMembers</code> according to the given context,
	 * and return the result as a set of <code> Binding </code>
	 * 
	 * <p>It filters on namespace and instance/static context</p>
	 *  
	 * @param listOfMembers the list that will be filtered
	 */
	private Set<Binding> filterMemebers(List<? extends IModificableModel> listOfMembers,
			ASBindingContext context,IBuildContext buildContext) {
		
		Set<Binding> resultSet = new HashSet<Binding>();
		Set<Binding> bindingsForOpenedNamespaces = context.getOpenedNamespaces();
		Binding namespaceBinding = context.getWithNamespace();
		boolean calledFromStaticScope = context.isCalledFromStaticScope();
		MemberCalledBy calledBy = context.getCalledBy();
		
		for (IModificableModel m : listOfMembers) {
			
			Binding result = Binding.ERROR;
			
			// Assignment-side checks run before namespace filtering.
			if (contextCheck(context, m) == false) {
				continue;
			}
			
			// Filter by namespace
			result = filterForNamespace(bindingsForOpenedNamespaces, namespaceBinding, m,buildContext);
	
			// Then by static/instance context
			if (isValidBinding(result) && (isRightStaticContext(m.isStatic(), calledFromStaticScope, calledBy) || !(isWrongStaticContext(m.isStatic(), calledFromStaticScope, calledBy))) ) {
				// A member is kept when its static context is right, or when it is not wrong. Both
				// can hold at once: a non-static member reached through an instance reference from
				// a static scope is kept, because the right check is tested first.
				resultSet.add(result);
			}
		}

		return resultSet;
	}
	
	/** 
	 * Rejects setters on the right side and getters or final fields on the left side of an assignment.
	 */
	private boolean contextCheck(ASBindingContext context, IModificableModel m) {
		if(m instanceof ISetterModel) {
			if (context.isRightPartOfAssignment()) {
				return false;
			}
		}
		if(m instanceof IGetterModel) {
			if (context.isLeftPartOfAssignment()) {
				return false;
			}
		}
		
		// Final fields are rejected only on the left side; reading them is unaffected.
		if(m instanceof IFieldModel) {
			IFieldModel member = (IFieldModel)m;
			if (member.isFinal() && context.isLeftPartOfAssignment())
				return false;
		}
		return true;
	}

	/**
	 * <p>Returns the declaration binding of the member if it is accessible with the given 
	 * namespace qualifier or one of the opened namespaces, <code>Binding.ERROR</code> otherwise</p>
	 * <p>Filtering on static/instance is not performed</p>
	 */
	private Binding filterForNamespace(Set<Binding> bindingsForOpenedNamespaces,
			Binding namespaceBinding, IModificableModel member,IBuildContext buildContext) {
		
		Binding result = Binding.ERROR;
		
		// With an explicit qualifier whose namespace model has a URL equal to the empty string,
		// any public member is returned at once. Target and URL are looked up with
		// getBuildContext(), not with the buildContext argument.
		if (namespaceBinding != null
				&& member.isPublic()
				&& namespaceBinding.getTarget(getBuildContext()) != null
				&& ((INamespaceModel)namespaceBinding
						.getTarget(getBuildContext())).getURL(getBuildContext()).equals(""))
			return member.getDeclarationBinding();
		
		// We cannot compare a namespacede member with a dynamic namespace, else we can filter
		if ((isDynamicNamespaceQualifier(namespaceBinding)) 
				|| (namespaceBinding == null && !member.isCustomNamespace())) {
			
			// A dynamic qualifier cannot be compared, so the member passes. With no qualifier,
			// members without a custom namespace pass as well.
			result = member.getDeclarationBinding();
		} else {
			// If the member's namespace does not resolve, the result stays ERROR.
			if(member.getNamespaceDeclarationBinding(buildContext).canBeResolved()) {
				
				// An explicit qualifier matches by binding equality or by equal URL.
				if(namespaceBinding != null && namespaceEqual(namespaceBinding, member.getNamespaceDeclarationBinding(buildContext))) {
					result = member.getDeclarationBinding();
				}
				// Without an explicit qualifier (null or NO_REF), the member is admitted when its
				// namespace equals one of the opened namespaces.
				if( (namespaceBinding == Binding.NO_REF || namespaceBinding == null) 
					&& bindingsForOpenedNamespaces != null) {
					
					for (Binding nd : bindingsForOpenedNamespaces) {
						if(member.getNamespaceDeclarationBinding(buildContext).equals(nd)) {
							result = member.getDeclarationBinding();
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Two distinct bindings count as equal when both targets resolve and share the same non-null
	 * URL. Both targets are cast to INamespaceModel, so each must be a namespace model or
	 * unresolved.
	 */
	private boolean namespaceEqual(Binding firstBinding,Binding secondBinding) {
		boolean bindingsAreEqual = firstBinding.equals(secondBinding);
		if( bindingsAreEqual ) {
			return true;
		}
		INamespaceModel firstNamespace = (INamespaceModel)firstBinding.getTarget(getBuildContext());
		INamespaceModel secondNamespace = (INamespaceModel)secondBinding.getTarget(getBuildContext());
		IBuildContext buildContext = getBuildContext();
		if(firstNamespace != null && secondNamespace != null 
				&& firstNamespace.getURL(buildContext) != null && firstNamespace.getURL(buildContext).equals(secondNamespace.getURL(buildContext))) {
			return true;
		}
		return false;
	}

	/**
	 * Dynamic means the qualifier resolves to something other than an INamespaceModel. A null or
	 * unresolved qualifier is not dynamic.
	 */
	private boolean isDynamicNamespaceQualifier(Binding namespaceBinding) {
		if(namespaceBinding != null && namespaceBinding.getTarget(getBuildContext()) != null ){
			IOuterModelElement target = namespaceBinding.getTarget(getBuildContext());
			if (target instanceof INamespaceModel) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Stops at the class body, so methods of the class come only from member lookup.
	 */
	private Set<Binding> computeAllLocalFunctionBindings(IScope scope) {
		Set<Binding> result = new HashSet<Binding>();
		IScope searchScope = scope;

		while (!(searchScope == null || searchScope.isClassBody())) {
			
			List<IBasicFunctionDeclaration> functionDeclarations = searchScope.getFunctionDeclarations();
			for(IBasicFunctionDeclaration f : functionDeclarations) {
				Binding declarationBinding = f.getDeclarationBinding();
				if (isValidBinding(declarationBinding))
					result.add(declarationBinding);
			}

			// Scope shift
			searchScope = searchScope.getParentScope();
		}
		
		return result;
	}
	/**
	 * Collects the members of the given kind from <code>typeModel</code>, including 
	 * inherited members when <code>involveParents</code> says so.
	 * 
	 * @return the list of memebers.
	 */
	private List<? extends IModificableModel> getListOfMembers(String memberName,ASBindingContext context,
			MemberType type, ITypeModel typeModel) {
		
		MemberCalledBy calledBy = context.getCalledBy();
		// Returns a fresh, modifiable list. The filter methods remove from it in place.
		List<IModificableModel> listOfMembers = new ArrayList<IModificableModel>();
		
		switch (type) {
		// Only class models contribute fields; any other type model yields an empty list.
		case FIELD:
			if (typeModel instanceof IClassModel) {
				IClassModel classModel = (IClassModel) typeModel;
				if (involveParents(memberName, calledBy)) {
					listOfMembers.addAll(classModel.getLocalAndInheritedFieldModels(getBuildContext()));
				} else {
					listOfMembers.addAll(classModel.getFieldModels());
					// Without parents, Object's prototype field is still added. This depends on
					// the project model providing a top-level class named Object.
					listOfMembers.add(((IClassModel) getProjectModel().getTopLevelMasterByName("Object", IMasterModel.TYPE.CLASS)).getFieldModel("prototype"));
				}
			}
			break;
		case METHOD:
			if (involveParents(memberName, calledBy)) {
				listOfMembers.addAll(typeModel.getLocalAndInheritedMethodModels(getBuildContext()));
			} else {
				listOfMembers.addAll(typeModel.getMethodModels());
			}
			break;
		case SETTER:
			if (involveParents(memberName, calledBy)) {
				listOfMembers.addAll(typeModel.getLocalAndInheritedSetterModels(getBuildContext()));
			} else {
				listOfMembers.addAll(typeModel.getSetterModels());
			}
			break;
		case GETTER:
			if (involveParents(memberName, calledBy))
				listOfMembers.addAll(typeModel.getLocalAndInheritedGetterModels(getBuildContext()));
			else
				listOfMembers.addAll(typeModel.getGetterModels());
			break;
		// Constructors are taken only from the type itself, never from parents.
		case CONSTRUCTOR:
			if (typeModel instanceof IClassModel) {
				listOfMembers.addAll(((IClassModel)typeModel).getConstructorModels());
			}
			break;
		case NAMESPACE:
			if (typeModel instanceof IClassModel) {
				if (involveParents(memberName, calledBy))
					listOfMembers.addAll(((IClassModel)typeModel).getLocalAndInheritedNamespaceModels(getBuildContext()));
				else
					listOfMembers.addAll(((IClassModel)typeModel).getNamespaceModels());
			}
			
			break;
		default:
			break;
		}
	
		return listOfMembers;
	}
	
	/**
	 * Removes in place through the iterator, so the list must be modifiable.
	 */
	private void filterPrivateMemebers(List<? extends IModificableModel> listOfMembers) {

		for (Iterator<? extends IModificableModel> listIterator = listOfMembers.iterator(); listIterator.hasNext();) {
			IModificableModel next = (IModificableModel) listIterator.next();
			if (next.isPrivate())
				listIterator.remove();
		}	
	}
	
	/**
	 * Removes in place through the iterator, so the list must be modifiable.
	 */
	private void filterProtectedMemebers(List<? extends IModificableModel> listOfMembers) {

		for (Iterator<? extends IModificableModel> listIterator = listOfMembers.iterator(); listIterator.hasNext();) {
			IModificableModel next = (IModificableModel) listIterator.next();
			if (next.isProtected())
				listIterator.remove();
		}
	}
	
	/**
	 * This method gets the outer model binding of the imported master with the given name,
	 * searching the imports of <code>searchScope</code> and its parents up to the package declaration.
	 * 
	 * @param name The name of the master being searched
	 * @param fullQualified should the full qualified name be checked
	 * @param searchScope scope to look at for imports
	 * @return the binding to the given master or Binding.ERROR if none exists or the name is ambiguous
	 */
	public Binding getOuterModelBindingForImportedMasters(String name, boolean fullQualified, IScope searchScope) {
		if (searchScope == null)
			return Binding.ERROR;
		List<Binding> importBindings = searchScope.getImportBindings(fullQualified);
		Binding result = Binding.ERROR;
		
		// Several imports resolving to the same master, or to masters with equal qualified names,
		// are tolerated. Two different masters make the name ambiguous and end the search with
		// ERROR, without consulting parent scopes.
		for (Binding binding : importBindings) {
			// Targets are cast to IMasterModel. Imports whose target does not resolve are skipped.
			IOuterModelElement targetElement = binding.getTarget(getBuildContext());
			IMasterModel target = (IMasterModel)targetElement;
			if (target==null)
				continue;
			
			// fullQualified compares against the qualified name, otherwise against the simple
			// name.
			String tName = (fullQualified) ? target.getQualifiedName() : target.getName();
			
			if (tName.equals(name)) {
				// equality of the keys 
				
				if (result == Binding.ERROR)
				{
					result = binding;
				}
				else
				{
					if (!result.getTarget(getBuildContext()).equals(target) && !target.getQualifiedName().equals(((IMasterModel)result.getTarget(getBuildContext())).getQualifiedName()))
						return Binding.ERROR;
				}
			}
		}
		
		if (result.canBeResolved()) {
			return result;
		} else {
			// Recursion ends at the package declaration or when the parent scope is null.
			if (searchScope instanceof IPackageDeclaration)
				return Binding.ERROR;
			else
				return getOuterModelBindingForImportedMasters(name,fullQualified, searchScope.getParentScope());
		}	
	}
	
	private <T extends IModificableModel>Binding computeBestVisibleMember(String name,ASBindingContext context,List<T> models,boolean isWithContext,IBuildContext buildContext) {
		
		MemberCalledBy calledBy = context.getCalledBy();
		Set<Binding> bindingsForOpenedNamespaces = context.getOpenedNamespaces();
		Binding namespaceBinding = context.getWithNamespace();
		// The static scope flag is applied only when isWithContext is false. For all other types
		// it is treated as false.
		boolean calledFromStaticScope = (context.isCalledFromStaticScope())&& (isWithContext == false) ;
		Binding result = Binding.ERROR;
				
		// A name match in the right static context returns at once. Otherwise each later match
		// overwrites result, and a match in the wrong static context resets it to ERROR. The
		// outcome is therefore that of the last matching member.
		for (IModificableModel member : models) {
			if (name.equals(member.getName())) {
				
				result = filterForNamespace(bindingsForOpenedNamespaces, namespaceBinding, member,buildContext);
				
				// The binding is not filtered because of the namespace, check for static / instance
				if (result != Binding.ERROR) {
					if (isRightStaticContext(member.isStatic(), calledFromStaticScope, calledBy))
						return result;
					// It is possible to return wrong binding
					if (isWrongStaticContext(member.isStatic(), calledFromStaticScope, calledBy))
						result = Binding.ERROR;
				}
			} 
		}
		// Not found or wrong
		return result;
	}

	private Binding computeLocalFunctions(String name,
			Binding parentFunctionBinding) {
		Binding result = Binding.ERROR;
		List<IOuterModelElement> localChildren = null;
 		if (parentFunctionBinding.getTarget(getBuildContext()) != null) {
			localChildren = parentFunctionBinding.getTarget(getBuildContext()).getLocalChildren();
			result = getFunctionBinding(name, localChildren);
	 	}
		return result;
	}
	
	/**
	 * The first function model named name wins; other children are ignored.
	 */
	private Binding getFunctionBinding(String name,
			List<? extends IOuterModelElement> localChildren) {
		for(IOuterModelElement o : localChildren) {
			if (o instanceof IFunctionModel) {
				IFunctionModel function = (IFunctionModel)o;
				if (function.getName().equals(name))
					return function.getDeclarationBinding();
			} 		
		}
		return Binding.ERROR;
	}
	
	
	/**
	 * <p>The model types for the resolvables will always be included into result set of types.</p>
	 * 
	 * @return the set of relevant typeModels that can be used. The set contains no duplicates.
	 */
	
	protected Set<ITypeModel> computeRelevantTypes(IScope scope, INode expressionParent) {
		
		// Insertion-ordered. A resolvable, non-primary parent yields exactly its type or nothing,
		// with no fallback to the scope.
		Set<ITypeModel> result = new LinkedHashSet<ITypeModel>(1);
		
		// The parent is resolvable and not a primary expression 
		if (expressionParent instanceof IResolvable && !(expressionParent instanceof IPrimaryExpression)) {
			/* In the case where there is no namespace qualifier we add the type of the 
			   literal (e.g usual case a.b) */
			IOuterModelElement resolvableTarget = ((IResolvable)expressionParent).getTypeBinding().getTarget(getBuildContext());
			// Collections.emptySet() is immutable, so callers must not add to the returned set. An
			// empty set makes every member lookup return nothing.
			if (resolvableTarget == null || !(resolvableTarget instanceof ITypeModel)) {
				return Collections.emptySet();
			} else {
				result.add((ITypeModel)resolvableTarget);
				return result;
			}
		} 
		// For a namespace qualifier the left expression's type is used. If it does not resolve to
		// a type model, the scope-derived types are used instead.
		if(expressionParent instanceof INamespaceQualifier && ((INamespaceQualifier)expressionParent).getLeftExpressionSibling() instanceof IResolvable) {
			INamespaceQualifier qualifier = ((INamespaceQualifier)expressionParent);
			IResolvable directParent = (IResolvable)qualifier.getLeftExpressionSibling();
			
			IOuterModelElement directTarget = directParent.getTypeBinding().getTarget(getBuildContext());
			
			if (directTarget == null || !(directTarget instanceof ITypeModel)) {
				// do nothing
			} else {
				result.add((ITypeModel)directTarget);
				return result;
			}				
		}
		
		return computeRelevantTypesForScope(scope);
	}

	private Set<ITypeModel> computeRelevantTypesForScope(IScope scope) {
		// Collected innermost scope first. A type seen again keeps its first position.
		Set<ITypeModel> result = new LinkedHashSet<ITypeModel>();
		IScope searchScope = scope;
		
		while (searchScope!=null) {
			
			if (searchScope instanceof IScopeTypeProvider) {
				ITypeModel declarationTarget = ((IScopeTypeProvider)searchScope).getScopeTypeModel();
				
				if (declarationTarget != null) {
					result.add(declarationTarget);
				}
			}
			
			// Continue with the upper scope
			searchScope = searchScope.getParentScope();
		}
		return result;
	}

	/**
	 * An IModifierName parent is never static. Otherwise the nearest enclosing variable
	 * declaration decides, and without one the scope's own flag is used.
	 */
	protected boolean computeCalledFromStaticScope(IScope scope, INode expressionParent) {
		
		if (expressionParent instanceof IModifierName)
			return false;
		
		if (expressionParent != null) {
			// deduce the calledFromStaticScope from the closest parent variable declaration
			for(INode searchParent = expressionParent.getNodeParent();searchParent!=null;searchParent = searchParent.getNodeParent()) {
				if (searchParent instanceof IVariableDeclaration) {
					return ((IVariableDeclaration)searchParent).isStatic();
				}
			}
		}
		// Else check the scope
		return scope.isStatic();
	}
	
	/**
	 * For a namespace qualifier the left expression decides. A TYPE_NAME literal maps to
	 * CLASS_NAME and SUPER maps to SUPER. Any other literal, argument list, element access, prefix
	 * or constant literal is an instance reference. Everything else is NOTHING.
	 */
	protected MemberCalledBy memberCalledBy(INode exprParent) {
		// Deduce the calledBy context
		if(exprParent instanceof INamespaceQualifier && ((INamespaceQualifier)exprParent).getLeftExpressionSibling() instanceof IResolvable) {
			INamespaceQualifier qualifier = ((INamespaceQualifier)exprParent);
			exprParent = qualifier.getLeftExpressionSibling();
		}
		if (exprParent instanceof IResolvable) {
			if (exprParent instanceof ILiteral){
				if (((ILiteral)exprParent).getLiteralType() == LiteralType.TYPE_NAME)
					return MemberCalledBy.CLASS_NAME;
				else if (((ILiteral)exprParent).getLiteralType() == LiteralType.SUPER)
					return MemberCalledBy.SUPER;
				else 
					return MemberCalledBy.INSTANCE_REFERENCE;
			}
			else if (exprParent instanceof IArguments || exprParent instanceof IArrayElementAccess 
					|| exprParent instanceof IPrimaryExpressionPrefix || exprParent instanceof IConstantLiteral)  {
				return MemberCalledBy.INSTANCE_REFERENCE;
			}
		}
		return MemberCalledBy.NOTHING;
	}

	/**
	 * Returns true if the member has the right static context
	 */
	
	private boolean isRightStaticContext(boolean isStatic, boolean calledFromStaticScope,
			MemberCalledBy calledBy) {
		
		// Called by Class Name
		// Invariant: super and this are associated with instance reference
		if (calledBy == MemberCalledBy.CLASS_NAME && isStatic) 
			return true;
		
		if ((calledBy == MemberCalledBy.INSTANCE_REFERENCE || calledBy == MemberCalledBy.SUPER) && !isStatic) 
			return true;
		// For an unqualified reference, the member's static flag must match the scope's.
		if (calledBy == MemberCalledBy.NOTHING) {
			// Called from static scope e.g static functions
			if (calledFromStaticScope && isStatic)
				return true;
			// Called from instance scope e.g constructors, methods, getters, setter, variables
			if (!(calledFromStaticScope) && !isStatic)
				return true;
		}				
		return false;
	}
	
	/**
	 * Returns true if member has the wrong static context
	 */
	private boolean isWrongStaticContext(boolean isStatic, boolean calledFromStaticScope,
			MemberCalledBy calledBy) {
		
		// A member that matches no rule here or in isRightStaticContext is neither right nor
		// wrong, and filterMemebers keeps it.
		if (!(isStatic) && calledFromStaticScope == true)
			return true;
		if (!(isStatic) && calledBy == MemberCalledBy.CLASS_NAME)
			return true;
		if (isStatic && (calledBy == MemberCalledBy.INSTANCE_REFERENCE || calledBy == MemberCalledBy.SUPER))
			return true;
		return false;
	}

	protected boolean isValidBinding(Binding declarationBinding) {
		// Compares by identity against the two sentinels. Any other binding counts as valid,
		// whether or not it resolves.
		if (declarationBinding!=Binding.ERROR && declarationBinding!=Binding.NO_REF) {
			return true;
		}
		return false;
	}

	protected abstract Binding getLocalDeclaration(IRoot root,String name, IMasterModel.TYPE ...types);
	
	protected abstract boolean involveParents (String memberName, MemberCalledBy calledBy);
	
	protected abstract boolean needImportForMastersInSamePackage(IScope scope);
	
	/*
	 * Helper for isAssigny and isAssigned methods
	 */
	private AssigmentWithAPart getAssigmentWithAPart(INode literal) {
		// Look in parent
		INode multiParent = literal.getNodeParent();
		INode temp = literal;
		// Get to expression
		while (multiParent!=null && !(multiParent instanceof IPrimaryExpression)) {
			multiParent = multiParent.getNodeParent();
		}
		while (true) {	
			// A null start or a start that is already an assignment yields null.
			if (multiParent instanceof IAssignment || multiParent==null)
				break;
			
			temp = multiParent;
 			multiParent = multiParent.getNodeParent();
			
			if (multiParent instanceof IAssignment) {
				return new AssigmentWithAPart((IAssignment)multiParent,temp);
			}
			
			// Search only within the current statement
			if (multiParent instanceof IStatement) {
				return null;
			}
		} 
		
		return null;
	}
	
	private boolean isNodeRightSideOfAssignment(INode node, INode assigmentChildNode, IAssignment assignment){
		// node must be the first child of the assignment operand that contains it.
		if (assigmentChildNode.getChild(0)!=node)
			return false;
		
 		if (assignment.getRightChild() == assigmentChildNode) 			
		{		
			return true;
		}
		return false;	
	}
	
	private boolean isNodeLeftSideOfAssignment(INode node, INode assigmentChildNode, IAssignment assignment){
		int childCount = assigmentChildNode.getChildCount();
		// childCount-1 requires the operand to have at least one child.
		if (assigmentChildNode.getChild(childCount-1)!=node)
			return false;
 		
		if (assignment.getLeftChild() == assigmentChildNode) 			
		{		
			return true;
		}
		return false;	
	}

	/**
	 * Pairs an assignment with its child on the path to the searched node.
	 */
	private static class AssigmentWithAPart {
		private IAssignment assigmentNode;
		private INode assigmentChildNode;
		
		public AssigmentWithAPart(IAssignment assigmentNode,INode assigmentChildNode) {
			this.assigmentNode = assigmentNode;
			this.assigmentChildNode = assigmentChildNode;
		}
		public IAssignment getAssigmentNode() {
			return assigmentNode;
		}
		public INode getAssigmentChildNode() {
			return assigmentChildNode;
		}
	}



	
	
}

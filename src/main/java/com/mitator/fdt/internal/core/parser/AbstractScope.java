/*
 * A parse-tree scope node that gathers the declarations the parser adds to it and files each one
 * into lists by kind (imports, functions, plain variables, catch variables, namespaces), while one
 * list keeps all of them in the order they were added. Lookups for imports, local variables and
 * catch variables search these lists. Many other queries (master model, opened namespaces, import
 * target, local functions) are passed up through parentScope, so they need a parent scope to be
 * set. Compilation conditions given through setCompilationConditionOfNext are attached to the next
 * added declaration only and then cleared.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IForEachInStatement;
import com.mitator.fdt.core.dom.IForInStatement;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.binding.Binding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.text.IRegion;

public abstract class AbstractScope extends SimpleNode implements IScope, INode {

	/**
	 * Every added declaration, in the order it was added; the lists below are filtered by kind,
	 * and one declaration can appear in several of them.
	 */
	private List<IDeclaration> declarations = new ArrayList<IDeclaration>();
	private List<IImportDeclaration> importDeclarations = new ArrayList<IImportDeclaration>();
	private List<IBasicFunctionDeclaration> functionDeclarations = new ArrayList<IBasicFunctionDeclaration>();
	private List<IBasicVariableDeclaration> basicVariableDeclarations = new ArrayList<IBasicVariableDeclaration>();

	// catch(e:ErrorClass) , e is the declaration , this holds all the catch
	// variables
	private List<IBasicVariableDeclaration> basicErrorDeclarations = new ArrayList<IBasicVariableDeclaration>();

	private List<INamespaceDeclaration> namespaceDeclarations = new ArrayList<INamespaceDeclaration>();

	/**
	 * Public and assigned from outside this class; getParentScope and every delegating method read
	 * it.
	 */
	public IScope parentScope;
	/**
	 * Conditions waiting to be attached to the next declaration that addDeclaration receives.
	 */
	private CommonNode[] childConditions;
	/**
	 * This scope's own compilation conditions, as opposed to the pending ones for its next child.
	 */
	private CommonNode[] conditions;

	public AbstractScope(int id) {
		super(id);
	}

	public AbstractScope(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * A second call before the next addDeclaration overwrites the conditions that are still
	 * pending.
	 */
	public void setCompilationConditionOfNext(CommonNode[] conditions) {
		childConditions = conditions;
	}

	public void addDeclaration(IDeclaration declaration) {
		// The pending conditions, possibly null, are attached first and then cleared, so later
		// declarations do not inherit them.
		declaration.setCompilationCondition(childConditions);
		childConditions = null;
		declarations.add(declaration);
		if (declaration instanceof IImportDeclaration) {
			importDeclarations.add((IImportDeclaration) declaration);
		}
		if (declaration instanceof IBasicFunctionDeclaration) {
			functionDeclarations.add((IBasicFunctionDeclaration) declaration);
		}
		if (declaration instanceof IBasicVariableDeclaration) {
			// Catch variables go only to the error list and never to the plain variable list. A
			// for-in or for-each without var declares nothing new, so it is left out of both
			// lists.
			if (declaration instanceof ASTErrorDeclarator)
				getErrorDeclarations().add((IBasicVariableDeclaration) declaration);
			else if ((declaration instanceof IForInStatement && !((IForInStatement) declaration).hasVar())
					|| (declaration instanceof IForEachInStatement && !((IForEachInStatement) declaration).hasVar())) {
				// no declarations in for in
			} else
				basicVariableDeclarations.add((IBasicVariableDeclaration) declaration);
		}
		if (declaration instanceof INamespaceDeclaration) {
			namespaceDeclarations.add((INamespaceDeclaration) declaration);
		}
	}

	@Override
	public List<IDeclaration> getDeclarations() {
		return declarations;
	}

	@Override
	public List<IImportDeclaration> getImportDeclarations() {
		return importDeclarations;
	}

	@Override
	public List<IBasicFunctionDeclaration> getFunctionDeclarations() {
		return functionDeclarations;
	}

	@Override
	public List<IBasicVariableDeclaration> getVariableDeclarations() {
		return basicVariableDeclarations;
	}

	@Override
	public List<IBasicVariableDeclaration> getErrorDeclarations() {
		return basicErrorDeclarations;
	}

	@Override
	public List<IBasicVariableDeclaration> getErrorDeclarationForOffset(int offset) {
		// The hit window starts as the whole range and only shrinks: each catch whose span
		// contains the offset and lies inside the current window narrows the window and is put at
		// the front. For an outer catch at 10–100 and an inner one at 40–60, with offset 50 and
		// the outer one listed first, the result is [inner, outer]. With the inner one listed
		// first, the outer one no longer fits the window and is not added.
		int hitStart = 0;
		int hitEnd = Integer.MAX_VALUE;

		List<IBasicVariableDeclaration> result = new ArrayList<IBasicVariableDeclaration>();

		for (IBasicVariableDeclaration error : basicErrorDeclarations) {

			INode nodeParent = error.getNodeParent();
			int catchStart = nodeParent.getOffset();
			int catchEnd = catchStart + nodeParent.getLength();

			// Both ends are inclusive, so an offset equal to catchEnd still counts as inside the
			// catch.
			if (catchStart <= offset && offset <= catchEnd) // in catch block
			{
				if (hitStart <= catchStart && catchEnd <= hitEnd) // and in
				// smaller
				{
					hitStart = catchStart;
					hitEnd = catchEnd;

					result.add(0, error);// add first
				}
			}
		}

		return result;
	}

	@Override
	public List<INamespaceDeclaration> getNamespaceDeclarations() {
		return namespaceDeclarations;
	}

	@Override
	public IScope getParentScope() {
		return parentScope;
	}

	@Override
	public boolean isImportNeeded(String packageName, String typeName) {

		// The type this compilation unit declares never needs an import of itself.
		String mName = getCompilationUnit().getMasterName();
		String pName = getCompilationUnit().getPackageName();

		// is it the type of this compilation unit ?

		if ((mName.equals(typeName)) && (pName.equals(packageName))) {
			return false;
		}
		
		if( ((getCompilationUnit().getFlashProject().getLanguage() == Language.AS3) && (pName.equals(packageName))) ) {	// AS3: types of the same package need no import
			return false;
		}
		
		// is it a toplevel type ?

		if ("".equals(packageName)) {
			Binding bindingToTopLevelMaster = getCompilationUnit().getFlashProject().getServiceFactory()
					.getOuterModelBindingQueryService().computeBindingToTopLevelMaster(typeName);
			return !bindingToTopLevelMaster.canBeResolved();
		}

		// we have to import
		return true;
	}

	@Override
	public boolean isParentScopeOf(IScope lookingScope) {

		// The walk starts at lookingScope itself, so a scope counts as a parent scope of itself.
		IScope loopScope = lookingScope;
		while (loopScope != null) {
			if (loopScope == this) {
				return true;
			}
			loopScope = loopScope.getParentScope();
		}
		return false;
	}

	@Override
	public boolean isInSamePackage(IScope lookingScope) {
		return (lookingScope.getRoot().getCompilationUnit().getPackageName().equals(getCompilationUnit()
				.getPackageName()));
	}

	@Override
	public boolean isImporting(String typeName) {
		// This scope's own imports are checked first. The search then moves to getScope(), and it
		// stops when that returns this or when this is a package declaration, so it never climbs
		// above package level.
		List<IImportDeclaration> importDeclarations = getImportDeclarations();
		for (IImportDeclaration i : importDeclarations) {
			if (i.isImportMaster(typeName)) {
				return true;
			}
		}
		IImportHandler parentScope = getScope();
		if ((parentScope != this) && !(this instanceof IPackageDeclaration)) {
			return parentScope.isImporting(typeName);
		} else {
			return false;
		}
	}

	@Override
	public boolean isImporting(String packageName, String typeName) {
		List<IImportDeclaration> importDeclarations = getImportDeclarations();
		for (IImportDeclaration i : importDeclarations) {
			if (i.isImportMaster(packageName, typeName)) {
				return true;
			}
		}
		IImportHandler parentScope = getScope();
		if ((parentScope != this) && !(this instanceof IPackageDeclaration)) {
			return parentScope.isImporting(packageName, typeName);
		} else {
			return false;
		}
	}

	/**
	 * Returns the type model of the enclosing type declaration, or null.
	 */
	@Override
	public ITypeModel getParentTypeModel() {
		IScope pScope = getParentScope();
		if (this instanceof ITypeDeclaration) {
			// A type declaration answers with its own model from the build context instead of
			// asking its parent.
			return (ITypeModel) ((ITypeDeclaration) this).getDeclarationTarget(getRoot().getBuildContext());
		} else if (pScope != null) {
			return pScope.getParentTypeModel();
		} else {
			return null;
		}
	}

	@Override
	public boolean isImportCarrier() {
		// True only when the direct parent is the root or a package declaration.
		return (getParentScope() instanceof IRoot || getParentScope() instanceof IPackageDeclaration);
	}

	@Override
	public List<INamespaceModel> getOpenedNamespaces(int offset, IImportHandler lookingScope) {
		return getParentScope().getOpenedNamespaces(offset, lookingScope);
	}

	@Override
	public IMasterModel getMasterModel() {
		return getParentScope().getMasterModel();
	}

	@Override
	public int getMasterModelHashCode() {
		return getParentScope().getMasterModelHashCode();
	}

	@Override
	public List<Binding> getImportBindings() {
		// Bindings that cannot be resolved are dropped, so the result can be shorter than the
		// number of imported names.
		List<Binding> result = new ArrayList<Binding>();
		List<IImportDeclaration> importDeclarations = getImportDeclarations();
		for (IImportDeclaration importDeclaration : importDeclarations) {
			IImportName in = importDeclaration.getImportName();
			for (Binding binding : in.getImportBindings()) {
				if (binding.canBeResolved()) {
					result.add(binding);
				}
			}
		}
		return result;
	}

	@Override
	public List<Binding> getImportBindings(boolean fullQualified) {
		List<Binding> result = new ArrayList<Binding>();
		List<IImportDeclaration> importDeclarations = getImportDeclarations();
		for (IImportDeclaration importDeclaration : importDeclarations) {
			IImportName in = importDeclaration.getImportName();
			for (Binding binding : in.getImportBindings(fullQualified)) {
				if (binding.canBeResolved()) {
					result.add(binding);
				}
			}
		}
		return result;
	}

	@Override
	public List<Binding> getImportBindingsByImportDeclarations() {
        // Same result as getImportBindings().
        return getImportBindings();
    }

	@Override
	public List<Binding> getImportBindingsByImportDeclarations(boolean fullQualified) {
        return getImportBindings(fullQualified);
    }

	

	@Override
	public boolean hasDeclarationWithName(String name) {
		// Only this scope's own declarations are searched; parent scopes are not consulted.
		List<IDeclaration> declarations = getDeclarations();
		for (IDeclaration decl : declarations) {
			if (decl.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isInPackageDeclaration() {
		// Recurses up the parent chain and returns false once the chain ends without reaching a
		// package declaration.
		if (this instanceof IPackageDeclaration) {
			return true;
		}
		IScope curParentScope = getParentScope();
		if (curParentScope == null) {
			return false;
		} else {
			return curParentScope.isInPackageDeclaration();
		}
	}

	@Override
	public boolean isClassBody() {
		// Always false at this level.
		return false;
	}

	@Override
	public INode getImportTargetNode() {
		return getParentScope().getImportTargetNode();
	}

	@Override
	public IRegion getImportTargetRegion() {
		return getParentScope().getImportTargetRegion();
	}

	/*
	 * Finds the non-field variable declaration with the given name that is
	 * visible at the given offset.
	 */
	public IBasicVariableDeclaration getLocalVariableDeclaration(String name, int offset) {
		// Candidates must match the name and must not have a field declaration as their
		// grandparent node. A declaration with no parent node is still kept.
		List<IBasicVariableDeclaration> foundDeclarations = new ArrayList<IBasicVariableDeclaration>();
		for (IBasicVariableDeclaration v : getVariableDeclarations()) {
			INode nodeParent = v.getNodeParent();
			if (v.getName().equals(name)
					&& ((nodeParent == null) || !(nodeParent.getNodeParent() instanceof IFieldDeclaration))) {
				foundDeclarations.add(v);
			}
		}

		// A single match is returned whatever its offset.
		if (foundDeclarations.size() == 1) {
			return foundDeclarations.get(0);
		}

		if (foundDeclarations.size() > 1) {

			// Sorts only this local copy; the scope's own variable list keeps its order.
			sortForOffset(foundDeclarations);

			IBasicVariableDeclaration actual = foundDeclarations.get(0);
			// When every match starts after the offset, the earliest one is returned. For example,
			// with matches at 10, 40 and 80 and offset 5, the result is the one at 10.
			if (actual.getOffset() > offset) // the first one is already not
			// inside this declaration
			{
				return foundDeclarations.get(0);
			}

			for (int n = 1; n < foundDeclarations.size(); n++) {

				// Returns the last match starting at or before the offset. With matches at 10, 40
				// and 80 and offset 50, index 2 (80) is the first past 50, so index 1 (40) is
				// returned. With offset 90 the loop ends without returning and the one at 80 is
				// used.
				if (foundDeclarations.get(n).getOffset() > offset) // BREAK (
				// n-1 )
				{
					return foundDeclarations.get(n - 1);
				}
			}

			return foundDeclarations.get(foundDeclarations.size() - 1);
		}
		return null;
	}

	protected void sortForOffset(List<IBasicVariableDeclaration> declarations) {
		// Collections.sort is stable, so matches with equal offsets keep their order from the
		// declaration list.
		Collections.sort(declarations, new Comparator<IDeclaration>() {

			@Override
			public int compare(IDeclaration o1, IDeclaration o2) {
				Integer firstOffset = o1.getOffset();
				Integer seconOffset = o2.getOffset();
				return firstOffset.compareTo(seconOffset);
			}
		});
	}

	public Binding getLocalVariableDeclarationBinding(String name, int offset) {
		IBasicVariableDeclaration declaration = getLocalVariableDeclaration(name, offset);
		// Binding.ERROR stands for no match, so callers never receive null from this method.
		if (declaration == null) {
			return Binding.ERROR;
		} else {
			return declaration.getDeclarationBinding();
		}
	}

	@Override
	public Binding getLocalFunctionBinding(String name) {
		return getParentScope().getLocalFunctionBinding(name);
	}

	public void setCompilationCondition(CommonNode[] conditions) {
		this.conditions = conditions;
	}

	public CommonNode[] getCompilationConditions() {
		return conditions;
	}

	public boolean hasCompilcationConditions() {
		// True only for a non-null, non-empty array; an empty array counts the same as none.
		if (conditions != null && conditions.length > 0)
			return true;

		return false;
	}	
}

/*
 * Contract that binders use to resolve names to Bindings and to enumerate candidate bindings,
 * against the project model and build context it exposes. Single lookups return one Binding and
 * enumerations return sets. Binding contexts are built from a literal, a namespace qualifier, or a
 * scope with cursor settings, and are then passed to the variable, member and function queries.
 */
package com.mitator.fdt.internal.core.parser.binding;

import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;

import java.util.Set;

public interface IASBindingQueryService {

	/**
	 * The varargs types limit the master kinds searched. Callers here pass CLASS and INTERFACE
	 * with a null package, or every TYPE value with a package prefix.
	 */
	public abstract Binding computeBindingForExternalElement(String name,
			String packageName, IScope scope, IMasterModel.TYPE... types);

	public abstract Binding computeNamespaceBinding(IName name);

	public abstract ASBindingContext computeASBindingContext(ILiteral literal);

	public abstract ASBindingContext computeASBindingContext(INamespaceQualifier qualifier);

	/**
	 * The flags choose whether inner functions and variables after cursorIdx are included.
	 * ForInAndForEachInBinder passes false for both, with the declaration offset as cursorIdx.
	 */
	public abstract ASBindingContext computeASBindingContext(IScope scope,
			boolean withInnerFunctions, boolean withVariablesAfterCursor,
			INode cursorParentNode, int cursorIdx);

	/**
	 * Variant that takes an extra isInsideScope flag.
	 */
	public abstract ASBindingContext computeASBindingContext(IScope scope,
			boolean withInnerFunctions, boolean withVariablesAfterCursor,
			INode cursorParentNode, int cursorIdx, boolean isInsideScope);

	public abstract Binding computeVariableBinding(String name,
			ASBindingContext bindingContext);

	public abstract Binding computeStrictMemberNameLiteralBinding(String name,
			ASBindingContext bindingContext, MemberType memberType);

	public abstract Binding computeLocalVariableBinding(String name,
			IScope scope, int cursorIdx);

	public abstract Binding computeLocalFunctionBinding(String name,
			IScope scope);

	public abstract Binding computeBindingToFunctionClass();

	public abstract Binding computeBindingToObjectClass();

	public abstract Binding computeBindingToBasicType();

	public abstract Binding computeConstructor(IClassModel classModel);

	public abstract Set<Binding> computeAllVariableBindings(
			ASBindingContext bindingContext);

	public abstract Set<Binding> computeAllNamespaceBindings(IScope scope);

	public abstract Set<Binding> computeAllTypeBindingsVisibleInScope(
			IScope scope);

	public abstract Set<Binding> computeAllInterfaceBindingsVisibleInScope(
			IScope scope);

	public abstract Set<Binding> computeAllClassBindingsVisibleInScope(
			IScope scope);

	public abstract Set<Binding> getAllPackageBindings();

	public abstract Set<Binding> getAllMasterBindingsForPackage(
			String packageName);

	public abstract Set<Binding> computeAllFunctionBindings(
			ASBindingContext bindingContext);

	public abstract Set<Binding> computeAllLocalVariableBindings(IScope scope,
			int idx);

	public abstract Set<Binding> computePossibleMemberNameLiteralBinding(
			String name, ASBindingContext bindingContext, MemberType memberType);

	public abstract boolean isAssigny(INode node);

	/**
	 * E4XLiteralBinder uses this to choose setters over getters.
	 */
	public abstract boolean isAssigned(INode node);

	public abstract Binding getOuterModelBindingForImportedMasters(
			String exactIdentifierChainLookup, boolean hasCodeBlockSibling,
			IScope scope);

	/**
	 * The abstract binders read the project model only through this method.
	 */
	public abstract ProjectModel getProjectModel();
	
	public abstract IBuildContext getBuildContext();
}

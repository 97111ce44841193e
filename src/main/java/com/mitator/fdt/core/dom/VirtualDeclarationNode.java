/*
 * Declaration node built on VirtualNode from a given name node, a name string and a locality flag.
 * Only the name, the locality and a settable declaration binding carry data. Every other is-flag
 * answers false, the metadata and modifier lists are empty, and the reference, element-name,
 * namespace and compilation-condition queries return null. The declaration target is resolved
 * through the binding, so setDeclarationBinding must run before getDeclarationTarget.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.Collections;
import java.util.List;

public class VirtualDeclarationNode extends VirtualNode implements IDeclaration, IDeclarationBindable 
{
	/**
	 * Returned both as the declaring node and as the declaration name.
	 */
	private final IName declName;
	/**
	 * Kept separately from declName; getName returns this string, not the text of the name node.
	 */
	private final String name;
	private final boolean local;
	/**
	 * Null until setDeclarationBinding is called; getDeclarationTarget dereferences it.
	 */
	private Binding declarationBinding;
	
	/**
	 * The parent is passed on to VirtualNode; none of the arguments is checked for null.
	 */
	public VirtualDeclarationNode(INode parent, IName declName, String name, boolean local) 
	{
		super(parent);
		this.declName = declName;
		this.name = name;
		this.local = local;
	}

	@Override
	public INode getDeclaratingNode() 
	{
		return declName;
	}

	@Override
	public IName getDeclarationName() 
	{
		return declName;
	}

	@Override
	public IElementName getElementName() 
	{
		return null;
	}

	@Override
	public List<CommonNode> getLocalReferences()
	{
		// Null rather than an empty list, so callers must check before iterating; the same holds
		// for both getReferences overloads.
		return null;
	}

	@Override
	public List<IComponentSetup> getMetadataTags() 
	{
		return Collections.emptyList();
	}

	@Override
	public List<IModifierName> getModifierNames() 
	{
		return Collections.emptyList();
	}

	@Override
	public String getName() 
	{
		return name;
	}

	@Override
	public List<CommonNode> getReferences(INode scope)
	{
		return null;
	}

	@Override
	public List<CommonNode> getReferences(IASTVisitable model)
	{
		return null;
	}

	@Override
	public boolean isLocal()
	{
		return local;
	}

	@Override
	public boolean isMaster()
	{
		return false;
	}

	@Override
	public String getModificableTypeName()
	{
		// Every virtual declaration reports its modifiable kind as a variable.
		return "variable";
	}

	@Override
	public INamespaceDeclaration getNamespaceDeclaration() {
		return null;
	}

	@Override
	public boolean isDynamic() {
		return false;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	public boolean isInCustomNamespace() {
		return false;
	}

	@Override
	public boolean isInternal() {
		return false;
	}

	@Override
	public boolean isIntrinsic() {
		return false;
	}

	@Override
	public boolean isNative() {
		return false;
	}

	@Override
	public boolean isOverriden() {
		return false;
	}

	@Override
	public boolean isPrivate() {
		return false;
	}

	@Override
	public boolean isProtected() {
		return false;
	}

	@Override
	public boolean isPublic() {
		return false;
	}

	@Override
	public boolean isStatic() {
		return false;
	}

	@Override
	public Binding getDeclarationBinding() {
		return declarationBinding;
	}

	@Override
	public IOuterModelElement getDeclarationTarget(IBuildContext buildContext) {
		// Throws NullPointerException if no binding has been set yet.
		return declarationBinding.getTarget(buildContext);
	}

	@Override
	public void setDeclarationBinding(Binding binding) {
		declarationBinding = binding;
		
	}

	/**
	 * The conditions are discarded, so getCompilationConditions stays null and
	 * hasCompilcationConditions stays false.
	 */
	@Override
	public void setCompilationCondition(CommonNode[] conditions) {
	}

	@Override
	public CommonNode[] getCompilationConditions() {

		return null;
	}

	@Override
	public boolean hasCompilcationConditions() {
		return false;
	}
}

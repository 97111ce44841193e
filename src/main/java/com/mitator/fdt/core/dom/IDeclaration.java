/*
 * Declaration contract that joins node, modifier and name roles. It exposes the declared name node
 * and the node it belongs to, lookups of references to it, its metadata tags and the compilation
 * conditions attached to it.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.parser.IASTVisitable;

import java.util.List;

/**
 * Basic DOM level declaration.
 * 
 */
public interface IDeclaration extends INode, IModificable, INamed {

	public IName getDeclarationName();

	public INode getDeclaratingNode(); // Ideally mostly IVariableDeclaration
										// or ITypeDeclaration

	public String getName();

	/**
	 * The two overloads scope the reference search either to a DOM node or to any visitable AST,
	 * while getLocalReferences takes no scope at all.
	 */
	public List<CommonNode> getReferences(INode searchingScope);
	
	public List<CommonNode> getReferences(IASTVisitable searchingScope);

	public List<CommonNode> getLocalReferences();

	public List<IModifierName> getModifierNames();

	public boolean isLocal();

	public boolean isMaster();

	public IElementName getElementName();

	public List<IComponentSetup> getMetadataTags();

	public void setCompilationCondition(CommonNode[] cc);

	public CommonNode[] getCompilationConditions();

	public boolean hasCompilcationConditions();

}

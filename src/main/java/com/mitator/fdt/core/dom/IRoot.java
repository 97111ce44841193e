/*
 * Top-level node and scope of a source file. It exposes the package and master declarations, the
 * class, interface and type declarations it holds, and its token list. Offset queries give the
 * node found at a source position or the namespaces opened there.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.List;

public interface IRoot extends IScope, INode, CommonRoot {

	/**
	 * Reports whether a package declaration is present; the next method reports whether this root
	 * allows one at all.
	 */
	public boolean hasPackageDeclaration();

	public boolean canContainPackageDeclaration();

	public boolean hasMasterDeclaration();

	public IDeclaration getMasterDeclaration();

	public List<IClassDeclaration> getClassDeclarations();

	public List<IInterfaceDeclaration> getInterfaceDeclarations();

	public List<ITypeDeclaration> getTypeDeclarations();

	/**
	 * Attaches the compilation unit this root belongs to.
	 */
	public void setCompilationUnit(ICompilationUnit compilationUnit);

	public IPackageDeclaration getPackageDeclaration();

	public List<IToken> getTokens();

	@Override
	public List<INamespaceModel> getOpenedNamespaces(int offset,
		IImportHandler importHandler);

	public INode getNodeAt(int offset);

	@Override
	public List<IDeclaration> getDeclarations();

}

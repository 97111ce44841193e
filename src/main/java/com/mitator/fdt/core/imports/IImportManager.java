package com.mitator.fdt.core.imports;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IImportDeclaration;

import java.util.List;

/**
 * Import lookups over the DOM scope chain. Declarations of enclosing scopes count as available to
 * a node.
 */
public interface IImportManager {

	/**
	 * For a given node, this method returns all available import declarations,
	 * including those of the enclosing scopes.
	 * 
	 * @param node
	 */
	public List<IImportDeclaration> getImportDeclarationsFor(CommonNode node);

	/**
	 * For a given import declaration, this method returns all references in the
	 * scope this import lives in.
	 * 
	 * @param importDecl
	 */
	public List<CommonNode> getReferences(IImportDeclaration importDecl);

}

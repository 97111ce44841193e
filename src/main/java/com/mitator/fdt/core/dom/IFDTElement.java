package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.parser.ICompilationUnit;

/**
 * IFDTElement is the interface implemented by a node created by the Flex parser
 * 
 * This comprises the full range of AST, AS3 and MXML specific DOM nodes
 * 
 * IFDTElements have a reference to a compilation unit, which represents the file 
 * represented by its encompassing AST.
 */
public interface IFDTElement {

	/**
	 * Returns the compilation unit to which this node belongs.
	 *
	 * @return the compilation unit to which this node belongs
	 */
	ICompilationUnit getCompilationUnit();

}

/*
 * Minimal view of a syntax node: source position and extent, text, parent and root links, owning
 * compilation unit and region type.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.RegionType;

public interface CommonNode {

	int getOffset();

	int getLength();	

	int getLine();

	int getColumn();

	String getContent();

	CommonNode getNodeParent();
	
	CommonRoot getRoot(); 
	
	ICompilationUnit getCompilationUnit();

	RegionType getRegionType();
	
}

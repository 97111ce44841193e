package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.dom.IASTVisitor;

/**
 * 
 * Interface of ASTNodes that can be visited by IASTVisitors.
 */
public interface IASTVisitable {
	
	/**
	 * Visits a particular IASTVisitor.
	 * @param visitor the IASTVisitor this node shall be visited by.
	 * @return <code>true</code> if the children of this ASTNode haven't been visited on purpose.
	 */
	public boolean accept(IASTVisitor visitor);

}

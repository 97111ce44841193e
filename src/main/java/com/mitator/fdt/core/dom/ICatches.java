/*
 * Node grouping a sequence of catch clauses, returned as a list.
 */
package com.mitator.fdt.core.dom;

import java.util.List;

public interface ICatches extends INode {
	
	List<ICatch> getCatches();
	
}

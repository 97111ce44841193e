/*
 * Walks a node's parent chain. Reaching a metadata parameter or component setup first gives true,
 * while reaching a statement list or the root first gives false.
 */
package com.mitator.fdt.core.util;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IStatementList;

public class AstHelper {
	
	public static boolean isWithinMetadata(CommonNode node) {
		while(node!=null) {
			if(node instanceof IStatementList) {
				return false;
			} else if(node instanceof IMetadataParameter || node instanceof IComponentSetup) {
				return true;
			}
			node = node.getNodeParent();
		}
		return false;
	}

}

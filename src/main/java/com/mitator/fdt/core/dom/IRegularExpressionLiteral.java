/*
 * Marks a regular expression literal as a resolvable general literal node.
 */
package com.mitator.fdt.core.dom;

public interface IRegularExpressionLiteral extends IResolvable, INode,
		IGeneralLiteral {

}

/*
 * Allocation expression node exposing its primary expression, with a settable binding used for
 * vector access.
 */
package com.mitator.fdt.core.dom;

import com.mitator.fdt.core.outermodel.binding.Binding;

public interface IAllocationExpression extends IExpression {

	IPrimaryExpression getExpression();

	void setVectorBinding(Binding binding);
	
	boolean hasVectorAccess();
}

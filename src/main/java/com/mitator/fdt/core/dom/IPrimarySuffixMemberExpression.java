package com.mitator.fdt.core.dom;

/**
 * <code>
 * a[1] // ArrayAccesser &
 * abc // expression name
 * defg // expression name
 * bbb.ss.hhh // masters
 * bbb.aaa // corresponding bindings
 * a.ss._ss // first child of MemembersExpressionOne represents this node
 * </code>
 * 
 *
 */
public interface IPrimarySuffixMemberExpression extends IExpression {

	public IExpression getExpression();

	/**
	 * The E4X flag, matching isE4X on IPrimaryExpressionPrefix, for the same kind of member
	 * access.
	 */
	public boolean isE4X();

}

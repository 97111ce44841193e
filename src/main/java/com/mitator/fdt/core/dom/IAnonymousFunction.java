/*
 * Anonymous function node: a resolvable function declaration with no members of its own.
 */
package com.mitator.fdt.core.dom;

public interface IAnonymousFunction extends IResolvable, IBasicFunctionDeclaration {

}

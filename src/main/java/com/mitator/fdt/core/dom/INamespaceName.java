/*
 * Name node for namespaces that is also resolvable.
 */
package com.mitator.fdt.core.dom;

public interface INamespaceName extends IName, IResolvable{

}

/*
 * An interface for elements whose name can be read and set as a String.
 */
package com.mitator.fdt.core.dom;

public interface INamedNode {

    void setName(String name);

    String getName();
}

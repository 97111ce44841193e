/*
 * An interface for elements carrying an operator that can be read and set as a String.
 */
package com.mitator.fdt.core.dom;

public interface IOperatorNode {

    void setOperator(String operator);

    String getOperator();
}

/*
 * Declares a vector type lookup by length and a vector string.
 */
package com.mitator.fdt.internal.core.parser;

public interface IVectorType {

	String getVectorType(int length);

	public String getVectorString();
}

package com.mitator.fdt.core.code.generator;

/**
 * Supplies the indent string to use at an insertion point.
 */
public interface IndentProvider {

    String getIndent();

}

/*
 * Renders code text using the given indent and line delimiter.
 */
package com.mitator.fdt.core.code.generator;

public interface CodeGenerator {

    String generate(String indent, String lineDelimiter);

}

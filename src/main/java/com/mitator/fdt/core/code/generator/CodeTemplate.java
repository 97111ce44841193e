/*
 * Supplies a named template's text, adapted to the given indent.
 */
package com.mitator.fdt.core.code.generator;

public interface CodeTemplate {

    String getTemplateString(String indent);

    String getName();

}

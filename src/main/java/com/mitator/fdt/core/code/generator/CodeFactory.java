/*
 * A builder that gathers named attribute values and then yields a generator. The array forms add
 * each element under one name.
 */
package com.mitator.fdt.core.code.generator;

public interface CodeFactory {

    CodeFactory put(String identifier, CodeGenerator codeGenerator);

    CodeFactory put(String identifier, String val);

    CodeGenerator flush();

    CodeFactory put(String identifier, CodeGenerator[] parts);

    CodeFactory put(String identifier, String[] parts);

}

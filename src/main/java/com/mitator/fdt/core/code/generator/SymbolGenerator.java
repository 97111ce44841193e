/*
 * Declares four no-argument methods that implementations answer with strings.
 */
package com.mitator.fdt.core.code.generator;

public interface SymbolGenerator {

    String lt();

    String gt();

    String amp();

    String standardIndent();

}

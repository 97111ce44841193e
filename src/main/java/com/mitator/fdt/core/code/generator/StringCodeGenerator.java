/*
 * A generator whose output is its fixed string, ignoring the indent and line delimiter it is
 * given.
 */
package com.mitator.fdt.core.code.generator;

public class StringCodeGenerator extends Wrapper<String> implements CodeGenerator {

    public StringCodeGenerator(String string) {
        content = string;
    }

    public String generate(String indent, String lineDelim) {
        return content;
    }

}

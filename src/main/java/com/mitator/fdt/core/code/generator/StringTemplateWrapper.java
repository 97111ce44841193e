/*
 * Adapts a StringTemplate instance so it serves as both the attribute-gathering factory and the
 * resulting generator. Flush returns the same object, so any later put still changes the generated
 * text. Nesting works by storing another wrapper's content as an attribute, which the template
 * library then renders in place.
 */
package com.mitator.fdt.core.code.generator;

import java.io.IOException;
import java.io.StringWriter;

import org.antlr.stringtemplate.AutoIndentWriter;
import org.antlr.stringtemplate.StringTemplate;

public class StringTemplateWrapper extends Wrapper<StringTemplate> implements CodeFactory, CodeGenerator {

    public StringTemplateWrapper(StringTemplate instanceOf) {
        content = instanceOf;
    }

    public CodeFactory put(String identifier, CodeGenerator codeGenerator) {
        if (codeGenerator != null) {
            // Sets the wrapped value, not the wrapper, so the template library renders it
            // directly; a null generator leaves the attribute untouched.
            content.setAttribute(identifier, ((Wrapper) codeGenerator).content);
        }
        return this;
    }

    public CodeFactory put(String identifier, String val) {
        content.setAttribute(identifier, val);
        return this;
    }

    /**
     * Repeated setAttribute calls on one name build a multi-valued attribute in element order.
     */
    public CodeFactory put(String identifier, CodeGenerator[] parts) {
        for (CodeGenerator part : parts) {
            put(identifier, part);
        }
        return this;
    }

    public CodeFactory put(String identifier, String[] parts) {
        for (String part : parts) {
            put(identifier, part);
        }
        return this;
    }

    public CodeGenerator flush() {
        return this;
    }

    /**
     * The given indent is pushed as the base indentation, so every output line starts with it, and
     * line breaks use lineSep; on an I/O error, whatever was written so far is returned.
     */
    public String generate(String indent, String lineSep) {
        StringWriter sw = new StringWriter();
        try {
            AutoIndentWriter autoIndentWriter = new AutoIndentWriter(sw, lineSep);
            autoIndentWriter.pushIndentation(indent);
            content.write(autoIndentWriter);
        } catch (IOException e) {
        }
        return sw.toString();
    }

}

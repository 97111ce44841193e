/*
 * A base for template collections that loads a StringTemplate group file next to the concrete
 * class and builds code fragments from its named templates. Each builder method starts a fresh
 * factory through use, fills named attributes and flushes it into a CodeGenerator. Because put
 * unwraps generators, those generators nest as attributes inside other templates. Types pass
 * through fullGenericType, so subclasses can change how every type is rendered.
 */
package com.mitator.fdt.core.code.generator;

import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

import org.antlr.stringtemplate.StringTemplateGroup;

public abstract class AbstractTemplateCollection implements TemplateCollection {

    private StringTemplateGroup templateGroup;

    /**
     * The file name is resolved relative to the concrete subclass, and templates missing in this
     * group fall back to the parent group when one is given.
     */
    public AbstractTemplateCollection(String fileName, AbstractTemplateCollection superCollection) {
        InputStream is = getClass().getResourceAsStream(fileName);
        InputStreamReader reader = new InputStreamReader(is);
        try {
            // The whole group is parsed here, so the reader can be closed right after.
            templateGroup = new StringTemplateGroup(reader);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // the group has already been read; nothing more to release
            }
        }
        if (superCollection != null) {
            templateGroup.setSuperGroup(superCollection.templateGroup);
        }
    }

    /**
     * Each call wraps a new template instance, so attributes set on one fragment never leak into
     * another.
     */
    public CodeFactory use(String ast) {
        return new StringTemplateWrapper(templateGroup.getInstanceOf(ast));
    }

    public CodeGenerator importStatement(String name) {
        return use(IMPORT_TEMPLATE).put(TARGET, name).flush();
    }

    /**
     * An empty package name is passed on as null rather than as an empty string.
     */
    public CodeGenerator type(String packageName, String name, CodeGenerator genericType) {
        return type().put(PACKAGE_NAME, emptyStringToNull(packageName)).put(TYPE_NAME, name).put(GENERIC_TYPE,
                genericType).flush();
    }

    public CodeFactory type() {
        return use(TYPE_TEMPLATE);
    }

    protected String emptyStringToNull(String packageName) {
        return "".equals(packageName) ? null : packageName;
    }

    /**
     * Subclasses may override this; the function, parameter, constant and variable builders all
     * call it for their type attribute.
     */
    public CodeGenerator fullGenericType(Type clazz, boolean scope) {
        return fullGenericTypeRecursive(clazz, scope);
    }

    /**
     * Qualifies only the outermost type. For example, with scope true, a Vector of Foo gets
     * Vector's package, while Foo nested as its generic type gets none, and so on down the chain.
     */
    protected CodeGenerator fullGenericTypeRecursive(Type clazz, boolean scope) {
        // A null type ends the recursion and makes the enclosing type attribute unset.
        if (clazz == null) {
            return null;
        }
        String packageName = scope ? clazz.getPackageName() : null;
        return type(packageName, clazz.getName(), fullGenericTypeRecursive(clazz.getGenericType(), false));
    }

    public CodeFactory function() {
        return use(FUNCTION_TEMPLATE);
    }

    public CodeFactory functionSignature() {
        return use(FUNCTION_SIGNATURE_TEMPLATE);
    };

    /**
     * The code is wrapped together with a signature built by functionSignature, which puts the
     * same etter, name, parameters and unqualified type.
     */
    public CodeGenerator function(String etter, String name, CodeGenerator[] parameters, Type type, CodeGenerator code) {
        CodeGenerator fs = functionSignature(etter, name, parameters, type);
        return function().put(SIGNATURE, fs).put(CONTENT, code).flush();
    }

    public CodeGenerator functionSignature(String etter, String name, CodeGenerator[] parameters, Type type) {
        return functionSignature().put(ETTER, etter).put(NAME, name).put(PARAMETERS, parameters).put(TYPE,
                fullGenericType(type, false)).flush();
    }

    /**
     * A stub is just the signature wrapped as a statement, with no body.
     */
    public CodeGenerator functionStub(String etter, String name, CodeGenerator[] parameters, Type type) {
        CodeGenerator fs = functionSignature(etter, name, parameters, type);
        return statement(fs);
    };

    public CodeGenerator modifiable(String[] modifiers, CodeGenerator member) {
        return modifiable().put(MODIFIERS, modifiers).put(MEMBER, member).flush();
    }

    /**
     * Copies the modifier names in the collection's iteration order; an empty collection gives an
     * empty array, so no modifiers are set.
     */
    public CodeGenerator modifiable(Collection<Modifier> modifiers, CodeGenerator member) {
        String[] modifiersToCreate = new String[modifiers.size()];
        int i = 0;
        for (Modifier modifier : modifiers) {
            modifiersToCreate[i] = modifier.getName();
            i++;
        }
        return modifiable().put(MODIFIERS, modifiersToCreate).put(MEMBER, member).flush();
    }

    private CodeFactory modifiable() {
        return use(MODIFIABLE_TEMPLATE);
    }

    /**
     * The name is prefixed with three dots, and the type and default value are null, so neither is
     * set.
     */
    public CodeGenerator restParameter(String name) {
        return parameter("..." + name, null, null);
    }

    public CodeGenerator parameter(String name, Type type, String defaultValue) {
        return use(PARAMETER_TEMPLATE).put(NAME, name).put(TYPE, fullGenericType(type, false)).put(DEFAULT_VALUE,
                defaultValue).flush();
    }

    public CodeGenerator returnStatement(String ret) {
        return use(RETURN_TEMPLATE).put(EXPRESSION, ret).flush();
    }

    public CodeGenerator returnStatement(CodeGenerator ret) {
        return use(RETURN_TEMPLATE).put(EXPRESSION, ret).flush();
    }

    public CodeGenerator functionCall(String name, CodeGenerator[] parameterAccess) {
        return use(FUNCTION_CALL_TEMPLATE).put(NAME, name).put(ARGUMENTS, parameterAccess).flush();
    }

    /**
     * Null gives null, so a put of the result leaves the attribute unset; otherwise the text is
     * kept verbatim.
     */
    public CodeGenerator string(String stringLiteral) {
        if (stringLiteral == null) {
            return null;
        }
        return new StringCodeGenerator(stringLiteral);
    }

    public CodeGenerator childAccess(String name, String child) {
        return use(CHILDACCESS_TEMPLATE).put(EXPRESSION, name).put(CHILD, child).flush();
    }

    public CodeGenerator childAccess(CodeGenerator name, CodeGenerator child) {
        return use(CHILDACCESS_TEMPLATE).put(EXPRESSION, name).put(CHILD, child).flush();
    }

    /**
     * Same template as the two-argument forms, with a namespace added as well.
     */
    public CodeGenerator childAccess(CodeGenerator name, CodeGenerator namespace, CodeGenerator child) {
        return use(CHILDACCESS_TEMPLATE).put(EXPRESSION, name).put(NAMESPACE, namespace).put(CHILD, child).flush();
    }

    public CodeGenerator statement(CodeGenerator expression) {
        return use(STATEMENT_TEMPLATE).put(EXPRESSION, expression).flush();
    }

    public CodeGenerator statement(String expression) {
        return use(STATEMENT_TEMPLATE).put(EXPRESSION, expression).flush();
    }

    public CodeGenerator assignment(CodeGenerator rvalue, CodeGenerator expression) {
        return use(ASSIGNMENT_TEMPLATE).put(RVALUE, rvalue).put(EXPRESSION, expression).flush();
    }

    public CodeGenerator constant(String name, Type type, CodeGenerator defaultValue) {
        return use(CONSTANT_TEMPLATE).put(NAME, name).put(TYPE, fullGenericType(type, false)).put(DEFAULT_VALUE,
                defaultValue).flush();
    }

    public CodeGenerator variable(String name, Type type, CodeGenerator defaultValue) {
        return use(VARIABLE_TEMPLATE).put(NAME, name).put(TYPE, fullGenericType(type, false)).put(DEFAULT_VALUE,
                defaultValue).flush();
    }

    public CodeGenerator commentedContent(String comment, CodeGenerator content) {
        return use(COMMENTED_CONTENT_TEMPLATE).put(COMMENT, comment).put(CONTENT, content).flush();
    }

    /**
     * Every generator is added under the same parts attribute, in argument order.
     */
    public CodeGenerator concat(CodeGenerator... codeGenerators) {
        return use(CONCAT_TEMPLATE).put(PARTS, codeGenerators).flush();
    }

}

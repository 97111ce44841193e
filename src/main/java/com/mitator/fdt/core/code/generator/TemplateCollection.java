/*
 * The contract for language-specific code builders, together with the shared names they use. The
 * first block of constants names the attributes that are filled into templates. The second names
 * templates inside the group file, except DEFAULT_VALUE, which is an attribute name. TYPE and
 * TYPE_TEMPLATE share the value "type", one as an attribute and one as a template. The methods
 * mirror AbstractTemplateCollection: each one either returns a factory to fill by hand or builds a
 * finished generator from the given parts.
 */
package com.mitator.fdt.core.code.generator;

import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.Type;

import java.util.Collection;

public interface TemplateCollection {

    String PARTS = "parts";
    String COMMENT = "comment";
    String TARGET = "target";
    String CONTENT = "content";
    String PACKAGE_NAME = "packageName";
    String TYPE_NAME = "typeName";
    String NAME = "name";
    String GENERIC_TYPE = "genericType";
    String TYPE = "type";
    String VARIABLE_NAME = "variableName";
    String FUNCTION_NAME = "functionName";
    String SIGNATURE = "signature";
    String PARAMETERS = "parameters";
    String ARGUMENTS = "arguments";
    String ETTER = "etter";
    String MODIFIERS = "modifiers";
    String EXPRESSION = "expression";
    String CHILD = "child";
    String NAMESPACE = "namespace";
    String RVALUE = "rvalue";
    String MEMBER = "member";

    String IMPORT_TEMPLATE = "import";
    String TYPE_TEMPLATE = "type";
    String FUNCTION_TEMPLATE = "function";
    String FUNCTION_SIGNATURE_TEMPLATE = "functionSignature";
    String DEFAULT_VALUE = "defaultValue";
    String PARAMETER_TEMPLATE = "parameter";
    String RETURN_TEMPLATE = "return";
    String FUNCTION_CALL_TEMPLATE = "functionCall";
    String CHILDACCESS_TEMPLATE = "childAccess";
    String STATEMENT_TEMPLATE = "statement";
    String ASSIGNMENT_TEMPLATE = "assignment";
    String MODIFIABLE_TEMPLATE = "modifiable";
    String CONSTANT_TEMPLATE = "constant";
    String VARIABLE_TEMPLATE = "variable";
    String COMMENTED_CONTENT_TEMPLATE = "commentedContent";
    String CONCAT_TEMPLATE = "concat";

    /**
     * Returns a factory for the template with this name in the collection's group.
     */
    CodeFactory use(String name);

    CodeGenerator importStatement(String name);

    CodeFactory type();

    CodeGenerator type(String packageName, String type, CodeGenerator genericType);

    /**
     * With scope set, only the outermost type is qualified with its package.
     */
    CodeGenerator fullGenericType(Type clazz, boolean scope);

    CodeFactory function();

    CodeGenerator function(String etter, String name, CodeGenerator[] parameters, Type type, CodeGenerator code);

    CodeGenerator functionStub(String etter, String name, CodeGenerator[] parameters, Type type);

    CodeGenerator restParameter(String restName);

    CodeGenerator parameter(String name, Type type, String defaultValue);

    CodeGenerator returnStatement(String ret);

    CodeGenerator returnStatement(CodeGenerator ret);

    CodeGenerator functionCall(String name, CodeGenerator[] parameterAccess);

    CodeGenerator string(String stringLiteral);

    CodeGenerator childAccess(String name, String child);
    
    CodeGenerator childAccess(CodeGenerator name, CodeGenerator child);

    CodeGenerator statement(String expression);
    
    CodeGenerator statement(CodeGenerator expression);

    CodeGenerator childAccess(CodeGenerator name, CodeGenerator namespace, CodeGenerator child);

    CodeGenerator assignment(CodeGenerator lval, CodeGenerator expression);

    CodeGenerator modifiable(String[] modifiers, CodeGenerator element);

    CodeGenerator modifiable(Collection<Modifier> modifiers, CodeGenerator element);

    CodeGenerator variable(String name, Type type, CodeGenerator defaultValue);

    CodeGenerator constant(String name, Type type, CodeGenerator defaultValue);

    CodeGenerator commentedContent(String comment, CodeGenerator content);

    CodeGenerator concat(CodeGenerator... codeGenerators);

}

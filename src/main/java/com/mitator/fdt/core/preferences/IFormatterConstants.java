/*
 * Holds the key names for formatter settings, in four families: indentation, brace wrapping, blank
 * lines and whitespace. Each key is built by appending a dot and a setting name to its family's
 * root, so INDENTATION_USE_TABS is "Indentation.UseTabs" and WHITESPACE_BEFORE_ASSIGN is
 * "WhiteSpace.BlankBeforeAssign". The roots are constants too, which lets code treat a whole
 * family by its common prefix. Only the string values are matched when settings are looked up, and
 * in several places they differ from the constant names, so a new key must copy the exact
 * spelling.
 */
package com.mitator.fdt.core.preferences;

public interface IFormatterConstants {

    /**
     * Root of the indentation family; every INDENTATION_ key starts with "Indentation.".
     */
    public final static String INDENTATION = "Indentation";
    /**
     * These three keys, covering tabs, spaces and spaces per tab, describe how indentation is
     * produced rather than which construct it applies to.
     */
    public final static String INDENTATION_USE_TABS = INDENTATION + ".UseTabs";
    public final static String INDENTATION_USE_SPACES = INDENTATION + ".UseSpaces";
    public final static String INDENTATION_SPACES_PER_TAB = INDENTATION + ".SpacesPerTab";

    /**
     * From here each key names one language construct, from package down to with.
     */
    public final static String INDENTATION_PACKAGE = INDENTATION + ".Package";
    public final static String INDENTATION_TYPES = INDENTATION + ".Types";
    public final static String INDENTATION_METHODS = INDENTATION + ".Methods";
    public final static String INDENTATION_GETTERS = INDENTATION + ".Getters";
    public final static String INDENTATION_SETTERS = INDENTATION + ".Setters";
    public final static String INDENTATION_FUNCTIONS = INDENTATION + ".Functions";
    public final static String INDENTATION_FOR = INDENTATION + ".For";
    public final static String INDENTATION_IF = INDENTATION + ".If";
    public final static String INDENTATION_ELSE = INDENTATION + ".Else";
    public final static String INDENTATION_WHILE = INDENTATION + ".While";
    public final static String INDENTATION_DOWHILE = INDENTATION + ".DoWhile";
    public final static String INDENTATION_SWITCH = INDENTATION + ".Switch";
    public final static String INDENTATION_CASE = INDENTATION + ".Case";
    public final static String INDENTATION_TRY = INDENTATION + ".Try";
    public final static String INDENTATION_CATCH = INDENTATION + ".Catch";
    public final static String INDENTATION_FINALLY = INDENTATION + ".Finally";
    public final static String INDENTATION_WITH = INDENTATION + ".With";


    /**
     * Root of the brace family; every BRACES_ key starts with "Braces.".
     */
    public final static String BRACES = "Braces";
    /**
     * The key text drops the "WRAP_AFTER" part of the constant name, so this resolves to
     * "Braces.Package".
     */
    public final static String BRACES_WRAP_AFTER_PACKAGE = BRACES + ".Package";
    public final static String BRACES_WRAP_AFTER_TYPE = BRACES + ".Type";
    public final static String BRACES_WRAP_AFTER_METHOD = BRACES + ".Method";
    public final static String BRACES_WRAP_AFTER_GETTER = BRACES + ".Getter";
    public final static String BRACES_WRAP_AFTER_SETTER = BRACES + ".Setter";
    public final static String BRACES_WRAP_AFTER_FUNCTION = BRACES + ".Function";
    public final static String BRACES_WRAP_AFTER_FOR = BRACES + ".For";
    public final static String BRACES_WRAP_AFTER_IF = BRACES + ".If";
    public final static String BRACES_WRAP_AFTER_ELSE = BRACES + ".Else";
    public final static String BRACES_WRAP_AFTER_WHILE = BRACES + ".While";
    public final static String BRACES_WRAP_AFTER_DOWHILE = BRACES + ".DoWhile";
    public final static String BRACES_WRAP_AFTER_WITH = BRACES + ".With";
    public final static String BRACES_WRAP_AFTER_TRY = BRACES + ".Try";
    public final static String BRACES_WRAP_AFTER_CATCH = BRACES + ".Catch";
    public final static String BRACES_WRAP_AFTER_FINALLY = BRACES + ".Finally";
    public final static String BRACES_WRAP_AFTER_SWITCH = BRACES + ".Switch";
    /**
     * The object initialiser key exists only in the brace family and has no indentation
     * counterpart.
     */
    public final static String BRACES_WRAP_AFTER_OBJECTINITIALISER = BRACES + ".ObjectInitialiser";


    /**
     * The root string is "BlankLines", not "Lines", so every key in this family begins with
     * "BlankLines.".
     */
    public final static String LINES = "BlankLines";
    /**
     * The one key in this family that is not a "Before" or "Between" placement.
     */
    public final static String EAT_BLANK_LINES = LINES + ".EatBlankLines";
    public final static String LINES_BEFORE_PACKAGE = LINES + ".BeforePackage";
    public final static String LINES_BEFORE_TYPE_INPACKAGE = LINES + ".BeforeTypeInPackage";
    public final static String LINES_BEFORE_TYPE_OUTPACKAGE = LINES + ".BeforeTypeOutsidePackage";
    public final static String LINES_BEFORE_FIRSTMEMBER = LINES + ".BeforeFirstMember";
    /**
     * The stored text is exactly "BlankLines.BetweenMembergrous", and a lookup has to match it
     * character for character.
     */
    public final static String LINES_BETWEEN_MEMBERGROUPS = LINES + ".BetweenMembergrous";
    public final static String LINES_BETWEEN_FIELDS = LINES + ".BetweenFields";
    public final static String LINES_BETWEEN_FUNCTIONS = LINES + ".BetweenFunctions";

    /**
     * Root of the whitespace family, whose suffixes all begin with "Blank" followed by Before or
     * After.
     */
    public final static String WHITESPACE = "WhiteSpace";
    /**
     * Most settings come as a before and after pair; the postfix key has only a before form, and
     * the prefix and function-name keys have only an after form.
     */
    public final static String WHITESPACE_BEFORE_ASSIGN = WHITESPACE + ".BlankBeforeAssign";
    public final static String WHITESPACE_AFTER_ASSIGN = WHITESPACE + ".BlankAfterAssign";
    public final static String WHITESPACE_BEFORE_EQUALITY = WHITESPACE + ".BlankBeforeEquality";
    public final static String WHITESPACE_AFTER_EQUALITY = WHITESPACE + ".BlankAfterEquality";
    public final static String WHITESPACE_BEFORE_CONDITIONALHOOK = WHITESPACE + ".BlankBeforeConditionalHook";
    public final static String WHITESPACE_AFTER_CONDITIONALHOOK = WHITESPACE + ".BlankAfterConditionalHook";
    public final static String WHITESPACE_BEFORE_CONDITIONALCOLON = WHITESPACE + ".BlankBeforeConditionalColon";
    public final static String WHITESPACE_AFTER_CONDITIONALCOLON = WHITESPACE + ".BlankAfterConditionalColon";
    public final static String WHITESPACE_BEFORE_BINARY = WHITESPACE + ".BlankBeforeBinaryOperator";
    public final static String WHITESPACE_AFTER_BINARY = WHITESPACE + ".BlankAfterBinaryOperator";
    public final static String WHITESPACE_BEFORE_CONDITIONAL = WHITESPACE + ".BlankBeforeConditionalOperator";
    public final static String WHITESPACE_AFTER_CONDITIONAL = WHITESPACE + ".BlankAfterConditionalOperator";
    public final static String WHITESPACE_BEFORE_RELATIONAL = WHITESPACE + ".BlankBeforeRelationalOperator";
    public final static String WHITESPACE_AFTER_RELATIONAL = WHITESPACE + ".BlankAfterRelationalOperator";
    public final static String WHITESPACE_BEFORE_SHIFT = WHITESPACE + ".BlankBeforeShiftOperator";
    public final static String WHITESPACE_AFTER_SHIFT = WHITESPACE + ".BlankAfterShiftOperator";
    public final static String WHITESPACE_BEFORE_ADDITIVE = WHITESPACE + ".BlankBeforeAdditiveOperator";
    public final static String WHITESPACE_AFTER_ADDITIVE = WHITESPACE + ".BlankAfterAdditiveOperator";
    public final static String WHITESPACE_BEFORE_MULTIPLICATIVE = WHITESPACE + ".BlankBeforeMultiplicativeOperator";
    public final static String WHITESPACE_AFTER_MULTIPLICATIVE = WHITESPACE + ".BlankAfterMultiplicativeOperator";
    public final static String WHITESPACE_BEFORE_POSTFIX = WHITESPACE + ".BlankBeforePostfixOperator";
    public final static String WHITESPACE_AFTER_PREFIX = WHITESPACE + ".BlankAfterPrefixOperator";
    /**
     * The stored suffix is spelled "Varaiable", which applies to both this key and the next one.
     */
    public final static String WHITESPACE_BEFORE_VARIABLECOLON = WHITESPACE + ".BlankBeforeVaraiableTypeColon";
    public final static String WHITESPACE_AFTER_VARIABLECOLON = WHITESPACE + ".BlankAfterVaraiableTypeColon";
    public final static String WHITESPACE_BEFORE_VARIABLEINIT = WHITESPACE + ".BlankBeforeVariableInitialiser";
    public final static String WHITESPACE_AFTER_VARIABLEINIT = WHITESPACE + ".BlankAfterVariableInitialiser";
    /**
     * This key is not paired with a before form.
     */
    public final static String WHITESPACE_AFTER_FUNCTIONNAME = WHITESPACE + ".BlankAfterFunctionName";
    /**
     * Commas are configured separately for array initialisers, object initialisers and argument
     * lists, so each context needs its own key.
     */
    public final static String WHITESPACE_BEFORE_COMMAINARRAY = WHITESPACE + ".BlankBeforeCommaInArrayInit";
    public final static String WHITESPACE_AFTER_COMMAINARRAY = WHITESPACE + ".BlankAfterCommaInArrayInit";
    public final static String WHITESPACE_BEFORE_COMMAINOBJECT = WHITESPACE + ".BlankBeforeCommaInObjectInit";
    public final static String WHITESPACE_AFTER_COMMAINOBJECT = WHITESPACE + ".BlankAfterCommaInObjectInit";
    public final static String WHITESPACE_BEFORE_ARGUMENTLIST = WHITESPACE + ".BlankBeforeArgumentList";
    public final static String WHITESPACE_AFTER_ARGUMENTLIST = WHITESPACE + ".BlankAfterArgumentList";
    public final static String WHITESPACE_BEFORE_ARGUMENTCOMMA = WHITESPACE + ".BlankBeforeArgumentComma";
    public final static String WHITESPACE_AFTER_ARGUMENTCOMMA = WHITESPACE + ".BlankAfterArgumentComma";
    /**
     * The last whitespace pair; a new whitespace key would follow the same "WhiteSpace." plus
     * "Blank" pattern.
     */
    public final static String WHITESPACE_BEFORE_ARRAYINITIALISER = WHITESPACE + ".BlankBeforeArrayInitialiser";
    public final static String WHITESPACE_AFTER_ARRAYINITIALISER = WHITESPACE + ".BlankAfterArrayInitialiser";

}

/*
 * Holds the English message templates for the problems that parsers and checkers report, one
 * String constant per kind of problem. Each template carries placeholders in ${...} form:
 * ${content} for the offending text, ${line} and ${column} for its position, and numbered ${0},
 * ${1}, ${2} for extra values that the reporting code supplies. ImportProblemGenerator, for
 * example, passes extra strings to createProblem along with these templates. The //$NON-NLS-1$
 * marker on each constant tells Eclipse's string externalization check to leave the literal
 * untranslated.
 */
package com.mitator.fdt.core.problems2;

/**
 * The interface has constants only and no methods. Interface fields are implicitly public static
 * final, so the explicit modifiers change nothing, and a class that implements the interface can
 * use the names unqualified.
 */
public interface IProblemMessages {

	/**
	 * These are syntax errors. The two templates here put the offending token in ${content}
	 * without quotes, while the semicolon and name variants below wrap it in double quotes.
	 */
	public static final String MALFORMED_IMPORT_MSG = "Malformed Import. Unexpected Token ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String UNEXPECTED_TOKEN_MSG = "Unexpected Token ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String MISSING_SEMICOLON_OR_NEWLINE_MSG = "Found \"${content}\" but newline or semicolon was expected at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String MISSING_NAME_MSG = "Found \"${content}\" but a name was expected at line ${line} column ${column}."; //$NON-NLS-1$
	/**
	 * The vector brace messages have no ${content}, so only the position appears in the text.
	 */
	public static final String VECTOR_NOT_CLOSED_MSG = "Vector not closed at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String TOO_MANY_VECTOR_CLOSING_BRACES_MSG = "Too many vector closing braces at line ${line} column ${column}."; //$NON-NLS-1$
	
	/**
	 * These are file structure checks. WRONG_PACKAGE_NAME_MSG pairs the name found (${content})
	 * with the expected name (${0}): content com.a with ${0} com.b reads The package name is com.a
	 * but should be "com.b".
	 */
	public static final String MULTIPLE_DECLARATIONS_IN_PACKAGE_DECLARATION_MSG = "There could be only one declaration in a package. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String WRONG_PACKAGE_NAME_MSG = "The package name is ${content} but should be \"${0}\", found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String MULTIPLE_PUBLIC_TYPES_MSG = "Only one public type is allowed per file, found at line ${line} column ${column}."; //$NON-NLS-1$

	/**
	 * In the modifier messages, ${0} is the kind of declaration and ${1} is the rejected modifier.
	 * For example, MODIFIER_NOT_ALLOWED_MSG with ${0}=variable and ${1}=static reads A variable
	 * may not be static.
	 */
	public static final String DUPLICATE_MODIFIER_MSG = "Duplicate modifier ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String PUBLIC_AND_PRIVATE_NOT_ALLOWED_MSG = "A ${0} could not be public and private. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String MODIFIER_FOR_METHOD_IN_INTERFACE_MSG = "Methods in interface declarations may not have any modifiers. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String MODIFIER_NOT_ALLOWED_MSG = "A ${0} may not be ${1}. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String MODIFIER_NOT_ALLOWED_IN_INTERFACE_MSG = "A ${0} in an interface may not be ${1}. Found at line ${line} column ${column}."; //$NON-NLS-1$
	/**
	 * In the two override messages that follow, ${0} is the name of the method in question.
	 */
	public static final String MODIFIER_NOT_ALLOWED_OVERRIDE_MSG = "\"override\" is not allowed here. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String MISSING_OVERRIDE_MODIFIER_MSG = "The method ${0} overrides a method in a superclass but is not declared as \"override\". Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String METHOD_DOES_NOT_OVERRIDE_MSG = "The method ${0} does not override a method in a superclass but is declared as \"override\". Found at line ${line} column ${column}."; //$NON-NLS-1$

	/**
	 * UNVALID_TYPE_NAME_COMBINED_MSG joins ${1} and ${2} with a dot: ${1}=com.a and ${2}=Foo give
	 * "com.a.Foo". The AS3 variant shows the expected name ${1} and the actual name ${2} side by
	 * side.
	 */
	public static final String UNVALID_TYPE_NAME_MSG = "The name of the ${0} should be \"${1}\". Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String UNVALID_TYPE_NAME_PREFIXED_MSG = "The name of the ${0} should be prefixed by the package \"${1}\". Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String UNVALID_TYPE_NAME_COMBINED_MSG = "The name of the ${0} should be \"${1}.${2}\". Found at line ${line} column ${column}."; //$NON-NLS-1$
	
	public static final String UNVALID_TYPE_NAME_AS3_MSG = "The name of the ${0} should be \"${1}\" but is \"${2}\". Found at line ${line} column ${column}."; //$NON-NLS-1$
	
	/**
	 * NOT_ENOUGH and TO_MANY take the allowed bound as ${0} and the actual count as ${1}. A
	 * minimum of 2 with 1 argument passed reads Expect at least 2 but have found 1.
	 */
	public static final String WRONG_NUMBER_OF_ARGUMENTS_DEFAULT_CONSTRUCTOR_MSG = "Wrong number of arguments. Default constructor doesn't take any argument but there are ${0}. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String WRONG_NUMBER_OF_ARGUMENTS_NOT_ENOUGH_MSG = "Wrong number of arguments. Expect at least ${0} but have found ${1}. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String WRONG_NUMBER_OF_ARGUMENTS_TO_MANY_MSG = "Wrong number of arguments. Expect maximal ${0} but have found ${1}. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String TYPES_ARE_NOT_COMPATIBLE_MSG = "Incompatible types ${0} and ${1}. Found at line ${line} column ${column}."; //$NON-NLS-1$

	/**
	 * These messages compare a function's signature with the super function it overrides:
	 * parameter count, parameter types and untyped parameters.
	 */
	public static final String ASSIGN_OBJECT_TO_TYPE_MSG = "You cannot assign \'Object\' to \'${0}\'. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String PARAMETERS_DO_NOT_MATCH_SUPER_MSG = "Different parameter count as super function. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String PARAMETERS_DO_NOT_MATCH_MSG = "Parameter have to be of type \'${0}\'. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String PARAMETERS_DO_NOT_MATCH_UNTYPED_MSG = "Parameter have to be untyped because super function has untyped parameter. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	/**
	 * The MUST variant names the function in ${0} and the required return type in ${1}. The MAY
	 * variant uses only ${0}.
	 */
	public static final String RETURNTYPES_DO_NOT_MATCH_MUST_MSG = "\'${0}\' must define a return value of type \"${1}\". Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String RETURNTYPES_DO_NOT_MATCH_MAY_MSG = "\'${0}\' may not define a return type. Found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String RETURNTYPES_DO_NOT_MATCH_MSG = "\'${0}\' have to be of type \'${1}\'. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String FUNCTION_WITHOUT_TYPE_MSG = "The ${0} \'${content}\' found at line ${line} column ${column} has no return type."; //$NON-NLS-1$
	/**
	 * The unnamed variant has no ${content} for a name, so it shows only the kind ${0} and the
	 * position.
	 */
	public static final String FUNCTION_ANNONYM_WITHOUT_TYPE_MSG = "The unnamed ${0} at line ${line} column ${column} has no return type."; //$NON-NLS-1$
	/**
	 * This is the only template here without ${line} and ${column}; it shows just the expected
	 * return type ${0}.
	 */
	public static final String MISSING_RETURN_STATEMENT_MSG = "The method should contain a return statement of type \'${0}\'"; //$NON-NLS-1$
	
	public static final String CONSTRUCTOR_WITH_TYPE_MSG = "A constructor could not have a return type. Found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String VARIABLE_WITHOUT_TYPE_MSG = "The ${0} has no type, found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String TYPES_ARE_NOT_COMPATIBLE_VOID_MSG = " You cannot assign anything to Void. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$

    /**
     * ${0} is the type of the value being assigned and ${1} is the target type. So ${0}=String
     * with ${1}=int reads You cannot assign 'String' to 'int'.
     */
    public static final String TYPES_ARE_NOT_COMPATIBLE_ASSIGN_MSG = "You cannot assign \'${0}\' to \'${1}\'. Found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
    public static final String TYPES_ARE_NOT_COMPATIBLE_HERE_MSG = "You cannot use \'${0}\' here. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String TYPES_ARE_NOT_COMPATIBLE_COMBINE_MSG = "You cannot combine \'${0}\' and \'${1}\'. Found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	
	/**
	 * The resolution failures name only the unresolved element through ${content}.
	 */
	public static final String IS_NOT_EPORTED_MSG = "Element '${content}' is not exported at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String IS_NOT_AVAILABLE_MSG = "Element '${content}' refers to an unavailable element in current Flex SDK at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String COULD_NOT_RESOLVE_TYPE_REFERENCE_MSG = "Could not resolve type reference to '${content}' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String COULD_NOT_RESOLVE_FILE_REFERENCE_MSG = "Could not resolve file reference to '${content}' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String COULD_NOT_RESOLVE_FUNCTION_MSG = "Could not resolve function \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String COULD_NOT_RESOLVE_PACKAGE_MSG = "Could not resolve package '${content}' at line ${line} column ${column}."; //$NON-NLS-1$
	
	/**
	 * ${content} appears twice here, so the same text fills both the variable name and the Found
	 * part.
	 */
	public static final String COULD_NOT_RESOLVE_VARIABLE_MSG = "Variable \'${content}\' is not declared. Found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	/**
	 * These two variants are for names that may still be valid at run time, as XML element names
	 * or dynamic members.
	 */
	public static final String COULD_NOT_RESOLVE_VARIABLE_IN_E4X_MSG = "Could not resolve variable (may be an XML element name) ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String COULD_NOT_RESOLVE_MEMBER_IN_DYNAMIC_MSG = "Could not resolve variable (may be a dynamic member) ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String COULD_NOT_RESOLVE_NAMESPACE_MSG = "Could not resolve namespace '${content}' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String COULD_NOT_RESOLVE_MXMLSTATE_MSG = "Could not resolve MXML state or state group '${content}' at line ${line} column ${column}."; //$NON-NLS-1$
	
	public static final String VARIABLE_NOT_ACCESSIBLE_MSG = "Variable \'${content}\' is not accessible, found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String FUNCTION_NOT_ACCESSIBLE_MSG = "Function \'${content}\' is not accessible, found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String TYPE_IS_NOT_VISIBLE_MSG = "\'${0}\' is not visible. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String GETTER_OR_SETTER_MAY_NOT_HAVE_SAME_NAME_AS_FIELD_MSG = "The ${0} may not have the same name as a getter or setter, found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String MORE_THAN_ONCE_MSG = "The ${0} is defined more than once, found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String VARIABLE_SHADOWS_FIELD_MSG = "The ${0} shadows a field, found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	/**
	 * ${0} appears twice, because the variable name is repeated after ${1}, the kind of element it
	 * clashes with.
	 */
	public static final String AMBIGUOUS_VARIABLE_NAME_MSG = "The variable name \'${0}\' is ambiguous because of ${1} \'${0}\', found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String REQUIRED_PARAMETERS_NOT_PERMITTED_AFTER_DEFAULT_MSG = "Required parameters are not allowed after default parameters, found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String NEVER_USED_MSG = "${0} is never used. Found \'${content}\' at line ${line} column ${column}."; //$NON-NLS-1$
	
	public static final String ACCESSOR_TYPES_MUST_MATCH_MSG = "Accessor types of getter and setter must match. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$

	public static final String INVALID_GETTER_PARAMETER_MSG = "Parameters for getters not allowed. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String INVALID_GETTER_RETURN_MSG = "Return value 'void' is not allowed for getters. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String INVALID_SETTER_PARAMETER_MSG = "Only one parameter is allowed for setters. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String INVALID_SETTER_RETURN_MSG = "Return values not allowed for setters. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String CLASS_EXTENDS_ITSELF_MSG = "The ${0} \'${content}\' could not extend itself, found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String TYPE_HIRARCHIE_BROKEN_MSG = "The inheritance hierarchy of the ${0} \'${content}\' is broken, found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String UNIMPLEMENTED_FUNCTION_MSG = "The ${0} \'${content}\' should implement the function \'${1}\', found at line ${line} column ${column}."; //$NON-NLS-1$
	/**
	 * STATEGROUPS_NOT_ALLOWED_MSG and STATES_NOT_ALLOWED_MSG have identical text, so only the
	 * constant used tells them apart.
	 */
	public static final String STATEGROUPS_NOT_ALLOWED_MSG = "The ${0} \'${content}\' is not allowed in \'${1}\', found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String STATES_NOT_ALLOWED_MSG = "The ${0} \'${content}\' is not allowed in \'${1}\', found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String ONLY_PUBLIC_ALLOWED_ON_IMPLEMENTED_METHODS_MSG = "Functions implemented from interface must be public, found at line ${line} column ${column}."; //$NON-NLS-1$

	/**
	 * ${content} is the implementing type, ${0} is the method, and ${1} and ${2} are the two
	 * sources that both declare it.
	 */
	public static final String AMBIGUOUS_FUNCTIONS_MSG = "The \'${content}\' can't implement ambiguous method \'${0}\' from \'${1}\' and \'${2}\', found at line ${line} column ${column}."; //$NON-NLS-1$

	/**
	 * ImportProblemGenerator uses the duplicate, unused and internal templates, and passes two
	 * extra strings for each. It passes one extra string for the ambiguous template and only the
	 * node for the unimported type template.
	 */
	public static final String DUPLICATE_IMPORT_MSG = "The ${0} \'${content}\' is defined more than once, found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String UNUSED_IMPORT_MSG = "The ${0} \'${content}\' is not used, found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String INTERNAL_IMPORT_MSG = "The ${0} \'${content}\' is internal and not visible, found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String UNIMPORTED_TYPE_MSG = "There is no import for ${content}. Found at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String AMBIGUOUS_IMPORT_MSG = "The import ${content} is ambiguous. Type can be used only full qualified. Found at line ${line} column ${column}."; //$NON-NLS-1$
	
	public static final String YOU_CAN_NOT_ASSIGN_TO_A_CONSTANT_MSG = "You can not assign to a constant. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String YOU_CAN_NOT_USE_BREAK_IN_THIS_CONTEXT_MSG = "You can not use \'break\' keyword in this context. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String NULL_MAY_NOT_ASSIGNED_HERE_MSG = "Assign \'${0}\' to a \'${1}\' is not allowed. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String SUPER_ONLY_ALLOWED_IN_CONSTRUCTOR_MSG = "Call \'super()\' is only allowed in constructors. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String THIS_AND_SUPER_NOT_ALLOWED_IN_STATIC_CONTEXT_MSG = "\'this\' and \'super\' are not allowed in static context. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
    
	/**
	 * ${1} supplies the access word: ${0}=size with ${1}=read reads Property 'size' is read only.
	 */
	public static final String PROPERTY_IS_READ_ONLY_MSG = "Property \'${0}\' is ${1} only. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
	public static final String ARGUMENTS_NOT_ALLOWED_MSG = "Value does not accept arguments. Found ${content} at line ${line} column ${column}."; //$NON-NLS-1$
}

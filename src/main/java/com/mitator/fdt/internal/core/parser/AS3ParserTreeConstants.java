/*
 * Assigns a fixed int id to each kind of syntax-tree node the parser builds, and keeps a name
 * table indexed by those ids. The two parts are parallel: for every constant, jjtNodeName at that
 * index holds the matching kind name. For example, jjtNodeName[JJTCASE] (58) is "Case" and
 * jjtNodeName[JJTPTCONSTANT] (151) is "PTConstant". As interface fields, all members are
 * implicitly public, static and final, so any class that implements the interface can use them
 * unqualified.
 */
package com.mitator.fdt.internal.core.parser;

public interface AS3ParserTreeConstants
{
	/**
	 * Id 0 is paired with the name "void" rather than a real construct, and every other kind
	 * counts up from 1 without gaps.
	 */
	public int JJTVOID = 0;

	/**
	 * The id for the tree's top node, whose class ASTAS3Root appears below under the same name as
	 * jjtNodeName[1].
	 */
	public int JJTAS3ROOT = 1;

	public int JJTPACKAGEDECLARATION = 2;

	public int JJTBLOCK = 3;

	public int JJTPACKAGEBODY = 4;

	public int JJTPACKAGENAME = 5;

	public int JJTIMPORTDECLARATIONS = 6;

	public int JJTIMPORTDECLARATION = 7;

	public int JJTIMPORTNAME = 8;

	public int JJTCLASSDECLARATION = 9;

	public int JJTINTERFACEDECLARATION = 10;

	public int JJTFUNCTIONDECLARATION = 11;

	public int JJTFUNCTIONNAME = 12;

	public int JJTNAMESPACEDECLARATION = 13;

	public int JJTNAMESPACEURL = 14;

	public int JJTMODIFIERNAME = 15;

	public int JJTNAMESPACENAME = 16;

	/**
	 * The ids follow their own sequence and do not group related kinds;
	 * JJTCONDITIONALCOMPILATIONBLOCK (17) sits between namespace and field kinds, and
	 * JJTCOMPILATIONCONDITION comes much later, at 52.
	 */
	public int JJTCONDITIONALCOMPILATIONBLOCK = 17;

	public int JJTFIELDDECLARATION = 18;

	public int JJTGETTERDECLARATION = 19;

	public int JJTSETTERDECLARATION = 20;

	public int JJTMETHODDECLARATION = 21;

	public int JJTVARIABLEDECLARATION = 22;

	public int JJTMODIFIERS = 23;

	public int JJTTYPENAME = 24;

	public int JJTTYPEREFERENCE = 25;

	/**
	 * JJTMXMLSTATE (26) and JJTMXMLSTATES (29) are not next to each other, so code must never
	 * assume that a kind's plural form has the following id.
	 */
	public int JJTMXMLSTATE = 26;

	public int JJTVECTORACCESS = 27;

	public int JJTIMPLEMENTSTYPES = 28;

	public int JJTMXMLSTATES = 29;

	public int JJTSTANDALONETYPEREFERENCE = 30;

	public int JJTSTANDALONETYPEREFERENCEWRAP = 31;

	public int JJTSTANDALONEIMPLEMENTSTYPES = 32;

	public int JJTCLASSBODY = 33;

	public int JJTINTERFACEBODY = 34;

	public int JJTMETADATALIST = 35;

	public int JJTCOMPONENTSETUP = 36;

	public int JJTMETADATANAME = 37;

	public int JJTMETADATAPARAMETER = 38;

	public int JJTMETADATAPARAMETERNAME = 39;

	public int JJTMETADATAPARAMETERINITIALISER = 40;

	public int JJTEXTENDSTYPES = 41;

	public int JJTVARIABLEDECLARATIONS = 42;

	public int JJTAS3VARIABLEDECLARATOR = 43;

	public int JJTPARAMETERS = 44;

	public int JJTPARAMETERLIST = 45;

	public int JJTPARAMETER = 46;

	public int JJTVARIABLENAME = 47;

	public int JJTRETURNTYPE = 48;

	public int JJTSTATEMENTLIST = 49;

	public int JJTSTATEMENT = 50;

	public int JJTLABEL = 51;

	public int JJTCOMPILATIONCONDITION = 52;

	public int JJTDEFAULTXMLNAMESPACESTATEMENT = 53;

	public int JJTINCLUDESTATEMENT = 54;

	public int JJTINCLUDENAME = 55;

	public int JJTEMPTYSTATEMENT = 56;

	public int JJTSWITCHSTATEMENT = 57;

	public int JJTCASE = 58;

	public int JJTIFSTATEMENT = 59;

	public int JJTELSE = 60;

	public int JJTWITHSTATEMENT = 61;

	public int JJTWHILESTATEMENT = 62;

	public int JJTDOSTATEMENT = 63;

	public int JJTFORSTATEMENT = 64;

	/**
	 * JJTPRIMARYEXPRESSION (65) and JJTPRIMARYEXPRESSIONPREFIX (99) are far apart, and JJTLITERAL
	 * (66) differs from JJTCONSTANTLITERAL (110) and JJTLABELLITERAL (72), so each check must
	 * compare against the exact constant.
	 */
	public int JJTPRIMARYEXPRESSION = 65;

	public int JJTLITERAL = 66;

	public int JJTFOREACHINSTATEMENT = 67;

	public int JJTFORINIT = 68;

	public int JJTFORUPDATE = 69;

	public int JJTSTATEMENTEXPRESSIONLIST = 70;

	public int JJTFORINSTATEMENT = 71;

	public int JJTLABELLITERAL = 72;

	public int JJTBREAKSTATEMENT = 73;

	public int JJTCONTINUESTATEMENT = 74;

	public int JJTRETURNSTATEMENT = 75;

	public int JJTTHROWSTATEMENT = 76;

	public int JJTTRYSTATEMENT = 77;

	public int JJTCATCHES = 78;

	public int JJTCATCH = 79;

	public int JJTERRORDECLARATOR = 80;

	public int JJTFINALLY = 81;

	public int JJTUSESTATEMENT = 82;

	public int JJTEXPRESSIONWRAP = 83;

	/**
	 * Ids 84 to 98 name the expression kinds in the usual operator-precedence order, from
	 * assignment down to postfix; the numbers only index names and carry no precedence of their
	 * own.
	 */
	public int JJTASSIGNMENT = 84;

	public int JJTCONDITIONALEXPRESSION = 85;

	public int JJTCONDITIONALOREXPRESSION = 86;

	public int JJTCONDITIONALANDEXPRESSION = 87;

	public int JJTINCLUSIVEOREXPRESSION = 88;

	public int JJTEXCLUSIVEOREXPRESSION = 89;

	public int JJTANDEXPRESSION = 90;

	public int JJTEQUALITYEXPRESSION = 91;

	public int JJTRELATIONALEXPRESSION = 92;

	public int JJTSHIFTEXPRESSION = 93;

	public int JJTADDITIVEEXPRESSION = 94;

	public int JJTMULTIPLICATIVEEXPRESSION = 95;

	public int JJTINSTANCEOFEXPRESSION = 96;

	public int JJTUNARYEXPRESSION = 97;

	public int JJTPOSTFIXEXPRESSION = 98;

	public int JJTPRIMARYEXPRESSIONPREFIX = 99;

	public int JJTTYPEOF = 100;

	public int JJTDELETE = 101;

	public int JJTARRAYINITIALIZER = 102;

	public int JJTARRAYINITIALIZERCONTENT = 103;

	public int JJTOBJECTINITIALISER = 104;

	public int JJTOBJECTINITIALISERVARIABLE = 105;

	public int JJTANONYMOUSFUNCTION = 106;

	public int JJTARRAYELEMENTACCESS = 107;

	public int JJTCATCHALLEXPRESSION = 108;

	public int JJTPRIMARYSUFFIXMEMBEREXPRESSION = 109;

	public int JJTCONSTANTLITERAL = 110;

	public int JJTBOOLEANLITERAL = 111;

	public int JJTNULLLITERAL = 112;

	public int JJTARGUMENTS = 113;

	public int JJTARGUMENTLIST = 114;

	public int JJTNAMESPACEQUALIFIER = 115;

	/**
	 * Ids 116 to 132 cover the XML-related kinds, such as tags, attributes, text, CDATA and
	 * comments, with JJTE4XATTRIBUTE as the first of them.
	 */
	public int JJTE4XATTRIBUTE = 116;

	public int JJTXMLACCESSOR = 117;

	public int JJTXMLNODE = 118;

	public int JJTXMLSUBEXPRESSION = 119;

	public int JJTXMLCOMPLETETAG = 120;

	public int JJTXMLOPENTAG = 121;

	public int JJTXMLCLOSETAG = 122;

	public int JJTXMLNAMESPACENAME = 123;

	public int JJTXMLTAGNAME = 124;

	public int JJTXMLTEXT = 125;

	public int JJTXMLATTRIBUTE = 126;

	public int JJTXMLATTRIBUTENAME = 127;

	public int JJTXMLATTRIBUTEVALUE = 128;

	public int JJTXMLCDATATAG = 129;

	public int JJTXMLCOMMENTTAG = 130;

	public int JJTXMLCOMMENTTEXT = 131;

	public int JJTXMLCDATATEXT = 132;

	public int JJTREGULAREXPRESSIONLITERAL = 133;

	public int JJTALLOCATIONEXPRESSION = 134;

	/**
	 * Ids 135 to 151 form the group whose names begin with "PT"; they are the last ids, so a new
	 * kind added after them keeps every existing id unchanged.
	 */
	public int JJTPTEXPRESSION = 135;

	public int JJTPTOREXPRESSION = 136;

	public int JJTPTANDEXPRESSION = 137;

	public int JJTPTBOOLEXPRESSION = 138;

	public int JJTPTNEGBOOLLITERAL = 139;

	public int JJTPTBOOLLITERAL = 140;

	public int JJTPTVALEXPRESSION = 141;

	public int JJTPTSUMEXPRESSION = 142;

	public int JJTPTPRODUCTEXPRESSION = 143;

	public int JJTPTFACTOREXPRESSION = 144;

	public int JJTPTMINUSLITERAL = 145;

	public int JJTPTLITERAL = 146;

	public int JJTPTCALL = 147;

	public int JJTPTARGUMENTS = 148;

	public int JJTPTVARIABLE = 149;

	public int JJTPTNAME = 150;

	/**
	 * JJTPTCONSTANT is the highest id, 151, and it indexes the last entry of jjtNodeName.
	 */
	public int JJTPTCONSTANT = 151;

	/**
	 * The table is indexed by node id, so its order must match the constants exactly; inserting a
	 * kind in the middle means shifting every later constant and this array together, or lookups
	 * return the wrong name. The array reference is final but its elements can still be assigned.
	 */
	public String[] jjtNodeName = {"void", "AS3Root", "PackageDeclaration",
			"Block", "PackageBody", "PackageName", "ImportDeclarations",
			"ImportDeclaration", "ImportName", "ClassDeclaration",
			"InterfaceDeclaration", "FunctionDeclaration", "FunctionName",
			"NamespaceDeclaration", "NamespaceURL", "ModifierName",
			"NamespaceName", "ConditionalCompilationBlock", "FieldDeclaration",
			"GetterDeclaration", "SetterDeclaration", "MethodDeclaration",
			"VariableDeclaration", "Modifiers", "TypeName", "TypeReference",
			"MxmlState", "VectorAccess", "ImplementsTypes", "MxmlStates",
			"StandaloneTypeReference", "StandaloneTypeReferenceWrap",
			"StandaloneImplementsTypes", "ClassBody", "InterfaceBody",
			"MetadataList", "ComponentSetup", "MetadataName",
			"MetadataParameter", "MetadataParameterName",
			"MetadataParameterInitialiser", "ExtendsTypes",
			"VariableDeclarations", "AS3VariableDeclarator", "Parameters",
			"ParameterList", "Parameter", "VariableName", "ReturnType",
			"StatementList", "Statement", "Label", "CompilationCondition",
			"DefaultXMLNamespaceStatement", "IncludeStatement", "IncludeName",
			"EmptyStatement", "SwitchStatement", "Case", "IfStatement", "Else",
			"WithStatement", "WhileStatement", "DoStatement", "ForStatement",
			"PrimaryExpression", "Literal", "ForEachInStatement", "ForInit",
			"ForUpdate", "StatementExpressionList", "ForInStatement",
			"LabelLiteral", "BreakStatement", "ContinueStatement",
			"ReturnStatement", "ThrowStatement", "TryStatement", "Catches",
			"Catch", "ErrorDeclarator", "Finally", "UseStatement",
			"ExpressionWrap", "Assignment", "ConditionalExpression",
			"ConditionalOrExpression", "ConditionalAndExpression",
			"InclusiveOrExpression", "ExclusiveOrExpression", "AndExpression",
			"EqualityExpression", "RelationalExpression", "ShiftExpression",
			"AdditiveExpression", "MultiplicativeExpression",
			"InstanceOfExpression", "UnaryExpression", "PostfixExpression",
			"PrimaryExpressionPrefix", "TypeOf", "Delete", "ArrayInitializer",
			"ArrayInitializerContent", "ObjectInitialiser",
			"ObjectInitialiserVariable", "AnonymousFunction",
			"ArrayElementAccess", "CatchAllExpression",
			"PrimarySuffixMemberExpression", "ConstantLiteral",
			"BooleanLiteral", "NullLiteral", "Arguments", "ArgumentList",
			"NamespaceQualifier", "E4XAttribute", "XMLAccessor", "XMLNode",
			"XMLSubexpression", "XMLCompleteTag", "XMLOpenTag", "XMLCloseTag",
			"XMLNamespaceName", "XMLTagName", "XMLText", "XMLAttribute",
			"XMLAttributeName", "XMLAttributeValue", "XMLCDATATag",
			"XMLCommentTag", "XMLCommentText", "XMLCDATAText",
			"RegularExpressionLiteral", "AllocationExpression", "PTExpression",
			"PTOrExpression", "PTAndExpression", "PTBoolExpression",
			"PTNegBoolLiteral", "PTBoolLiteral", "PTValExpression",
			"PTSumExpression", "PTProductExpression", "PTFactorExpression",
			"PTMinusLiteral", "PTLiteral", "PTCall", "PTArguments",
			"PTVariable", "PTName", "PTConstant",};
}

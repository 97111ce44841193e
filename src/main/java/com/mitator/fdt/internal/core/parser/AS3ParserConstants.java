/*
 * Token kinds, lexical state numbers and token display texts for the AS3 parser. Kind constants
 * are indices into tokenImage, so tokenImage[AS], at index 19, is the quoted text as. Lexical
 * states use a separate numbering that starts again at 0.
 */
package com.mitator.fdt.internal.core.parser;

/**
 * Classes that implement this interface can use the constants without qualification.
 */
public interface AS3ParserConstants {

  /**
   * Kind 0 marks the end of input. Kinds 1 to 10 and kind 18 have tokenImage entries but no named
   * constant here.
   */
  int EOF = 0;
  /**
   * IGNORE and IGNORE_END share the same image, as do FORMAL_COMMENT and MULTI_LINE_COMMENT, so
   * only the kind number tells them apart.
   */
  int IGNORE = 11;
  int NEWLINE = 12;
  int PRECOMPILER_COMMAND = 13;
  int SINGLE_LINE_COMMENT = 14;
  int FORMAL_COMMENT = 15;
  int MULTI_LINE_COMMENT = 16;
  int IGNORE_END = 17;
  /**
   * Keyword kinds run contiguously from AS at 19 to WITH at 70.
   */
  int AS = 19;
  int BREAK = 20;
  int CASE = 21;
  int CATCH = 22;
  int CLASS = 23;
  int CONST = 24;
  int CONTINUE = 25;
  /**
   * The leading underscore keeps the keyword kind for default apart from the lexical state DEFAULT
   * further down, since one interface cannot declare two fields with the same name.
   */
  int _DEFAULT = 26;
  /**
   * A single kind covers the two-word text default xml.
   */
  int DEFAULT_XML = 27;
  int DELETE = 28;
  int DO = 29;
  int DYNAMIC = 30;
  int ELSE = 31;
  int EXTENDS = 32;
  int FALSE = 33;
  int FINALLY = 34;
  int FINAL = 35;
  int FOR = 36;
  int FUNCTION = 37;
  int IF = 38;
  int IMPLEMENTS = 39;
  int IMPORT = 40;
  int IN = 41;
  int INCLUDE = 42;
  int INSTANCEOF = 43;
  int INTERFACE = 44;
  int INTERNAL = 45;
  int IS = 46;
  int NAMESPACE = 47;
  int NATIVE = 48;
  int NEW = 49;
  int NULL = 50;
  int OVERRIDE = 51;
  int PACKAGE = 52;
  int PRIVATE = 53;
  int PUBLIC = 54;
  int PROTECTED = 55;
  int RETURN = 56;
  int STATIC = 57;
  int SUPER = 58;
  int SWITCH = 59;
  int THIS = 60;
  int THROW = 61;
  int TRUE = 62;
  int TRY = 63;
  int TYPEOF = 64;
  int USE = 65;
  int VAR = 66;
  int VIRTUAL = 67;
  int VOID = 68;
  int WHILE = 69;
  int WITH = 70;
  /**
   * Kinds 71 to 84 cover literals and identifiers. Their tokenImage entries in angle brackets name
   * a class of text rather than a fixed spelling.
   */
  int INTEGER_LITERAL = 71;
  int DECIMAL_LITERAL = 72;
  int HEX_LITERAL = 73;
  int OCTAL_LITERAL = 74;
  int FLOATING_POINT_LITERAL = 75;
  int EXPONENT = 76;
  int CHARACTER_LITERAL = 77;
  int STRING_LITERAL = 78;
  int BOM = 79;
  int REGEX = 80;
  int CDATA_OPEN = 81;
  int IDENTIFIER = 82;
  int LETTER = 83;
  int DIGIT = 84;
  /**
   * Punctuation and operators run from 85 to 142, and each image is the exact character sequence.
   */
  int RBRACKET = 85;
  int LPAREN = 86;
  int RPAREN = 87;
  int RBRACE = 88;
  int LBRACKET = 89;
  int SEMICOLON = 90;
  int COMMA = 91;
  int DOT = 92;
  int DOUBLEDOT = 93;
  int TRIPPLEDOT = 94;
  int LT = 95;
  int SLASH_LT = 96;
  int LBRACE = 97;
  int XML_COMMENT_START = 98;
  int XML_COMMENT_END = 99;
  int AT = 100;
  int COLON = 101;
  int MINUS = 102;
  int ASSIGN = 103;
  int BANG = 104;
  int TILDE = 105;
  int HOOK = 106;
  int DOUBLECOLON = 107;
  int EQ = 108;
  int SEQ = 109;
  int NE = 110;
  int SNE = 111;
  int SC_OR = 112;
  int INCR = 113;
  int DECR = 114;
  int PLUS = 115;
  int STAR = 116;
  int SLASH = 117;
  int BIT_OR = 118;
  int XOR = 119;
  int REM = 120;
  int PLUSASSIGN = 121;
  int MINUSASSIGN = 122;
  int STARASSIGN = 123;
  int SLASHASSIGN = 124;
  int ORASSIGN = 125;
  int ORORASSIGN = 126;
  int XORASSIGN = 127;
  int REMASSIGN = 128;
  int GT = 129;
  int SLASH_GT = 130;
  int LE = 131;
  int GE = 132;
  int SC_AND = 133;
  int BIT_AND = 134;
  int LSHIFT = 135;
  int RSIGNEDSHIFT = 136;
  int RUNSIGNEDSHIFT = 137;
  int ANDASSIGN = 138;
  int ANDANDASSIGN = 139;
  int LSHIFTASSIGN = 140;
  int RSIGNEDSHIFTASSIGN = 141;
  int RUNSIGNEDSHIFTASSIGN = 142;
  /**
   * MXML_ kinds are the operators spelled with XML entities, such as &lt;= for <=. This is how
   * they appear when script sits inside XML markup.
   */
  int MXML_LT = 143;
  /**
   * Each MXML kind mirrors one plain operator, in the same order from LT, GT, LE and GE through
   * RUNSIGNEDSHIFTASSIGN. The gap between the numbers varies (LT 95 to 143 is 48, GT 129 to 144 is
   * 15), so any mapping has to go by name.
   */
  int MXML_GT = 144;
  int MXML_LE = 145;
  int MXML_GE = 146;
  int MXML_SC_AND = 147;
  int MXML_BIT_AND = 148;
  int MXML_LSHIFT = 149;
  int MXML_RSIGNEDSHIFT = 150;
  int MXML_RUNSIGNEDSHIFT = 151;
  int MXML_ANDASSIGN = 152;
  int MXML_ANDANDASSIGN = 153;
  int MXML_LSHIFTASSIGN = 154;
  int MXML_RSIGNEDSHIFTASSIGN = 155;
  int MXML_RUNSIGNEDSHIFTASSIGN = 156;
  /**
   * XML_TEXT, CDATA_TEXT and XML_COMMENT close the named kinds. The last tokenImage entry, at
   * index 160, has no named constant.
   */
  int XML_TEXT = 157;
  int CDATA_TEXT = 158;
  int XML_COMMENT = 159;

  /**
   * These are lexical states, not token kinds: DEFAULT shares the value 0 with EOF, but the two
   * belong to different numberings.
   */
  int DEFAULT = 0;
  int IN_FORMAL_COMMENT = 1;
  int IN_MULTI_LINE_COMMENT = 2;
  int IN_IGNORE = 3;
  int IN_PRECOMPILER_COMMAND = 4;
  int IN_SINGLE_LINE_COMMENT = 5;
  int IN_REGEX = 6;
  int IN_XMLTEXT = 7;
  int IN_CDATATEXT = 8;
  int IN_XMLCOMMENT = 9;

  /**
   * Indexed by token kind, with 161 entries from 0 to 160. Quoted entries are literal spellings
   * and bracketed ones name token classes, so the array must stay aligned with the kind constants
   * whenever either changes.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\u00a0\"",
    "\"\\t\"",
    "\"\\f\"",
    "\"\\ufeff\"",
    "\"\\u00ef\"",
    "\"\\u00bb\"",
    "\"\\u00bf\"",
    "<token of kind 9>",
    "\"/*\"",
    "\"/*FDT_IGNORE*/\"",
    "<NEWLINE>",
    "<PRECOMPILER_COMMAND>",
    "<SINGLE_LINE_COMMENT>",
    "\"*/\"",
    "\"*/\"",
    "\"/*FDT_IGNORE*/\"",
    "<token of kind 18>",
    "\"as\"",
    "\"break\"",
    "\"case\"",
    "\"catch\"",
    "\"class\"",
    "\"const\"",
    "\"continue\"",
    "\"default\"",
    "\"default xml\"",
    "\"delete\"",
    "\"do\"",
    "\"dynamic\"",
    "\"else\"",
    "\"extends\"",
    "\"false\"",
    "\"finally\"",
    "\"final\"",
    "\"for\"",
    "\"function\"",
    "\"if\"",
    "\"implements\"",
    "\"import\"",
    "\"in\"",
    "\"include\"",
    "\"instanceof\"",
    "\"interface\"",
    "\"internal\"",
    "\"is\"",
    "\"namespace\"",
    "\"native\"",
    "\"new\"",
    "\"null\"",
    "\"override\"",
    "\"package\"",
    "\"private\"",
    "\"public\"",
    "\"protected\"",
    "\"return\"",
    "\"static\"",
    "\"super\"",
    "\"switch\"",
    "\"this\"",
    "\"throw\"",
    "\"true\"",
    "\"try\"",
    "\"typeof\"",
    "\"use\"",
    "\"var\"",
    "\"virtual\"",
    "\"void\"",
    "\"while\"",
    "\"with\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<OCTAL_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<EXPONENT>",
    "<CHARACTER_LITERAL>",
    "<STRING_LITERAL>",
    "<BOM>",
    "<REGEX>",
    "\"<![CDATA[\"",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "\"]\"",
    "\"(\"",
    "\")\"",
    "\"}\"",
    "\"[\"",
    "\";\"",
    "\",\"",
    "\".\"",
    "\"..\"",
    "\"...\"",
    "\"<\"",
    "\"</\"",
    "\"{\"",
    "\"<!--\"",
    "\"-->\"",
    "\"@\"",
    "\":\"",
    "\"-\"",
    "\"=\"",
    "\"!\"",
    "\"~\"",
    "\"?\"",
    "\"::\"",
    "\"==\"",
    "\"===\"",
    "\"!=\"",
    "\"!==\"",
    "\"||\"",
    "\"++\"",
    "\"--\"",
    "\"+\"",
    "\"*\"",
    "\"/\"",
    "\"|\"",
    "\"^\"",
    "\"%\"",
    "\"+=\"",
    "\"-=\"",
    "\"*=\"",
    "\"/=\"",
    "\"|=\"",
    "\"||=\"",
    "\"^=\"",
    "\"%=\"",
    "\">\"",
    "\"/>\"",
    "\"<=\"",
    "\">=\"",
    "\"&&\"",
    "\"&\"",
    "\"<<\"",
    "\">>\"",
    "\">>>\"",
    "\"&=\"",
    "\"&&=\"",
    "\"<<=\"",
    "\">>=\"",
    "\">>>=\"",
    "\"&lt;\"",
    "\"&gt;\"",
    "\"&lt;=\"",
    "\"&gt;=\"",
    "\"&amp;&amp;\"",
    "\"&amp;\"",
    "\"&lt;&lt;\"",
    "\"&gt;&gt;\"",
    "\"&gt;&gt;&gt;\"",
    "\"&amp;=\"",
    "\"&amp;&amp;=\"",
    "\"&lt;&lt;=\"",
    "\"&gt;&gt;=\"",
    "\"&gt;&gt;&gt;=\"",
    "<XML_TEXT>",
    "<CDATA_TEXT>",
    "<XML_COMMENT>",
    "\"${\"",
  };

}

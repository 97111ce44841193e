package com.mitator.fdt.core.mxml.parser;

import com.mitator.fdt.core.parser.IErrorHandlingStrategy;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.DFA;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.RewriteRuleTokenStream;
import org.antlr.runtime.tree.TreeAdaptor;

public class MXMLParser extends AbstractMXMLParser
{
	public static final String[] tokenNames = new String[]
		{ "<invalid>", "<EOR>", "<DOWN>", "<UP>", "NEWLINE", "WHITESPACE",
				"SINGLE_LINE_COMMENT", "MULTI_LINE_COMMENT",
				"PRECOMPILER_COMMAND", "ESCAPE_SEQUENCE", "CHARACTER_LITERAL",
				"STRING_LITERAL", "LETTER", "DIGIT", "DECIMAL_LITERAL",
				"HEX_LITERAL", "OCTAL_LITERAL", "INTEGER_LITERAL", "EXPONENT",
				"FLOATING_POINT_LITERAL", "PACKAGE", "IF", "ELSE", "LBRACE",
				"RBRACE", "LBRACKET", "RBRACKET", "LPAREN", "RPAREN", "DOT",
				"DOUBLEDOT", "TRIPPLEDOT", "COMMA", "COLON", "DOUBLECOLON",
				"SEMICOLON", "LESS", "MORE", "EQLESS", "EQMORE", "SHIFTLEFT",
				"SHIFTRIGHT", "SHIFTSHIFTRIGHT", "MUL", "DIV", "MOD", "ADD",
				"SUB", "INC", "DEC", "TILDE", "EQUALS", "MULEQ", "EQUALSEQUALS",
				"EQEQEQ", "NOTEQUALS", "NOTEQEQ", "DIVEQ", "MODEQ", "ADDEQ",
				"SUBEQ", "SLEQ", "SREQ", "SRREQ", "ANDEQ", "ANDANDEQ", "XOREQ",
				"OREQ", "OROREQ", "BANG", "HOOK", "OR", "OROR", "EXOR", "AND",
				"ANDAND", "IMPORT", "BREAK", "CONTINUE", "RETURN", "THROW",
				"SWITCH", "CASE", "DEFAULT", "WITH", "WHILE", "DO", "TRY",
				"CATCH", "FINALLY", "FOR", "VAR", "IN", "IS", "AS", "USE",
				"NAMESPACE", "INCLUDE", "CLASS", "EXTENDS", "IMPLEMENTS",
				"INTERFACE", "FUNCTION", "VOID", "CONST", "NATIVE", "INTERNAL",
				"PUBLIC", "PROTECTED", "PRIVATE", "DYNAMIC", "STATIC",
				"OVERRIDE", "FINAL", "GET", "SET", "NEW", "TRUE", "FALSE",
				"INSTANCEOF", "TYPEOF", "DELETE", "THIS", "SUPER", "ID",
				"RegEx_ESCAPE_SEQUENCE", "RegEx", "XML_ID", "MXMLSTATE", "ST",
				"BT", "XML_TEXT", "XML_COMMENT", "CDATA", "XML_HEAD",
				"COMPILATION_UNIT", "XML_NODE", "COMPLETE_TAG", "HEADER_TAG",
				"OPEN_TAG", "CLOSE_TAG", "PARAMETER", "POSTFIX", "VALUE" };
	public static final int FUNCTION = 102;
	public static final int PACKAGE = 20;
	public static final int INTERNAL = 106;
	public static final int XML_ID = 127;
	public static final int CDATA = 133;
	public static final int EXPONENT = 18;
	public static final int SRREQ = 63;
	public static final int POSTFIX = 142;
	public static final int WHILE = 85;
	public static final int SHIFTSHIFTRIGHT = 42;
	public static final int LETTER = 12;
	public static final int MOD = 45;
	public static final int CONST = 104;
	public static final int XOREQ = 66;
	public static final int CASE = 82;
	public static final int NEW = 116;
	public static final int OROREQ = 68;
	public static final int DO = 86;
	public static final int HOOK = 70;
	public static final int EQUALS = 51;
	public static final int DOUBLEDOT = 30;
	public static final int EOF = -1;
	public static final int BREAK = 77;
	public static final int LBRACKET = 25;
	public static final int FINAL = 113;
	public static final int RPAREN = 28;
	public static final int INC = 48;
	public static final int NOTEQEQ = 56;
	public static final int IMPORT = 76;
	public static final int STRING_LITERAL = 11;
	public static final int FLOATING_POINT_LITERAL = 19;
	public static final int COMPILATION_UNIT = 135;
	public static final int INCLUDE = 97;
	public static final int PARAMETER = 141;
	public static final int EQMORE = 39;
	public static final int THIS = 122;
	public static final int LESS = 36;
	public static final int RETURN = 79;
	public static final int PRECOMPILER_COMMAND = 8;
	public static final int GET = 114;
	public static final int VAR = 91;
	public static final int VOID = 103;
	public static final int SUPER = 123;
	public static final int RegEx = 126;
	public static final int SLEQ = 61;
	public static final int RBRACE = 24;
	public static final int OROR = 72;
	public static final int STATIC = 111;
	public static final int PRIVATE = 109;
	public static final int SWITCH = 81;
	public static final int ELSE = 22;
	public static final int XML_NODE = 136;
	public static final int NATIVE = 105;
	public static final int CHARACTER_LITERAL = 10;
	public static final int WHITESPACE = 5;
	public static final int SEMICOLON = 35;
	public static final int DELETE = 121;
	public static final int VALUE = 143;
	public static final int MUL = 43;
	public static final int TRY = 87;
	public static final int NAMESPACE = 96;
	public static final int MORE = 37;
	public static final int RegEx_ESCAPE_SEQUENCE = 125;
	public static final int TYPEOF = 120;
	public static final int INTEGER_LITERAL = 17;
	public static final int OR = 71;
	public static final int ANDEQ = 64;
	public static final int ADDEQ = 59;
	public static final int USE = 95;
	public static final int TRIPPLEDOT = 31;
	public static final int CATCH = 88;
	public static final int FALSE = 118;
	public static final int DECIMAL_LITERAL = 14;
	public static final int THROW = 80;
	public static final int DYNAMIC = 110;
	public static final int OPEN_TAG = 139;
	public static final int PROTECTED = 108;
	public static final int DEC = 49;
	public static final int MXMLSTATE = 128;
	public static final int CLASS = 98;
	public static final int SINGLE_LINE_COMMENT = 6;
	public static final int EXOR = 73;
	public static final int DIVEQ = 57;
	public static final int LBRACE = 23;
	public static final int SUBEQ = 60;
	public static final int SHIFTLEFT = 40;
	public static final int FOR = 90;
	public static final int SUB = 47;
	public static final int ID = 124;
	public static final int AND = 74;
	public static final int LPAREN = 27;
	public static final int IF = 21;
	public static final int SREQ = 62;
	public static final int ANDAND = 75;
	public static final int COMPLETE_TAG = 137;
	public static final int ESCAPE_SEQUENCE = 9;
	public static final int AS = 94;
	public static final int ANDANDEQ = 65;
	public static final int XML_COMMENT = 132;
	public static final int IN = 92;
	public static final int IMPLEMENTS = 100;
	public static final int CONTINUE = 78;
	public static final int COMMA = 32;
	public static final int OREQ = 67;
	public static final int IS = 93;
	public static final int SHIFTRIGHT = 41;
	public static final int TILDE = 50;
	public static final int HEX_LITERAL = 15;
	public static final int MULEQ = 52;
	public static final int MODEQ = 58;
	public static final int DIGIT = 13;
	public static final int RBRACKET = 26;
	public static final int DOT = 29;
	public static final int WITH = 84;
	public static final int ADD = 46;
	public static final int DOUBLECOLON = 34;
	public static final int EQUALSEQUALS = 53;
	public static final int BT = 130;
	public static final int EQEQEQ = 54;
	public static final int DEFAULT = 83;
	public static final int OCTAL_LITERAL = 16;
	public static final int NOTEQUALS = 55;
	public static final int CLOSE_TAG = 140;
	public static final int SET = 115;
	public static final int ST = 129;
	public static final int BANG = 69;
	public static final int INSTANCEOF = 119;
	public static final int XML_TEXT = 131;
	public static final int XML_HEAD = 134;
	public static final int TRUE = 117;
	public static final int MULTI_LINE_COMMENT = 7;
	public static final int COLON = 33;
	public static final int EQLESS = 38;
	public static final int NEWLINE = 4;
	public static final int FINALLY = 89;
	public static final int OVERRIDE = 112;
	public static final int INTERFACE = 101;
	public static final int DIV = 44;
	public static final int HEADER_TAG = 138;
	public static final int PUBLIC = 107;
	public static final int EXTENDS = 99;

	public MXMLParser(TokenStream input)
	{
		this(input, new RecognizerSharedState());
	}

	public MXMLParser(TokenStream input, RecognizerSharedState state)
	{
		super(input, state);
	}

	protected TreeAdaptor adaptor = new CommonTreeAdaptor();

	public void setTreeAdaptor(TreeAdaptor adaptor)
	{
		this.adaptor = adaptor;
	}

	public TreeAdaptor getTreeAdaptor()
	{
		return adaptor;
	}

	@Override
	public String[] getTokenNames()
	{
		return tokenNames;
	}

	public String getGrammarFileName()
	{
		return "C:\\WS\\fdt4Head\\com.mitator.fdt.core.mxml\\src\\com\\mitator\\fdt\\core\\mxml\\parser\\MXMLParser.g";
	}

	public MXMLParser(TokenStream input,
			IErrorHandlingStrategy errorHandlingStrategy)
	{
		super(input, errorHandlingStrategy);
	}

	public static class compilationUnit_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// compilationUnit : e= EOF | e1= xmlEmptyTag | ( xmlSubTag )* | xmlHeaderTag ( xmlSubTag )*
	@Override
	public final compilationUnit_return compilationUnit()
			throws RecognitionException
	{
		compilationUnit_return retval = new compilationUnit_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token e = null;
		xmlEmptyTag_return e1 = null;

		xmlSubTag_return e3 = null;

		xmlHeaderTag_return e4 = null;

		xmlSubTag_return xmlSubTag1 = null;

		RewriteRuleTokenStream stream_EOF = new RewriteRuleTokenStream(adaptor,
				"token EOF");
		RewriteRuleSubtreeStream stream_xmlHeaderTag = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlHeaderTag");
		RewriteRuleSubtreeStream stream_xmlSubTag = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlSubTag");
		RewriteRuleSubtreeStream stream_xmlEmptyTag = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlEmptyTag");
		try
		{
			int alt3 = 4;
			switch (input.LA(1))
			{
				case EOF:
					int LA3_1 = input.LA(2);

					if (LA3_1 == EOF)
					{
						alt3 = 1;

					}
					else
					{
						NoViableAltException nvae = new NoViableAltException(
								"", 3, 1, input);

						throw nvae;
					}
				break;
				case ST:
					switch (input.LA(2))
					{
						case BT:
						case DIV:
							alt3 = 2;
						break;
						case HOOK:
							alt3 = 4;
						break;
						case XML_ID:
							alt3 = 3;
						break;
						default:
							NoViableAltException nvae = new NoViableAltException(
									"", 3, 2, input);

							throw nvae;
					}
				break;
				case CDATA:
				case XML_COMMENT:
					alt3 = 3;
				break;
				default:
					NoViableAltException nvae = new NoViableAltException("", 3,
							0, input);

					throw nvae;
			}

			switch (alt3)
			{
				case 1:
				{
					e = (Token)match(input, EOF, FOLLOW_EOF_in_compilationUnit117);
					stream_EOF.add(e);

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor.create(
								COMPILATION_UNIT, e), root_1);

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;
				case 2:
				{
					pushFollow(FOLLOW_xmlEmptyTag_in_compilationUnit134);
					e1 = xmlEmptyTag();
					state._fsp--;

					stream_xmlEmptyTag.add(e1.getTree());

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor
								.becomeRoot(
										adaptor
												.create(
														COMPILATION_UNIT,
														e1.start), root_1);

						adaptor.addChild(root_1, stream_xmlEmptyTag.nextTree());

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;
				case 3:
				{
					loop1: do
					{
						int alt1 = 2;
						int LA1_0 = input.LA(1);

						if ((LA1_0 == ST || (LA1_0 >= XML_COMMENT && LA1_0 <= CDATA)))
						{
							alt1 = 1;
						}

						switch (alt1)
						{
							case 1:
							{
								pushFollow(FOLLOW_xmlSubTag_in_compilationUnit153);
								e3 = xmlSubTag();
								state._fsp--;

								stream_xmlSubTag.add(e3.getTree());

							}
							break;

							default:
								break loop1;
						}
					}
					while (true);

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor
								.becomeRoot(
										adaptor
												.create(
														COMPILATION_UNIT,
														e3.start), root_1);

						while (stream_xmlSubTag.hasNext())
						{
							adaptor.addChild(root_1, stream_xmlSubTag
									.nextTree());
						}
						stream_xmlSubTag.reset();

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;
				case 4:
				{
					pushFollow(FOLLOW_xmlHeaderTag_in_compilationUnit172);
					e4 = xmlHeaderTag();
					state._fsp--;

					stream_xmlHeaderTag.add(e4.getTree());
					loop2: do
					{
						int alt2 = 2;
						int LA2_0 = input.LA(1);

						if ((LA2_0 == ST || (LA2_0 >= XML_COMMENT && LA2_0 <= CDATA)))
						{
							alt2 = 1;
						}

						switch (alt2)
						{
							case 1:
							{
								pushFollow(FOLLOW_xmlSubTag_in_compilationUnit174);
								xmlSubTag1 = xmlSubTag();
								state._fsp--;

								stream_xmlSubTag.add(xmlSubTag1.getTree());

							}
							break;

							default:
								break loop2;
						}
					}
					while (true);

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor.create(
								COMPILATION_UNIT, e4.start), root_1);

						adaptor.addChild(root_1, stream_xmlHeaderTag
								.nextTree());

						while (stream_xmlSubTag.hasNext())
						{
							adaptor.addChild(root_1, stream_xmlSubTag
									.nextTree());
						}
						stream_xmlSubTag.reset();

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlHeaderTag_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlHeaderTag : s1= ST HOOK xmlName ( xmlParameter )* HOOK BT -> ^( HEADER_TAG[s1] xmlName ( xmlParameter )* ) ;
	public final xmlHeaderTag_return xmlHeaderTag()
			throws RecognitionException
	{
		xmlHeaderTag_return retval = new xmlHeaderTag_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token s1 = null;
		Token HOOK2 = null;
		Token HOOK5 = null;
		Token BT6 = null;
		xmlName_return xmlName3 = null;

		xmlParameter_return xmlParameter4 = null;

		RewriteRuleTokenStream stream_HOOK = new RewriteRuleTokenStream(
				adaptor, "token HOOK");
		RewriteRuleTokenStream stream_ST = new RewriteRuleTokenStream(adaptor,
				"token ST");
		RewriteRuleTokenStream stream_BT = new RewriteRuleTokenStream(adaptor,
				"token BT");
		RewriteRuleSubtreeStream stream_xmlName = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlName");
		RewriteRuleSubtreeStream stream_xmlParameter = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlParameter");
		try
		{
			{
				{
					s1 = (Token)match(input, ST, FOLLOW_ST_in_xmlHeaderTag201);
					stream_ST.add(s1);

					HOOK2 = (Token)match(input, HOOK, FOLLOW_HOOK_in_xmlHeaderTag203);
					stream_HOOK.add(HOOK2);

					pushFollow(FOLLOW_xmlName_in_xmlHeaderTag205);
					xmlName3 = xmlName();
					state._fsp--;

					stream_xmlName.add(xmlName3.getTree());
					loop4: do
					{
						int alt4 = 2;
						int LA4_0 = input.LA(1);

						if ((LA4_0 == XML_ID))
						{
							alt4 = 1;
						}

						switch (alt4)
						{
							case 1:
							{
								pushFollow(FOLLOW_xmlParameter_in_xmlHeaderTag207);
								xmlParameter4 = xmlParameter();
								state._fsp--;

								stream_xmlParameter.add(xmlParameter4
										.getTree());

							}
							break;

							default:
								break loop4;
						}
					}
					while (true);

					HOOK5 = (Token)match(input, HOOK, FOLLOW_HOOK_in_xmlHeaderTag210);
					stream_HOOK.add(HOOK5);

					BT6 = (Token)match(input, BT, FOLLOW_BT_in_xmlHeaderTag212);
					stream_BT.add(BT6);

				}

				// AST REWRITE
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.tree
								: null);

				root_0 = (Object)adaptor.nil();
				{
					Object root_1 = (Object)adaptor.nil();
					root_1 = (Object)adaptor.becomeRoot(adaptor.create(
							HEADER_TAG, s1), root_1);

					adaptor.addChild(root_1, stream_xmlName.nextTree());

					while (stream_xmlParameter.hasNext())
					{
						adaptor.addChild(root_1, stream_xmlParameter
								.nextTree());

					}
					stream_xmlParameter.reset();

					adaptor.addChild(root_0, root_1);
				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlEmptyTag_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlEmptyTag : ( ST DIV BT ) -> ^( XML_NODE ^( COMPLETE_TAG ) ) | ( s1= ST BT s2= ST DIV BT ) -> ^( XML_NODE[s1] ^( OPEN_TAG[s1] ) ^( CLOSE_TAG[s2] ) ) ;
	public final xmlEmptyTag_return xmlEmptyTag()
			throws RecognitionException
	{
		xmlEmptyTag_return retval = new xmlEmptyTag_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token s0 = null;
		Token s1 = null;
		Token s2 = null;
		Token DIV7 = null;
		Token BT8 = null;
		Token BT9 = null;
		Token DIV10 = null;
		Token BT11 = null;

		RewriteRuleTokenStream stream_ST = new RewriteRuleTokenStream(adaptor,
				"token ST");
		RewriteRuleTokenStream stream_DIV = new RewriteRuleTokenStream(adaptor,
				"token DIV");
		RewriteRuleTokenStream stream_BT = new RewriteRuleTokenStream(adaptor,
				"token BT");
		try
		{
			int alt5 = 2;
			int LA5_0 = input.LA(1);

			if ((LA5_0 == ST))
			{
				int LA5_1 = input.LA(2);

				if ((LA5_1 == DIV))
				{
					alt5 = 1;
				}
				else if ((LA5_1 == BT))
				{
					alt5 = 2;
				}
				else
				{
					NoViableAltException nvae = new NoViableAltException("", 5,
							1, input);

					throw nvae;
				}
			}
			else
			{
				NoViableAltException nvae = new NoViableAltException("", 5, 0,
						input);

				throw nvae;
			}
			switch (alt5)
			{
				case 1:
				{
					{
						s0 = (Token)match(input, ST, FOLLOW_ST_in_xmlEmptyTag238);
						stream_ST.add(s0);

						DIV7 = (Token)match(input, DIV, FOLLOW_DIV_in_xmlEmptyTag240);
						stream_DIV.add(DIV7);

						BT8 = (Token)match(input, BT, FOLLOW_BT_in_xmlEmptyTag242);
						stream_BT.add(BT8);

					}

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor
								.create(XML_NODE, s0), root_1);

						{
							Object root_2 = (Object)adaptor.nil();
							root_2 = (Object)adaptor.becomeRoot(adaptor
									.create(COMPLETE_TAG, s0), root_2);

							adaptor.addChild(root_1, root_2);
						}

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;
				case 2:
				{
					{
						s1 = (Token)match(input, ST, FOLLOW_ST_in_xmlEmptyTag262);
						stream_ST.add(s1);

						BT9 = (Token)match(input, BT, FOLLOW_BT_in_xmlEmptyTag264);
						stream_BT.add(BT9);

						s2 = (Token)match(input, ST, FOLLOW_ST_in_xmlEmptyTag268);
						stream_ST.add(s2);

						DIV10 = (Token)match(input, DIV, FOLLOW_DIV_in_xmlEmptyTag270);
						stream_DIV.add(DIV10);

						BT11 = (Token)match(input, BT, FOLLOW_BT_in_xmlEmptyTag272);
						stream_BT.add(BT11);

					}

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor
								.create(XML_NODE, s1), root_1);

						{
							Object root_2 = (Object)adaptor.nil();
							root_2 = (Object)adaptor.becomeRoot(adaptor
									.create(OPEN_TAG, s1), root_2);

							adaptor.addChild(root_1, root_2);
						}

						{
							Object root_2 = (Object)adaptor.nil();
							root_2 = (Object)adaptor.becomeRoot(adaptor
									.create(CLOSE_TAG, s2), root_2);

							adaptor.addChild(root_1, root_2);
						}

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlTag_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlTag : e0= xmlOpenTag ( xmlText )? ( xmlSubTag )* xmlCloseTag -> ^( XML_NODE[e0.start] xmlOpenTag ( xmlText )? ( xmlSubTag )* ( xmlCloseTag )? ) | e1= xmlCompleteTag -> ^( XML_NODE[e1.start] xmlCompleteTag ) ;
	public final xmlTag_return xmlTag() throws RecognitionException
	{
		xmlTag_return retval = new xmlTag_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		xmlOpenTag_return e0 = null;

		xmlCompleteTag_return e1 = null;

		xmlText_return xmlText12 = null;

		xmlSubTag_return xmlSubTag13 = null;

		xmlCloseTag_return xmlCloseTag14 = null;

		RewriteRuleSubtreeStream stream_xmlText = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlText");
		RewriteRuleSubtreeStream stream_xmlSubTag = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlSubTag");
		RewriteRuleSubtreeStream stream_xmlCloseTag = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlCloseTag");
		RewriteRuleSubtreeStream stream_xmlCompleteTag = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlCompleteTag");
		RewriteRuleSubtreeStream stream_xmlOpenTag = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlOpenTag");
		try
		{
			int alt8 = 2;
			alt8 = dfa8.predict(input);
			switch (alt8)
			{
				case 1:
				{
					pushFollow(FOLLOW_xmlOpenTag_in_xmlTag303);
					e0 = xmlOpenTag();
					state._fsp--;

					stream_xmlOpenTag.add(e0.getTree());
					int alt6 = 2;
					int LA6_0 = input.LA(1);

					if ((LA6_0 == XML_TEXT))
					{
						alt6 = 1;
					}
					switch (alt6)
					{
						case 1:
						{
							pushFollow(FOLLOW_xmlText_in_xmlTag305);
							xmlText12 = xmlText();
							state._fsp--;

							stream_xmlText.add(xmlText12.getTree());
						}
						break;

					}

					loop7: do
					{
						int alt7 = 2;
						int LA7_0 = input.LA(1);

						if ((LA7_0 == ST))
						{
							int LA7_1 = input.LA(2);

							if ((LA7_1 == XML_ID))
							{
								alt7 = 1;
							}

						}
						else if (((LA7_0 >= XML_COMMENT && LA7_0 <= CDATA)))
						{
							alt7 = 1;
						}

						switch (alt7)
						{
							case 1:
							{
								pushFollow(FOLLOW_xmlSubTag_in_xmlTag308);
								xmlSubTag13 = xmlSubTag();
								state._fsp--;

								stream_xmlSubTag.add(xmlSubTag13.getTree());

							}
							break;

							default:
								break loop7;
						}
					}
					while (true);

					pushFollow(FOLLOW_xmlCloseTag_in_xmlTag311);
					xmlCloseTag14 = xmlCloseTag();
					state._fsp--;

					stream_xmlCloseTag.add(xmlCloseTag14.getTree());

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor
								.create(XML_NODE, e0.start), root_1);

						adaptor.addChild(root_1, stream_xmlOpenTag
								.nextTree());

						if (stream_xmlText.hasNext())
						{
							adaptor.addChild(root_1, stream_xmlText
									.nextTree());

						}
						stream_xmlText.reset();

						while (stream_xmlSubTag.hasNext())
						{
							adaptor.addChild(root_1, stream_xmlSubTag
									.nextTree());

						}
						stream_xmlSubTag.reset();

						if (stream_xmlCloseTag.hasNext())
						{
							adaptor.addChild(root_1, stream_xmlCloseTag
									.nextTree());

						}
						stream_xmlCloseTag.reset();

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;
				case 2:
				{
					pushFollow(FOLLOW_xmlCompleteTag_in_xmlTag337);
					e1 = xmlCompleteTag();
					state._fsp--;

					stream_xmlCompleteTag.add(e1.getTree());

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor
								.create(XML_NODE, e1.start), root_1);

						adaptor.addChild(root_1, stream_xmlCompleteTag
								.nextTree());

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
			retval.tree = unfinishedTag(retval.start);
		}
		return retval;
	}

	/**
	 * A tag still being typed, as "<s:" or "<s:But" before the next tag, stays in its parent as a
	 * complete tag of the names typed so far: ^( XML_NODE ^( COMPLETE_TAG xmlName ( xmlName )? ) ).
	 * A trailing ':' stays out of the tag, so a prefix alone reads as the tag's name. Null when the
	 * recovery consumed no tag start and name.
	 */
	private Object unfinishedTag(Token start)
	{
		Token stop = input.LT(-1);
		int i = start.getTokenIndex() + 1;
		if (start.getType() != ST || stop == null || stop.getTokenIndex() < i || input.get(i).getType() != XML_ID)
		{
			return null;
		}
		Object tag = adaptor.create(COMPLETE_TAG, start);
		Token name = input.get(i);
		adaptor.addChild(tag, adaptor.create(name));
		if (i + 2 <= stop.getTokenIndex() && input.get(i + 1).getType() == COLON && input.get(i + 2).getType() == XML_ID)
		{
			name = input.get(i + 2);
			adaptor.addChild(tag, adaptor.create(name));
		}
		for (int n = 0; n < adaptor.getChildCount(tag); n++)
		{
			Object child = adaptor.getChild(tag, n);
			adaptor.setTokenBoundaries(child, adaptor.getToken(child), adaptor.getToken(child));
		}
		adaptor.setTokenBoundaries(tag, start, name);
		Object node = adaptor.create(XML_NODE, start);
		adaptor.addChild(node, tag);
		adaptor.setTokenBoundaries(node, start, stop);
		return node;
	}

	public static class xmlSubTag_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlSubTag : xmlTag ( xmlText )? ;
	public final xmlSubTag_return xmlSubTag() throws RecognitionException
	{
		xmlSubTag_return retval = new xmlSubTag_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		xmlTag_return xmlTag15 = null;

		xmlText_return xmlText16 = null;

		try
		{
			{
				root_0 = (Object)adaptor.nil();

				pushFollow(FOLLOW_xmlTag_in_xmlSubTag360);
				xmlTag15 = xmlTag();
				state._fsp--;

				adaptor.addChild(root_0, xmlTag15.getTree());
				int alt9 = 2;
				int LA9_0 = input.LA(1);

				if ((LA9_0 == XML_TEXT))
				{
					alt9 = 1;
				}
				switch (alt9)
				{
					case 1:
					{
						pushFollow(FOLLOW_xmlText_in_xmlSubTag362);
						xmlText16 = xmlText();
						state._fsp--;

						adaptor.addChild(root_0, xmlText16.getTree());

					}
					break;

				}

			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlOpenTag_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlOpenTag : s0= ST xmlElementID ( xmlPostfix )? ( xmlParaPrefix )* ( xmlParameter )* BT -> ^( OPEN_TAG[s0] xmlElementID ( xmlPostfix )? ( xmlParameter )* ) ;
	public final xmlOpenTag_return xmlOpenTag() throws RecognitionException
	{
		xmlOpenTag_return retval = new xmlOpenTag_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token s0 = null;
		Token BT21 = null;
		xmlElementID_return xmlElementID17 = null;

		xmlPostfix_return xmlPostfix18 = null;

		xmlParaPrefix_return xmlParaPrefix19 = null;

		xmlParameter_return xmlParameter20 = null;

		RewriteRuleTokenStream stream_ST = new RewriteRuleTokenStream(adaptor,
				"token ST");
		RewriteRuleTokenStream stream_BT = new RewriteRuleTokenStream(adaptor,
				"token BT");
		RewriteRuleSubtreeStream stream_xmlParameter = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlParameter");
		RewriteRuleSubtreeStream stream_xmlPostfix = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlPostfix");
		RewriteRuleSubtreeStream stream_xmlElementID = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlElementID");
		RewriteRuleSubtreeStream stream_xmlParaPrefix = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlParaPrefix");
		try
		{
			{
				s0 = (Token)match(input, ST, FOLLOW_ST_in_xmlOpenTag378);
				stream_ST.add(s0);

				{
					pushFollow(FOLLOW_xmlElementID_in_xmlOpenTag380);
					xmlElementID17 = xmlElementID();
					state._fsp--;

					stream_xmlElementID.add(xmlElementID17.getTree());
					int alt10 = 2;
					int LA10_0 = input.LA(1);

					if ((LA10_0 == MXMLSTATE))
					{
						alt10 = 1;
					}
					switch (alt10)
					{
						case 1:
						{
							pushFollow(FOLLOW_xmlPostfix_in_xmlOpenTag382);
							xmlPostfix18 = xmlPostfix();
							state._fsp--;

							stream_xmlPostfix.add(xmlPostfix18.getTree());

						}
						break;

					}

					loop11: do
					{
						int alt11 = 2;
						int LA11_0 = input.LA(1);

						if ((LA11_0 == EQUALS))
						{
							alt11 = 1;
						}

						switch (alt11)
						{
							case 1:
							{
								pushFollow(FOLLOW_xmlParaPrefix_in_xmlOpenTag385);
								xmlParaPrefix19 = xmlParaPrefix();
								state._fsp--;

								stream_xmlParaPrefix.add(xmlParaPrefix19
										.getTree());

							}
							break;

							default:
								break loop11;
						}
					}
					while (true);

					loop12: do
					{
						int alt12 = 2;
						int LA12_0 = input.LA(1);

						if ((LA12_0 == XML_ID))
						{
							alt12 = 1;
						}

						switch (alt12)
						{
							case 1:
							{
								pushFollow(FOLLOW_xmlParameter_in_xmlOpenTag388);
								xmlParameter20 = xmlParameter();
								state._fsp--;

								stream_xmlParameter.add(xmlParameter20
										.getTree());

							}
							break;

							default:
								break loop12;
						}
					}
					while (true);

				}

				BT21 = (Token)match(input, BT, FOLLOW_BT_in_xmlOpenTag391);
				stream_BT.add(BT21);

				// AST REWRITE
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.tree
								: null);

				root_0 = (Object)adaptor.nil();
				{
					Object root_1 = (Object)adaptor.nil();
					root_1 = (Object)adaptor.becomeRoot(adaptor.create(
							OPEN_TAG, s0), root_1);

					adaptor.addChild(root_1, stream_xmlElementID
							.nextTree());

					if (stream_xmlPostfix.hasNext())
					{
						adaptor.addChild(root_1, stream_xmlPostfix
								.nextTree());

					}
					stream_xmlPostfix.reset();

					while (stream_xmlParameter.hasNext())
					{
						adaptor.addChild(root_1, stream_xmlParameter
								.nextTree());

					}
					stream_xmlParameter.reset();

					adaptor.addChild(root_0, root_1);
				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlCloseTag_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlCloseTag : s0= ST DIV ( xmlElementID ( xmlPostfix )? BT | ) -> ^( CLOSE_TAG[s0] ( xmlElementID )? ( xmlPostfix )? ) ;
	public final xmlCloseTag_return xmlCloseTag() throws RecognitionException
	{
		xmlCloseTag_return retval = new xmlCloseTag_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token s0 = null;
		Token DIV22 = null;
		Token BT25 = null;
		xmlElementID_return xmlElementID23 = null;

		xmlPostfix_return xmlPostfix24 = null;

		RewriteRuleTokenStream stream_ST = new RewriteRuleTokenStream(adaptor,
				"token ST");
		RewriteRuleTokenStream stream_DIV = new RewriteRuleTokenStream(adaptor,
				"token DIV");
		RewriteRuleTokenStream stream_BT = new RewriteRuleTokenStream(adaptor,
				"token BT");
		RewriteRuleSubtreeStream stream_xmlPostfix = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlPostfix");
		RewriteRuleSubtreeStream stream_xmlElementID = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlElementID");
		try
		{
			{
				s0 = (Token)match(input, ST, FOLLOW_ST_in_xmlCloseTag420);
				stream_ST.add(s0);

				DIV22 = (Token)match(input, DIV, FOLLOW_DIV_in_xmlCloseTag422);
				stream_DIV.add(DIV22);

				int alt14 = 2;
				int LA14_0 = input.LA(1);

				if ((LA14_0 == XML_ID))
				{
					alt14 = 1;
				}
				else if ((LA14_0 == EOF || LA14_0 == ST
						|| (LA14_0 >= XML_TEXT && LA14_0 <= CDATA)))
				{
					alt14 = 2;
				}
				else
				{
					NoViableAltException nvae = new NoViableAltException("", 14,
							0, input);

					throw nvae;
				}
				switch (alt14)
				{
					case 1:
					{
						{
							pushFollow(FOLLOW_xmlElementID_in_xmlCloseTag425);
							xmlElementID23 = xmlElementID();
							state._fsp--;

							stream_xmlElementID.add(xmlElementID23.getTree());
							int alt13 = 2;
							int LA13_0 = input.LA(1);

							if ((LA13_0 == MXMLSTATE))
							{
								alt13 = 1;
							}
							switch (alt13)
							{
								case 1:
								{
									pushFollow(FOLLOW_xmlPostfix_in_xmlCloseTag427);
									xmlPostfix24 = xmlPostfix();
									state._fsp--;

									stream_xmlPostfix.add(xmlPostfix24
											.getTree());

								}
								break;

							}

						}

						BT25 = (Token)match(input, BT, FOLLOW_BT_in_xmlCloseTag430);
						stream_BT.add(BT25);

					}
					break;
					case 2:
					{
						// close tag without a name
						reportError(s0);
					}
					break;

				}

				// AST REWRITE
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.tree
								: null);

				root_0 = (Object)adaptor.nil();
				{
					Object root_1 = (Object)adaptor.nil();
					root_1 = (Object)adaptor.becomeRoot(adaptor.create(
							CLOSE_TAG, s0), root_1);

					if (stream_xmlElementID.hasNext())
					{
						adaptor.addChild(root_1, stream_xmlElementID
								.nextTree());

					}
					stream_xmlElementID.reset();

					if (stream_xmlPostfix.hasNext())
					{
						adaptor.addChild(root_1, stream_xmlPostfix
								.nextTree());

					}
					stream_xmlPostfix.reset();

					adaptor.addChild(root_0, root_1);
				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlCompleteTag_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlCompleteTag : s0= ST xmlElementID ( xmlPostfix )? ( xmlParaPrefix )* ( xmlParameter )* DIV BT -> ^( COMPLETE_TAG[s0] xmlElementID ( xmlPostfix )? ( xmlParameter )* ) | c0= XML_COMMENT -> ^( XML_COMMENT[c0] ) | c1= CDATA -> ^( CDATA[c1] ) ;
	public final xmlCompleteTag_return xmlCompleteTag()
			throws RecognitionException
	{
		xmlCompleteTag_return retval = new xmlCompleteTag_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token s0 = null;
		Token c0 = null;
		Token c1 = null;
		Token DIV30 = null;
		Token BT31 = null;
		xmlElementID_return xmlElementID26 = null;

		xmlPostfix_return xmlPostfix27 = null;

		xmlParaPrefix_return xmlParaPrefix28 = null;

		xmlParameter_return xmlParameter29 = null;

		RewriteRuleTokenStream stream_CDATA = new RewriteRuleTokenStream(
				adaptor, "token CDATA");
		RewriteRuleTokenStream stream_XML_COMMENT = new RewriteRuleTokenStream(
				adaptor, "token XML_COMMENT");
		RewriteRuleTokenStream stream_ST = new RewriteRuleTokenStream(adaptor,
				"token ST");
		RewriteRuleTokenStream stream_DIV = new RewriteRuleTokenStream(adaptor,
				"token DIV");
		RewriteRuleTokenStream stream_BT = new RewriteRuleTokenStream(adaptor,
				"token BT");
		RewriteRuleSubtreeStream stream_xmlParameter = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlParameter");
		RewriteRuleSubtreeStream stream_xmlPostfix = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlPostfix");
		RewriteRuleSubtreeStream stream_xmlElementID = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlElementID");
		RewriteRuleSubtreeStream stream_xmlParaPrefix = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlParaPrefix");
		try
		{
			int alt18 = 3;
			switch (input.LA(1))
			{
				case ST:
					alt18 = 1;
				break;
				case XML_COMMENT:
					alt18 = 2;
				break;
				case CDATA:
					alt18 = 3;
				break;
				default:
					NoViableAltException nvae = new NoViableAltException("", 18,
							0, input);

					throw nvae;
			}

			switch (alt18)
			{
				case 1:
				{
					{
						s0 = (Token)match(input, ST, FOLLOW_ST_in_xmlCompleteTag464);
						stream_ST.add(s0);

						pushFollow(FOLLOW_xmlElementID_in_xmlCompleteTag466);
						xmlElementID26 = xmlElementID();
						state._fsp--;

						stream_xmlElementID.add(xmlElementID26.getTree());
						int alt15 = 2;
						int LA15_0 = input.LA(1);

						if ((LA15_0 == MXMLSTATE))
						{
							alt15 = 1;
						}
						switch (alt15)
						{
							case 1:
							{
								pushFollow(FOLLOW_xmlPostfix_in_xmlCompleteTag468);
								xmlPostfix27 = xmlPostfix();
								state._fsp--;

								stream_xmlPostfix.add(xmlPostfix27.getTree());

							}
							break;

						}

						loop16: do
						{
							int alt16 = 2;
							int LA16_0 = input.LA(1);

							if ((LA16_0 == EQUALS))
							{
								alt16 = 1;
							}

							switch (alt16)
							{
								case 1:
								{
									pushFollow(FOLLOW_xmlParaPrefix_in_xmlCompleteTag471);
									xmlParaPrefix28 = xmlParaPrefix();
									state._fsp--;

									stream_xmlParaPrefix.add(xmlParaPrefix28
											.getTree());

								}
								break;

								default:
									break loop16;
							}
						}
						while (true);

						loop17: do
						{
							int alt17 = 2;
							int LA17_0 = input.LA(1);

							if ((LA17_0 == XML_ID))
							{
								alt17 = 1;
							}

							switch (alt17)
							{
								case 1:
								{
									pushFollow(FOLLOW_xmlParameter_in_xmlCompleteTag474);
									xmlParameter29 = xmlParameter();
									state._fsp--;

									stream_xmlParameter.add(xmlParameter29
											.getTree());

								}
								break;

								default:
									break loop17;
							}
						}
						while (true);

						DIV30 = (Token)match(input, DIV, FOLLOW_DIV_in_xmlCompleteTag477);
						stream_DIV.add(DIV30);

						BT31 = (Token)match(input, BT, FOLLOW_BT_in_xmlCompleteTag479);
						stream_BT.add(BT31);

					}

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor
								.create(COMPLETE_TAG, s0), root_1);

						adaptor.addChild(root_1, stream_xmlElementID
								.nextTree());

						if (stream_xmlPostfix.hasNext())
						{
							adaptor.addChild(root_1, stream_xmlPostfix
									.nextTree());

						}
						stream_xmlPostfix.reset();

						while (stream_xmlParameter.hasNext())
						{
							adaptor.addChild(root_1, stream_xmlParameter
									.nextTree());

						}
						stream_xmlParameter.reset();

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;
				case 2:
				{
					c0 = (Token)match(input, XML_COMMENT, FOLLOW_XML_COMMENT_in_xmlCompleteTag502);
					stream_XML_COMMENT.add(c0);

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor.create(
								XML_COMMENT, c0), root_1);

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;
				case 3:
				{
					c1 = (Token)match(input, CDATA, FOLLOW_CDATA_in_xmlCompleteTag517);
					stream_CDATA.add(c1);

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor.create(
								CDATA, c1), root_1);

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}
				break;

			}
			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlText_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlText : t= XML_TEXT -> ^( VALUE[t] ) ;
	public final xmlText_return xmlText() throws RecognitionException
	{
		xmlText_return retval = new xmlText_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token t = null;

		RewriteRuleTokenStream stream_XML_TEXT = new RewriteRuleTokenStream(
				adaptor, "token XML_TEXT");
		try
		{
			{
				{
					t = (Token)match(input, XML_TEXT, FOLLOW_XML_TEXT_in_xmlText537);
					stream_XML_TEXT.add(t);

					// AST REWRITE
					retval.tree = root_0;
					RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
							adaptor, "rule retval", retval != null ? retval.tree
									: null);

					root_0 = (Object)adaptor.nil();
					{
						Object root_1 = (Object)adaptor.nil();
						root_1 = (Object)adaptor.becomeRoot(adaptor.create(
								VALUE, t), root_1);

						adaptor.addChild(root_0, root_1);
					}

					retval.tree = root_0;
				}

			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlParaPrefix_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlParaPrefix : EQUALS x0= xmlStringLiteral -> ;
	public final xmlParaPrefix_return xmlParaPrefix()
			throws RecognitionException
	{
		xmlParaPrefix_return retval = new xmlParaPrefix_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token EQUALS32 = null;
		xmlStringLiteral_return x0 = null;

		RewriteRuleTokenStream stream_EQUALS = new RewriteRuleTokenStream(
				adaptor, "token EQUALS");
		RewriteRuleSubtreeStream stream_xmlStringLiteral = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlStringLiteral");
		try
		{
			{
				EQUALS32 = (Token)match(input, EQUALS, FOLLOW_EQUALS_in_xmlParaPrefix563);
				stream_EQUALS.add(EQUALS32);

				pushFollow(FOLLOW_xmlStringLiteral_in_xmlParaPrefix567);
				x0 = xmlStringLiteral();
				state._fsp--;

				stream_xmlStringLiteral.add(x0.getTree());

				// a value without an attribute name is reported and dropped
				reportError(x0.start);

				// AST REWRITE
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.tree
								: null);

				root_0 = (Object)adaptor.nil();
				root_0 = null;

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlParameter_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlParameter : x0= xmlElementID ( xmlPostfix )? ( EQUALS xmlStringLiteral ( EQUALS xmlStringLiteral )* | ) -> ^( PARAMETER[x0.start] xmlElementID ( xmlPostfix )? ( xmlStringLiteral )? ) ;
	public final xmlParameter_return xmlParameter()
			throws RecognitionException
	{
		xmlParameter_return retval = new xmlParameter_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token EQUALS34 = null;
		Token EQUALS36 = null;
		xmlElementID_return x0 = null;

		xmlPostfix_return xmlPostfix33 = null;

		xmlStringLiteral_return xmlStringLiteral35 = null;

		xmlStringLiteral_return xmlStringLiteral37 = null;

		RewriteRuleTokenStream stream_EQUALS = new RewriteRuleTokenStream(
				adaptor, "token EQUALS");
		RewriteRuleSubtreeStream stream_xmlPostfix = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlPostfix");
		RewriteRuleSubtreeStream stream_xmlStringLiteral = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlStringLiteral");
		RewriteRuleSubtreeStream stream_xmlElementID = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlElementID");
		try
		{
			{
				pushFollow(FOLLOW_xmlElementID_in_xmlParameter593);
				x0 = xmlElementID();
				state._fsp--;

				stream_xmlElementID.add(x0.getTree());
				int alt19 = 2;
				int LA19_0 = input.LA(1);

				if ((LA19_0 == MXMLSTATE))
				{
					alt19 = 1;
				}
				switch (alt19)
				{
					case 1:
					{
						pushFollow(FOLLOW_xmlPostfix_in_xmlParameter595);
						xmlPostfix33 = xmlPostfix();
						state._fsp--;

						stream_xmlPostfix.add(xmlPostfix33.getTree());

					}
					break;

				}

				int alt21 = 2;
				int LA21_0 = input.LA(1);

				if ((LA21_0 == EQUALS))
				{
					alt21 = 1;
				}
				else if ((LA21_0 == DIV || LA21_0 == HOOK || LA21_0 == XML_ID || LA21_0 == BT))
				{
					alt21 = 2;
				}
				else
				{
					NoViableAltException nvae = new NoViableAltException("", 21,
							0, input);

					throw nvae;
				}
				switch (alt21)
				{
					case 1:
					{
						{
							{
								EQUALS34 = (Token)match(input, EQUALS, FOLLOW_EQUALS_in_xmlParameter600);
								stream_EQUALS.add(EQUALS34);

								pushFollow(FOLLOW_xmlStringLiteral_in_xmlParameter602);
								xmlStringLiteral35 = xmlStringLiteral();
								state._fsp--;

								stream_xmlStringLiteral
										.add(xmlStringLiteral35.getTree());

							}

							loop20: do
							{
								int alt20 = 2;
								int LA20_0 = input.LA(1);

								if ((LA20_0 == EQUALS))
								{
									alt20 = 1;
								}

								switch (alt20)
								{
									case 1:
									{
										EQUALS36 = (Token)match(input, EQUALS, FOLLOW_EQUALS_in_xmlParameter606);
										stream_EQUALS.add(EQUALS36);

										pushFollow(FOLLOW_xmlStringLiteral_in_xmlParameter608);
										xmlStringLiteral37 = xmlStringLiteral();
										state._fsp--;

										stream_xmlStringLiteral
												.add(xmlStringLiteral37
														.getTree());

										// more than one value for the attribute
										reportError(x0.start);

									}
									break;

									default:
										break loop20;
								}
							}
							while (true);

						}

					}
					break;
					case 2:
					{
						// attribute without a value
						reportError(x0.start);
					}
					break;

				}

				// AST REWRITE
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.tree
								: null);

				root_0 = (Object)adaptor.nil();
				{
					Object root_1 = (Object)adaptor.nil();
					root_1 = (Object)adaptor.becomeRoot(adaptor.create(
							PARAMETER, x0.start), root_1);

					adaptor.addChild(root_1, stream_xmlElementID
							.nextTree());

					if (stream_xmlPostfix.hasNext())
					{
						adaptor.addChild(root_1, stream_xmlPostfix
								.nextTree());

					}
					stream_xmlPostfix.reset();

					if (stream_xmlStringLiteral.hasNext())
					{
						adaptor.addChild(root_1, stream_xmlStringLiteral
								.nextTree());

					}
					stream_xmlStringLiteral.reset();

					adaptor.addChild(root_0, root_1);
				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlPostfix_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlPostfix : x0= MXMLSTATE -> POSTFIX[x0] ;
	public final xmlPostfix_return xmlPostfix() throws RecognitionException
	{
		xmlPostfix_return retval = new xmlPostfix_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token x0 = null;

		RewriteRuleTokenStream stream_MXMLSTATE = new RewriteRuleTokenStream(
				adaptor, "token MXMLSTATE");
		try
		{
			{
				x0 = (Token)match(input, MXMLSTATE, FOLLOW_MXMLSTATE_in_xmlPostfix656);
				stream_MXMLSTATE.add(x0);

				// AST REWRITE
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.tree
								: null);

				root_0 = (Object)adaptor.nil();
				adaptor.addChild(root_0, adaptor.create(POSTFIX, x0));

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlStringLiteral_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlStringLiteral : ( CHARACTER_LITERAL | STRING_LITERAL ) ;
	public final xmlStringLiteral_return xmlStringLiteral()
			throws RecognitionException
	{
		xmlStringLiteral_return retval = new xmlStringLiteral_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token set38 = null;

		try
		{
			{
				root_0 = (Object)adaptor.nil();

				set38 = (Token)input.LT(1);
				if ((input.LA(1) >= CHARACTER_LITERAL && input.LA(1) <= STRING_LITERAL))
				{
					input.consume();
					adaptor.addChild(root_0, adaptor.create(set38));
					state.errorRecovery = false;
				}
				else
				{
					MismatchedSetException mse = new MismatchedSetException(
							null, input);
					throw mse;
				}

			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlElementID_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlElementID : xmlName ( COLON xmlName )? -> xmlName ( xmlName )? ;
	public final xmlElementID_return xmlElementID() throws RecognitionException
	{
		xmlElementID_return retval = new xmlElementID_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token COLON40 = null;
		xmlName_return xmlName39 = null;

		xmlName_return xmlName41 = null;

		RewriteRuleTokenStream stream_COLON = new RewriteRuleTokenStream(
				adaptor, "token COLON");
		RewriteRuleSubtreeStream stream_xmlName = new RewriteRuleSubtreeStream(
				adaptor, "rule xmlName");
		try
		{
			{
				pushFollow(FOLLOW_xmlName_in_xmlElementID702);
				xmlName39 = xmlName();
				state._fsp--;

				stream_xmlName.add(xmlName39.getTree());
				int alt22 = 2;
				int LA22_0 = input.LA(1);

				if ((LA22_0 == COLON))
				{
					alt22 = 1;
				}
				switch (alt22)
				{
					case 1:
					{
						COLON40 = (Token)match(input, COLON, FOLLOW_COLON_in_xmlElementID705);
						stream_COLON.add(COLON40);

						pushFollow(FOLLOW_xmlName_in_xmlElementID707);
						xmlName41 = xmlName();
						state._fsp--;

						stream_xmlName.add(xmlName41.getTree());

					}
					break;

				}

				// AST REWRITE
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(
						adaptor, "rule retval", retval != null ? retval.tree
								: null);

				root_0 = (Object)adaptor.nil();
				{
					adaptor.addChild(root_0, stream_xmlName.nextTree());

					if (stream_xmlName.hasNext())
					{
						adaptor.addChild(root_0, stream_xmlName.nextTree());

					}
					stream_xmlName.reset();

				}

				retval.tree = root_0;
			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	public static class xmlName_return extends ParserRuleReturnScope
	{
		Object tree;

		public Object getTree()
		{
			return tree;
		}
	}

	// xmlName : XML_ID ;
	public final xmlName_return xmlName() throws RecognitionException
	{
		xmlName_return retval = new xmlName_return();
		retval.start = input.LT(1);

		Object root_0 = null;

		Token x0 = null;

		Object x0_tree = null;

		try
		{
			{
				root_0 = (Object)adaptor.nil();

				{
					x0 = (Token)match(input, XML_ID, FOLLOW_XML_ID_in_xmlName731);
					x0_tree = (Object)adaptor.create(x0);
					adaptor.addChild(root_0, x0_tree);

				}

			}

			retval.stop = input.LT(-1);

			retval.tree = (Object)adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		}
		catch (RecognitionException error)
		{
			reportError(error);
			recover(input, error);
			emitError(error);
		}
		return retval;
	}

	protected DFA8 dfa8 = new DFA8(this);
	static final String DFA8_eotS = "\u0012\uffff";
	static final String DFA8_eofS = "\u0012\uffff";
	static final String DFA8_minS = "\u0001\u0081\u0001\u007f\u0001\uffff\u0001!\u0001\u007f\u0001,\u0001\n\u0001!\u0001\uffff\u0002,\u0001\u007f\u0001,\u0001\n\u0002,\u0001\n\u0001,";
	static final String DFA8_maxS = "\u0001\u0085\u0001\u007f\u0001\uffff\u0001\u0082\u0001\u007f\u0001\u0082\u0001\u000b\u0001\u0082\u0001\uffff\u0002\u0082\u0001\u007f\u0001\u0082\u0001\u000b\u0002\u0082\u0001\u000b\u0001\u0082";
	static final String DFA8_acceptS = "\u0002\uffff\u0001\u0002\u0005\uffff\u0001\u0001\t\uffff";
	static final String DFA8_specialS = "\u0012\uffff}>";
	static final String[] DFA8_transitionS =
	{
			"\u0001\u0001\u0002\uffff\u0002\u0002", "\u0001\u0003", "",
			"\u0001\u0004\n\uffff\u0001\u0002\u0006\uffff\u0001\u0006K\uffff"
					+ "\u0001\u0007\u0001\u0005\u0001\uffff\u0001\b",
			"\u0001\t",
			"\u0001\u0002\u0006\uffff\u0001\u0006K\uffff\u0001\u0007\u0002"
					+ "\uffff\u0001\b",
			"\u0002\n",
			"\u0001\u000b\n\uffff\u0001\u0002\u0006\uffff\u0001\rK\uffff"
					+ "\u0001\u0007\u0001\f\u0001\uffff\u0001\b", "",
			"\u0001\u0002\u0006\uffff\u0001\u0006K\uffff\u0001\u0007\u0001"
					+ "\u0005\u0001\uffff\u0001\b",
			"\u0001\u0002\u0006\uffff\u0001\u0006K\uffff\u0001\u0007\u0002"
					+ "\uffff\u0001\b", "\u0001\u000e",
			"\u0001\u0002\u0006\uffff\u0001\rK\uffff\u0001\u0007\u0002"
					+ "\uffff\u0001\b", "\u0002\u000f",
			"\u0001\u0002\u0006\uffff\u0001\rK\uffff\u0001\u0007\u0001"
					+ "\f\u0001\uffff\u0001\b",
			"\u0001\u0002\u0006\uffff\u0001\u0010K\uffff\u0001\u0007\u0002"
					+ "\uffff\u0001\b", "\u0002\u0011",
			"\u0001\u0002\u0006\uffff\u0001\u0010K\uffff\u0001\u0007\u0002"
					+ "\uffff\u0001\b" };

	static final short[] DFA8_eot = DFA.unpackEncodedString(DFA8_eotS);
	static final short[] DFA8_eof = DFA.unpackEncodedString(DFA8_eofS);
	static final char[] DFA8_min = DFA
			.unpackEncodedStringToUnsignedChars(DFA8_minS);
	static final char[] DFA8_max = DFA
			.unpackEncodedStringToUnsignedChars(DFA8_maxS);
	static final short[] DFA8_accept = DFA.unpackEncodedString(DFA8_acceptS);
	static final short[] DFA8_special = DFA.unpackEncodedString(DFA8_specialS);
	static final short[][] DFA8_transition;
	static
	{
		int numStates = DFA8_transitionS.length;
		DFA8_transition = new short[numStates][];
		for (int i = 0; i < numStates; i++)
		{
			DFA8_transition[i] = DFA.unpackEncodedString(DFA8_transitionS[i]);
		}
	}

	class DFA8 extends DFA
	{

		public DFA8(BaseRecognizer recognizer)
		{
			this.recognizer = recognizer;
			this.decisionNumber = 8;
			this.eot = DFA8_eot;
			this.eof = DFA8_eof;
			this.min = DFA8_min;
			this.max = DFA8_max;
			this.accept = DFA8_accept;
			this.special = DFA8_special;
			this.transition = DFA8_transition;
		}

		@Override
		public String getDescription()
		{
			return "77:1: xmlTag : (e0= xmlOpenTag ( xmlText )? ( xmlSubTag )* xmlCloseTag -> ^( XML_NODE[e0.start] xmlOpenTag ( xmlText )? ( xmlSubTag )* ( xmlCloseTag )? ) | e1= xmlCompleteTag -> ^( XML_NODE[e1.start] xmlCompleteTag ) );";
		}

	}

	public static final BitSet FOLLOW_EOF_in_compilationUnit117 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xmlEmptyTag_in_compilationUnit134 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xmlSubTag_in_compilationUnit153 = new BitSet(
			new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000032L });

	public static final BitSet FOLLOW_xmlHeaderTag_in_compilationUnit172 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000032L });

	public static final BitSet FOLLOW_xmlSubTag_in_compilationUnit174 = new BitSet(
			new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000032L });

	public static final BitSet FOLLOW_ST_in_xmlHeaderTag201 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000040L });

	public static final BitSet FOLLOW_HOOK_in_xmlHeaderTag203 = new BitSet(
			new long[] { 0x0000000000000000L, 0x8000000000000000L });

	public static final BitSet FOLLOW_xmlName_in_xmlHeaderTag205 = new BitSet(
			new long[] { 0x0000000000000000L, 0x8000000000000040L });

	public static final BitSet FOLLOW_xmlParameter_in_xmlHeaderTag207 = new BitSet(
			new long[] { 0x0000000000000000L, 0x8000000000000040L });

	public static final BitSet FOLLOW_HOOK_in_xmlHeaderTag210 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_BT_in_xmlHeaderTag212 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_ST_in_xmlEmptyTag238 = new BitSet(
			new long[] { 0x0000100000000000L });

	public static final BitSet FOLLOW_DIV_in_xmlEmptyTag240 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_BT_in_xmlEmptyTag242 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_ST_in_xmlEmptyTag262 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_BT_in_xmlEmptyTag264 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000002L });

	public static final BitSet FOLLOW_ST_in_xmlEmptyTag268 = new BitSet(
			new long[] { 0x0000100000000000L });

	public static final BitSet FOLLOW_DIV_in_xmlEmptyTag270 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_BT_in_xmlEmptyTag272 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xmlOpenTag_in_xmlTag303 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x000000000000003AL });

	public static final BitSet FOLLOW_xmlText_in_xmlTag305 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000032L });

	public static final BitSet FOLLOW_xmlSubTag_in_xmlTag308 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000032L });

	public static final BitSet FOLLOW_xmlCloseTag_in_xmlTag311 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xmlCompleteTag_in_xmlTag337 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xmlTag_in_xmlSubTag360 = new BitSet(
			new long[] { 0x0000000000000002L, 0x0000000000000000L, 0x0000000000000008L });

	public static final BitSet FOLLOW_xmlText_in_xmlSubTag362 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_ST_in_xmlOpenTag378 = new BitSet(
			new long[] { 0x0000000000000000L, 0x8000000000000000L });

	public static final BitSet FOLLOW_xmlElementID_in_xmlOpenTag380 = new BitSet(
			new long[] { 0x0008000000000000L, 0x8000000000000000L, 0x0000000000000005L });

	public static final BitSet FOLLOW_xmlPostfix_in_xmlOpenTag382 = new BitSet(
			new long[] { 0x0008000000000000L, 0x8000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_xmlParaPrefix_in_xmlOpenTag385 = new BitSet(
			new long[] { 0x0008000000000000L, 0x8000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_xmlParameter_in_xmlOpenTag388 = new BitSet(
			new long[] { 0x0000000000000000L, 0x8000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_BT_in_xmlOpenTag391 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_ST_in_xmlCloseTag420 = new BitSet(
			new long[] { 0x0000100000000000L });

	public static final BitSet FOLLOW_DIV_in_xmlCloseTag422 = new BitSet(
			new long[] { 0x0000000000000002L, 0x8000000000000000L });

	public static final BitSet FOLLOW_xmlElementID_in_xmlCloseTag425 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000005L });

	public static final BitSet FOLLOW_xmlPostfix_in_xmlCloseTag427 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_BT_in_xmlCloseTag430 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_ST_in_xmlCompleteTag464 = new BitSet(
			new long[] { 0x0000000000000000L, 0x8000000000000000L });

	public static final BitSet FOLLOW_xmlElementID_in_xmlCompleteTag466 = new BitSet(
			new long[] { 0x0008100000000000L, 0x8000000000000000L, 0x0000000000000001L });

	public static final BitSet FOLLOW_xmlPostfix_in_xmlCompleteTag468 = new BitSet(
			new long[] { 0x0008100000000000L, 0x8000000000000000L });

	public static final BitSet FOLLOW_xmlParaPrefix_in_xmlCompleteTag471 = new BitSet(
			new long[] { 0x0008100000000000L, 0x8000000000000000L });

	public static final BitSet FOLLOW_xmlParameter_in_xmlCompleteTag474 = new BitSet(
			new long[] { 0x0000100000000000L, 0x8000000000000000L });

	public static final BitSet FOLLOW_DIV_in_xmlCompleteTag477 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_BT_in_xmlCompleteTag479 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_XML_COMMENT_in_xmlCompleteTag502 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_CDATA_in_xmlCompleteTag517 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_XML_TEXT_in_xmlText537 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_EQUALS_in_xmlParaPrefix563 = new BitSet(
			new long[] { 0x0000000000000C00L });

	public static final BitSet FOLLOW_xmlStringLiteral_in_xmlParaPrefix567 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xmlElementID_in_xmlParameter593 = new BitSet(
			new long[] { 0x0008000000000002L, 0x0000000000000000L, 0x0000000000000001L });

	public static final BitSet FOLLOW_xmlPostfix_in_xmlParameter595 = new BitSet(
			new long[] { 0x0008000000000002L });

	public static final BitSet FOLLOW_EQUALS_in_xmlParameter600 = new BitSet(
			new long[] { 0x0000000000000C00L });

	public static final BitSet FOLLOW_xmlStringLiteral_in_xmlParameter602 = new BitSet(
			new long[] { 0x0008000000000002L });

	public static final BitSet FOLLOW_EQUALS_in_xmlParameter606 = new BitSet(
			new long[] { 0x0000000000000C00L });

	public static final BitSet FOLLOW_xmlStringLiteral_in_xmlParameter608 = new BitSet(
			new long[] { 0x0008000000000002L });

	public static final BitSet FOLLOW_MXMLSTATE_in_xmlPostfix656 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_set_in_xmlStringLiteral0 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xmlName_in_xmlElementID702 = new BitSet(
			new long[] { 0x0000000200000002L });

	public static final BitSet FOLLOW_COLON_in_xmlElementID705 = new BitSet(
			new long[] { 0x0000000000000000L, 0x8000000000000000L });

	public static final BitSet FOLLOW_xmlName_in_xmlElementID707 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_XML_ID_in_xmlName731 = new BitSet(
			new long[] { 0x0000000000000002L });
}

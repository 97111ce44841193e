/*
 * Parses AS3 source strings with AS3Parser and checks both the printed node tree and the parse
 * exceptions the parser records. Both tests go through tree, which runs the parser's Root
 * production, copies the recorded exceptions into the caller's list and captures the text that
 * SimpleNode.dump prints to standard output. The first test compares a whole class file against
 * the exact dump text, so any change to node names, node order or indentation breaks it. The
 * second test checks that parsing continues past two syntax errors.
 */
package com.mitator.fdt.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.core.parser.CharStreamFactory;
import com.mitator.fdt.internal.core.parser.AS3Parser;
import com.mitator.fdt.internal.core.parser.ParseException;
import com.mitator.fdt.internal.core.parser.SimpleNode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The AS3 parser: a class file into its node tree, and recovery from syntax errors. */
public class AS3ParserTest {

	/**
	 * Builds the tree from a string char stream, then appends the exceptions the parser recorded
	 * to errors instead of throwing them, so callers assert on the list. dump writes to
	 * System.out, so output goes to a buffer only while dump runs. The old stream is restored in
	 * finally even if dump throws; without that, every later test's output would stay in the
	 * buffer.
	 */
	private static String tree(String source, List<ParseException> errors) throws Exception {
		AS3Parser parser = new AS3Parser(CharStreamFactory.createFromString(source));
		SimpleNode root = (SimpleNode) parser.Root();
		errors.addAll(parser.getParseExceptions());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			root.dump("");
		} finally {
			System.setOut(old);
		}
		// Carriage returns are removed so that the expected text, written with \n only, matches
		// whatever line separator the dump writes.
		return out.toString("UTF-8").replace("\r", "");
	}

	@Test
	public void parsesClassFile() throws Exception {
		// The list is the assertion message below, so a failure shows which exceptions the parser
		// recorded.
		List<ParseException> errors = new ArrayList<ParseException>();
		String tree = tree("package app {\n"
				+ "\timport flash.display.Sprite;\n"
				+ "\t[Event(name=\"done\")]\n"
				+ "\tpublic class Main extends Sprite {\n"
				+ "\t\tprivate var count:int = 0;\n"
				+ "\t\tpublic function Main() {\n"
				+ "\t\t\tvar x:XML = <a><b id=\"1\"/></a>;\n"
				+ "\t\t\ttrace(x.b.@id);\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n", errors);
		assertTrue(errors.toString(), errors.isEmpty());
		// Each level of nesting adds one leading space, starting from the empty prefix passed to
		// dump. The XML literal yields an open tag, a nested complete tag with its attribute, and
		// a close tag, all as children of one ASTXMLNode.
		assertEquals("ASTAS3Root\n"
				+ " ASTPackageDeclaration\n"
				+ "  ASTPackageName [app]\n"
				+ "  ASTBlock\n"
				+ "   ASTPackageBody\n"
				+ "    ASTStatement\n"
				+ "     ASTImportDeclarations\n"
				+ "      ASTImportDeclaration\n"
				+ "       ImportName : flash.display.Sprite\n"
				+ "    ASTComponentSetup\n"
				+ "     ASTMetadataName [Event]\n"
				+ "     ASTMetadataParameter\n"
				+ "      ASTMetadataParameterName [name]\n"
				+ "      ASTMetadataParameterInitialiser\n"
				+ "       ASTPrimaryExpression\n"
				+ "        ASTConstantLiteral\n"
				+ "    ClassDeclaration: Main\n"
				+ "     ASTModifiers\n"
				+ "      ModifierName: public\n"
				+ "     ASTTypeName [Main]\n"
				+ "     TypeReference: Sprite\n"
				+ "     ASTImplementsTypes\n"
				+ "     ASTBlock\n"
				+ "      ASTClassBody\n"
				+ "       ASTFieldDeclaration\n"
				+ "        ASTModifiers\n"
				+ "         ModifierName: private\n"
				+ "        ASTVariableDeclarations\n"
				+ "         ASTAS3VariableDeclarator: count\n"
				+ "          ASTVariableName [count]\n"
				+ "          TypeReference: int\n"
				+ "          ASTPrimaryExpression\n"
				+ "           ASTConstantLiteral\n"
				+ "       MethodDeclaration: Main\n"
				+ "        ASTModifiers\n"
				+ "         ModifierName: public\n"
				+ "        ASTFunctionName [Main]\n"
				+ "        ASTParameters\n"
				+ "         ASTParameterList\n"
				+ "        ASTBlock\n"
				+ "         ASTStatementList\n"
				+ "          ASTStatement\n"
				+ "           ASTVariableDeclarations\n"
				+ "            ASTAS3VariableDeclarator: x\n"
				+ "             ASTVariableName [x]\n"
				+ "             TypeReference: XML\n"
				+ "             ASTPrimaryExpression\n"
				+ "              ASTXMLNode\n"
				+ "               ASTXMLOpenTag\n"
				+ "                ASTXMLTagName\n"
				+ "               ASTXMLNode\n"
				+ "                ASTXMLCompleteTag\n"
				+ "                 ASTXMLTagName\n"
				+ "                 ASTXMLAttribute\n"
				+ "                  ASTXMLAttributeName\n"
				+ "                  ASTXMLAttributeValue\n"
				+ "               ASTXMLCloseTag\n"
				+ "                ASTXMLTagName\n"
				+ "          ASTStatement\n"
				+ "           ASTPrimaryExpression\n"
				+ "            Literal: trace ERROR \n"
				+ "            ASTArguments\n"
				+ "             ASTArgumentList\n"
				+ "              ASTPrimaryExpression\n"
				+ "               Literal: x ERROR \n"
				+ "               Literal: b ERROR \n"
				+ "               ASTE4XAttribute\n", tree);
	}

	/** A missing semicolon and an unexpected token are recorded with their types; the rest is still read. */
	@Test
	public void recoversFromSyntaxErrors() throws Exception {
		List<ParseException> errors = new ArrayList<ParseException>();
		String tree = tree("package app {\n"
				+ "\tpublic class B {\n"
				+ "\t\tpublic function f():void {\n"
				+ "\t\t\tvar a:int = 1 var b:int = 2;\n"
				+ "\t\t\ta = ) 3;\n"
				+ "\t\t}\n"
				+ "\t\tpublic function g():void {\n"
				+ "\t\t}\n"
				+ "\t}\n"
				+ "}\n", errors);
		// One exception per error, in source order, so index 0 is the missing semicolon and index
		// 1 the unexpected token.
		assertEquals(2, errors.size());
		// problem numbers of com.mitator.fdt.parser.missingSemicolon and .unexpectedToken
		assertEquals(2, errors.get(0).getType());
		assertEquals(4, errors.get(0).currentToken.beginLine);
		assertEquals(0, errors.get(1).getType());
		assertEquals(5, errors.get(1).currentToken.beginLine);
		// Recovery is shown by what follows each error: declarator b after the missing semicolon,
		// and method g after the broken statement, both still appear in the tree.
		assertTrue(tree, tree.contains("ASTAS3VariableDeclarator: b\n"));
		assertTrue(tree, tree.contains("MethodDeclaration: g\n"));
	}
}

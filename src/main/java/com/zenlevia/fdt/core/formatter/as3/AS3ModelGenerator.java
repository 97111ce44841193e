/*
 * Turns ActionScript 3 source into a formatting model in two steps. First the document text is
 * parsed into a syntax tree root with AS3Parser. Then AS3BlockCreatingVisitor walks that root,
 * using the document and the preferences, and yields the model.
 */
package com.zenlevia.fdt.core.formatter.as3;

import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.parser.CharStreamFactory;
import com.mitator.fdt.internal.core.parser.AS3Parser;
import com.mitator.fdt.internal.core.parser.CharStream;
import com.mitator.fdt.internal.core.parser.ParseException;

import org.eclipse.jface.text.IDocument;

public class AS3ModelGenerator
{

	private final IValueDistributor preferences;

	public AS3ModelGenerator(IValueDistributor preferences)
	{
		this.preferences = preferences;
	}

	public Model generateModel(IDocument document) throws ParseException
	{
		return generateModel(parse(document.get()), document);
	}

	private IRoot parse(String input) throws ParseException
	{
		CharStream cs = CharStreamFactory.createFromString(input);
		AS3Parser parser = new AS3Parser(cs);
		// Parsing starts at the Root rule and returns the tree root; syntax errors propagate as
		// ParseException.
		return parser.Root();
	}

	public Model generateModel(CommonNode node, IDocument document)
	{
		AS3BlockCreatingVisitor visitor = new AS3BlockCreatingVisitor(document, preferences);
		// The node must be an IRoot; any other node type fails the cast with ClassCastException.
		visitor.goInto((IRoot)node);
		return visitor.getResult();
	}

}

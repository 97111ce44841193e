/*
 * Formats ActionScript 3 by parsing a document into a syntax tree and turning it into a formatting
 * model through AS3ModelGenerator, using the preferences held by the base class. The
 * package-indent, tab-width and spaces queries each call updatePreferences before reading, so they
 * return values based on the current settings.
 */
package com.zenlevia.fdt.core.formatter.as3;

import com.zenlevia.fdt.core.formatter.AbstractFormatter;
import com.zenlevia.fdt.core.formatter.IFormatter;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.IndentKind;
import com.zenlevia.fdt.core.formatter.preferences.FormatterInitializer;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.internal.core.parser.ParseException;

import org.eclipse.jface.text.IDocument;

public class AS3Formatter extends AbstractFormatter implements IFormatter, com.mitator.fdt.core.format.IFormatter
{

	public AS3Formatter()
	{
		FormatterInitializer.getActionScriptGroup()
				.getId();

	}

	@Override
	public Model getModel(IDocument document)
	{
		try
		{
			return new AS3ModelGenerator(preferences).generateModel(document);
		}
		catch (ParseException e)
		{

			// A document that fails to parse yields a null model instead of an exception.
			return null;
		}
	}

	public String getNamespaceIndent()
	{
		updatePreferences();
		// Gives the indent text for package bodies, which is empty when PackageIndent is off (see
		// AS3Indent).
		return AS3Indent.createIndent(preferences, FormatterPreference.PackageIndent).text();
	}

	@Override
	protected Model getModel(CommonNode node, IDocument document)
	{
		return new AS3ModelGenerator(preferences).generateModel(node, document);
	}

	@Override
	public int getTabWidth()
	{
		updatePreferences();
		// The cast assumes TabWidth holds an Integer; any other value type throws
		// ClassCastException.
		return (Integer) preferences.getValueFor(FormatterPreference.TabWidth);
	}

	public boolean isUsingSpaces()
	{
		updatePreferences();
		// Comparing by identity works because IndentKind is an enum, as the switch over it in
		// AS3Indent shows.
		if(preferences.getValueFor(FormatterPreference.IndentType) == IndentKind.UseSpaces)
			return true;
		else
			return false;
	}
}

/*
 * Builds the indent attribute for a block from the formatter preferences.
 */
package com.zenlevia.fdt.core.formatter.as3;

import com.zenlevia.fdt.core.formatter.attributes.Indent;
import com.zenlevia.fdt.core.formatter.attributes.IndentKind;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;

public class AS3Indent
{

	public static Indent createIndent(IValueDistributor preferences, IFormatterPreference indentOrNot)
	{
		// A null preference or a false value means no indent, which is empty text with width 0.
		if(indentOrNot != null && indentOrNot.getValue(Boolean.class, preferences))
		{
			int width = 0;
			String text = "";
			// With spaces, the width is the tab width, so TabWidth 4 gives width 4 and the space
			// string. With tabs, the width is 1 and the text is the tab string.
			switch(FormatterPreference.IndentType.getValue(IndentKind.class, preferences))
			{
				case UseSpaces:
					width = FormatterPreference.TabWidth.getValue(Integer.class, preferences).intValue();
					text = FormatterPreference.SpaceString.getValue(String.class, preferences);
					break;
				case UseTab:
					width = 1;
					text = FormatterPreference.TabString.getValue(String.class, preferences);
					break;
			}
			return new Indent(text,width);
		}
		return new Indent("",0);
	}
}

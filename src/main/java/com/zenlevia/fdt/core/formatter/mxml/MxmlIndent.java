/*
 * Builds Indent attributes from the MXML preferences. With spaces, the width is TabWidth and the
 * text is SpaceString; with tabs, the width is 1 and the text is TabString.
 */
package com.zenlevia.fdt.core.formatter.mxml;

import com.zenlevia.fdt.core.formatter.attributes.Indent;
import com.zenlevia.fdt.core.formatter.attributes.IndentKind;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreference;

public class MxmlIndent {
	
	public static Indent createIndent(IValueDistributor preferences,IFormatterPreference indentOrNot) {
		// A null flag or a false flag gives an empty zero-width indent, so a preference such as
		// CDataIndent can switch indenting off.
		if (indentOrNot!=null&&indentOrNot.getValue(Boolean.class, preferences)) return createIndent(preferences);
		return new Indent("", 0);
	}
	
	public static Indent createIndent(IValueDistributor preferences) {
		int width=0;
		String text="";
		// Any IndentKind other than UseSpaces or UseTab leaves width 0 and empty text.
		switch (MxmlFormatterPreference.IndentType.getValue(IndentKind.class, preferences)) {
		case UseSpaces:
			width=MxmlFormatterPreference.TabWidth.getValue(Integer.class, preferences);
			text=MxmlFormatterPreference.SpaceString.getValue(String.class, preferences);
			break;
		case UseTab:
			width=1;
			text=MxmlFormatterPreference.TabString.getValue(String.class, preferences);
			break;
		}
		return new Indent(text, width);
	}

}

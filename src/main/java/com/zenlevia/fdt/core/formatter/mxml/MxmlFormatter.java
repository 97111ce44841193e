/*
 * Formatter for MXML documents that builds its model with MxmlModelGenerator, either for the whole
 * document or for a single node. It reports tab width and indent kind from the MXML preferences,
 * refreshing them through updatePreferences before each read. The namespace indent is always the
 * empty string.
 */
package com.zenlevia.fdt.core.formatter.mxml;

import com.zenlevia.fdt.core.formatter.AbstractFormatter;
import com.zenlevia.fdt.core.formatter.IFormatter;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.IndentKind;
import com.zenlevia.fdt.core.formatter.preferences.FormatterInitializer;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterPreference;
import com.mitator.fdt.core.dom.CommonNode;

import org.eclipse.jface.text.IDocument;

public class MxmlFormatter extends AbstractFormatter implements IFormatter,com.mitator.fdt.core.format.IFormatter {

	public MxmlFormatter() {
		FormatterInitializer.getMxmlGroup().getId();
	}
	
	@Override
	protected Model getModel(IDocument document) {
		return new MxmlModelGenerator(preferences).generateModel(document);
	}
	
	@Override
	public String getNamespaceIndent() {
		return "";
	}
	
	@Override
	protected Model getModel(CommonNode node,IDocument document) {
		// A null node falls back to the whole document.
		if (node==null) return getModel(document);
		return new MxmlModelGenerator(preferences).generateModel(node,document);
	}
	
	@Override
	public int getTabWidth() {
		updatePreferences();
		// The cast requires TabWidth to be stored as an Integer.
		return (Integer) preferences.getValueFor(MxmlFormatterPreference.TabWidth);
	}
	
	public boolean isUsingSpaces() {
		updatePreferences();
		// IndentKind is an enum, so comparing with == is enough.
		if (preferences.getValueFor(MxmlFormatterPreference.IndentType) == IndentKind.UseSpaces) return true;
		return false;
	}
}

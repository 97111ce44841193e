/*
 * Formatter contract: produce a TextEdit for a whole document, for a list of regions, or for the
 * regions touched by an edit, using the settings passed to usePreferences.
 */
package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.text.edits.TextEdit;

public interface IFormatter {
	
	public void usePreferences(IValueDistributor preferences);
	public TextEdit format(IDocument document, List<IRegion> regions);
	public TextEdit format(IDocument document, TextEdit edit);
	public TextEdit format(IDocument document);
	public void setLoadPreferences(boolean value);
	public String getNamespaceIndent();
}

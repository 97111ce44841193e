/*
 * Computes highlight ranges and scanner-forbidden positions for a parsed compilation unit in a
 * given language, and holds named default highlights under a generator ID.
 */
package com.mitator.fdt.ui.editor.semantichighlighting;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.Map;

public interface ISemanticHighlightGenerator {


	public ISemanticHighlightingRangesProvider generateRanges(ICompilationUnit compilationUnit, Language language);

	public void addHighlightDefault(String name, ISemanticHighlight highlight);
	
	public ISemanticHighlight getHighlightDefault(String name);

	public Map<String, ISemanticHighlight> getHighlightDefaults();
	
	public String getID();

}

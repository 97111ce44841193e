/*
 * Keeps a generator's default highlights in a name-keyed map, where adding under an existing name
 * replaces the earlier entry. getHighlightDefaults returns the live map, so changes made through
 * it affect this generator directly.
 */
package com.mitator.fdt.ui.editor.semantichighlighting;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSemanticHighlightGenerator implements ISemanticHighlightGenerator{

	private Map<String, ISemanticHighlight> highlightDefaults = new HashMap<String, ISemanticHighlight>();
	
	public void addHighlightDefault(String name, ISemanticHighlight highlight){
		highlightDefaults.put(name, highlight);
	}

	public ISemanticHighlight getHighlightDefault(String name){
		return highlightDefaults.get(name);
	}
	
	public Map<String, ISemanticHighlight> getHighlightDefaults(){
		return highlightDefaults;
	}

	public abstract String getID();
	
	/**
	 * Entries follow HashMap iteration order, so their order in the string is not fixed.
	 */
	public String toString() {
		String content = "";
		for (String name : highlightDefaults.keySet()) {
			content += name + ":" + highlightDefaults.get(name) + " ";
		}
		return "[ " + content + "]";
	}
	
	
	
}

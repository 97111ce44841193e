/*
 * Builds a highlight style from a name. Names starting with rgbColor carry their background color
 * in the name itself. All other names read color, background and font flags from the plugin
 * preference store, under a key joined from generator ID, language and name.
 */
package com.mitator.fdt.ui.editor.semantichighlighting;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.internal.ui.editor.semantichighlighting.SemanticHightlight;
import com.mitator.fdt.ui.FDTUIConstants;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

public class SemanicHightlightTools {

	public static ISemanticHighlight getHighlight(Language language, String name, String generatorID) {
		
		if (name.startsWith("rgbColor")) {

			boolean isBold = true;
			boolean isItalic= false;
			boolean isUnderline= false;
			boolean isStrikethrough= false;
			// The characters at indexes 9, 10 and 11 are used by their code values as red, green
			// and blue.
			int red  = name.charAt(9);
			int green = name.charAt(10);
			int blue= name.charAt(11);
			RGB backColor = new RGB(red, green, blue);
			// For code values 10, 20 and 30 the average is 20, under 128, so the text is white.
			RGB color;
			// white text on dark backgrounds, black text on light ones
			if ((red+green+blue)/3 < 128) {
				color = new RGB(255,255,255);
			} else {
				color = new RGB(0,0,0);
			}

			
			// Color literals ignore generatorID and language; only their enabled flag comes from
			// the store, under a fixed key.
			String id = FDTUIConstants.BASIC_HIGHLIGHT_GENERATOR_ID + ".AS3.ColorLiteral";
			IPreferenceStore store= FDTUIPlugin.getDefault().getPreferenceStore();
			boolean isEnabled = store.getBoolean(id + "_enabled");
			
			return new SemanticHightlight(name, null, color, backColor, isBold, isItalic, isUnderline, isStrikethrough, isEnabled);
		}
		
		
		String id = generatorID + "." + language.toString() + "." + name;
		
		IPreferenceStore store= FDTUIPlugin.getDefault().getPreferenceStore();
		RGB color;
		color = PreferenceConverter.getColor(store, id + "_color");
		// A color that comes back equal to COLOR_DEFAULT_DEFAULT becomes null, so the presenter
		// sets no foreground; the background below is treated the same way.
		if (color.equals(PreferenceConverter.COLOR_DEFAULT_DEFAULT)) {
			color = null;
		}
		RGB backColor;
		backColor = PreferenceConverter.getColor(store, id + "_background");
		if (backColor.equals(PreferenceConverter.COLOR_DEFAULT_DEFAULT)) {
			backColor = null;
		}
		boolean isBold = store.getBoolean(id + "_bold");
		boolean isItalic = store.getBoolean(id + "_italic");
		boolean isUnderline = store.getBoolean(id + "_underline");
		boolean isStrikethrough = store.getBoolean(id + "_strikethrough");
		boolean isEnabled = store.getBoolean(id + "_enabled");
		
		return new SemanticHightlight(name, null, color, backColor, isBold, isItalic, isUnderline, isStrikethrough, isEnabled);
	}
	
}

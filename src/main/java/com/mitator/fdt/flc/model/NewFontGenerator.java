/*
 * Builds new FontType entries for a model: either a default auto-id Arial font, or a copy of an
 * existing font under a fresh "fontN" name. Both return a one-element array suited to
 * FontLibraryModel.addFonts.
 */
package com.mitator.fdt.flc.model;

import java.awt.Font;
import java.util.ArrayList;

public class NewFontGenerator {
	private static final String DEFAULT_FONT_FAMILY = "Arial";

	/**
	 * Shared by all models and never lowered, so numbering keeps rising across calls.
	 */
	private static int size = 0;

	/**
	 * creates a new font element
	 */
	public static FontType[] createFont(FontLibraryModel model) {
		String fontName;

		fontName = "";

		// Auto-id replaces the empty name at once, giving "arial".
		FontType newFont = new FontType(fontName, DEFAULT_FONT_FAMILY, Font.PLAIN,
				FontType.EMBED_TYPE_SYSTEM, "", true, model);

		FontType[] types = { newFont };
		return types;
	}

	/**
	 * creates a copy of the given font under a generated name
	 */
	public static FontType[] createFont(FontLibraryModel model, FontType font) {
		String fontName = generateName(model);
		FontType newFont = new FontType(fontName, font);

		FontType[] types = { newFont };
		return types;
	}

	private static String generateName(FontLibraryModel model) {
		String fontName;
		ArrayList<FontType> fonts = model.getFonts();

		// E.g. fonts with ids "font3" and "x" and size 0: size becomes 2, "font3" is taken, so
		// "font4" is returned.
		int newSize = fonts.size();
		if (newSize > size) {
			size = newSize;
		}

		boolean isNameAlreadyExist;
		do {
			size++;
			fontName = "font" + size;
			isNameAlreadyExist = false;

			for (FontType fontType : fonts) {
				if (fontName.contentEquals(fontType.getId())) {
					isNameAlreadyExist = true;
					break;
				}
			}
		} while (isNameAlreadyExist);

		return fontName;

	}

}

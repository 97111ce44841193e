/*
 * Writes a FontLibraryModel out as library XML text, the format FFLParser reads back.
 * createXMLString emits the declaration and the library element, then hands the growing string to
 * fontTypeCreateXML once per font, which appends that font's element, and finally closes the
 * library. Text attributes pass through escapeXml, while style, type, format and the flags are
 * inserted unescaped.
 */
package com.mitator.fdt.flc.files.ffl;

import com.mitator.fdt.flc.Utils;
import com.mitator.fdt.flc.model.FontLibraryModel;
import com.mitator.fdt.flc.model.FontType;

import java.text.MessageFormat;
import java.util.HashSet;

public class FFLCreator {

	private static final String XML_TAG_INCLUDE_CHAR = "\t\t<include chars=\"{0}\"/>\n";
	private static final String XML_TAG_LIBRARY_CLOSE = "</library>";
	private static final String XML_TAG_LIBRARY_OPEN = "<library name=\"{0}\" output=\"{1}\" format=\"{2}\" static=\"{3}\">\n";
	private static final String XML_TAG_FONT_MAIN = "\t<font id=\"{0}\" family=\"{1}\" style=\"{2}\" cs=\"{3}\" type=\"{4}\" path=\"{5}\" ascff=\"{6}\" autoId=\"{7}\"";
	private static final String XML_TAG_FONT_OPEN = XML_TAG_FONT_MAIN + ">\n";
	private static final String XML_TAG_FONT_OPEN_CLOSE = XML_TAG_FONT_MAIN + "/>\n";
	private static final String XML_TAG_FONT_CLOSE = "\t</font>\n";
	/**
	 * Set once at construction; the no-argument constructor starts from an empty model.
	 */
	private FontLibraryModel model;
	
	public FFLCreator() {
		this(new FontLibraryModel());
	}
	
	public FFLCreator(FontLibraryModel model) {
		this.model = model;
	}
	
	public String createXMLString() {
		FontLibraryModel model = this.model;
		String xml = MessageFormat.format("<?xml version=\"1.0\" encoding=\"{0}\"?>\n", new Object[]{ "utf-8" });
		xml += MessageFormat.format(XML_TAG_LIBRARY_OPEN, new Object[]{ 
				escapeXml(model.getLibraryName()), escapeXml(model.getOutputFolder()), model.getOutputFormat(), String.valueOf(model.isStaticVariablesEnabled()) 
		});
		for (FontType font : model.getFonts()) {
			xml = fontTypeCreateXML(xml, font);
		}
		xml += XML_TAG_LIBRARY_CLOSE;
		return xml;
	}

	private String fontTypeCreateXML(String xml, FontType font) {
		HashSet<Integer> charSetsIds = font.getCharSetsIds();
		String chs = "";
		// Ids are joined by hand in HashSet iteration order, so {1, 5} gives "1,5" and an empty
		// set gives "".
		int length = charSetsIds.size();
		Integer[] charSetsIdsArray = charSetsIds.toArray(new Integer[0]);
		if (length > 0) {
			for (int i = 0; i < length - 1; i++) {
				chs += charSetsIdsArray[i] + ",";
			}
			chs += charSetsIdsArray[length - 1];
		}
		// A font with no extra chars becomes a self-closing element; otherwise an include child
		// carries the chars encoded by Utils.stringToUnicode, which FFLParser decodes with
		// Utils.unicodeToStr.
		if (font.getChars().contentEquals("")) {
			xml += MessageFormat.format(XML_TAG_FONT_OPEN_CLOSE, new Object[] {
				escapeXml(font.getId()), escapeXml(font.getFontFamily()), font.getStyle(), chs, font.getEmbedType(), escapeXml(font.getFontPath()), String.valueOf(font.isEmbedAsCFF()), String.valueOf(font.isAutoId())
			});
		} else {
			xml += MessageFormat.format(XML_TAG_FONT_OPEN, new Object[] {
					escapeXml(font.getId()), escapeXml(font.getFontFamily()), font.getStyle(), chs, font.getEmbedType(), escapeXml(font.getFontPath()), String.valueOf(font.isEmbedAsCFF()), String.valueOf(font.isAutoId())
			});
			xml += MessageFormat.format(XML_TAG_INCLUDE_CHAR, new String[]{Utils.stringToUnicode(font.getChars())});
			xml += XML_TAG_FONT_CLOSE;
		}
		return xml;
	}

	private static String escapeXml(Object value) {
		String s = String.valueOf(value);
		// The ampersand is replaced first so the entities added after it are not escaped twice:
		// a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. String.valueOf turns null into "null".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}

/*
 * Reads library XML, as written by FFLCreator, into a FontLibraryModel. parse feeds the stream to
 * a SAX handler that copies the library attributes into a fresh model. The handler holds each
 * font's attributes in fields from the font start tag through any include tag. On the font end tag
 * it builds a FontType, adds it and resets the fields. The model is handed over only when the
 * library element closes, so getModel returns null until a parse gets that far.
 */
package com.mitator.fdt.flc.files.ffl;

import com.mitator.fdt.flc.Utils;
import com.mitator.fdt.flc.model.FontLibraryModel;
import com.mitator.fdt.flc.model.FontType;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Objects;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FFLParser {
	
	protected static final String TAG_LIBRARY = "library";
	protected static final String TAG_FONT = "font";
	protected static final String TAG_INCLUDE = "include";
	/**
	 * Written by the handler at the library end tag; a failed parse leaves the previous value.
	 */
	FontLibraryModel model;

	public void parse(InputStream is) {
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// With external entities off, entity declarations cannot pull outside files or
				// URLs into the document.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// parser does not support these features; continue with its defaults
			}
			SAXParser saxParser = factory.newSAXParser();
			DefaultHandler handler = new DefaultHandler() {
				
				private final FontLibraryModel result = new FontLibraryModel();
				private String id;
				private String family;
				private String path;
				private int type;
				private int style; 
				private String chars; 
				private String cs;
				private String ascff;
				private String autoId;

				{
					reset();
				}
				
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					if (qName.equalsIgnoreCase(TAG_LIBRARY)) {
						// a missing name or output keeps the model's empty default
						result.setLibraryName(Objects.toString(attributes.getValue("name"), ""));
						result.setOutputFolder(Objects.toString(attributes.getValue("output"), ""));
						try {
							// Integer.valueOf throws NumberFormatException for a missing format
							// too, so missing and non-numeric both fall back to 0.
							result.setOutputFormat(Integer.valueOf(attributes.getValue("format")));
						} catch (NumberFormatException e) {
							result.setOutputFormat(0);
						}
						// True only for "true" in any case; missing or other text gives false.
						result.setStaticVariablesEnabled(Boolean.valueOf(attributes.getValue("static")));
					} else if (qName.equalsIgnoreCase(TAG_FONT)) {
						id = attributes.getValue("id");
						family = attributes.getValue("family");
						// Style and type have no fallback; a bad value aborts the whole parse.
						style = Integer.valueOf(attributes.getValue("style"));
						cs = attributes.getValue("cs");
						type = Integer.valueOf(attributes.getValue("type"));
						path = attributes.getValue("path");
						ascff = attributes.getValue("ascff");
						autoId = attributes.getValue("autoId");
					} else if (qName.equalsIgnoreCase(TAG_INCLUDE)) {
						try {
							// If decoding throws, the raw attribute text is kept as the chars.
							chars = Utils.unicodeToStr(attributes.getValue("chars"));
						} catch (Exception e) {
							chars = attributes.getValue("chars");
						}
					}
					}
				
				public void endElement(String uri, String localName,
						String qName) throws SAXException {
					if (qName.contentEquals(TAG_FONT)) {
						FontType font = new FontType(id, family, style, type, path, 
								Boolean.valueOf(autoId), result);
						result.addFonts(new FontType[] { font }, false);
						
						HashSet<Integer> charSetsIds;
						if (cs == null || cs.contentEquals("")) {
							charSetsIds = new HashSet<Integer>();
						} else {
							// Example: cs "1, 5" splits to "1" and " 5", which trim to {1, 5}; a
							// missing or empty cs gives an empty set.
							String[] split = cs.split(",");
							charSetsIds = new HashSet<Integer>(split.length);
							for (String part : split) {
								charSetsIds.add(Integer.valueOf(part.trim()));
							}
						}
						font.setCharSetsIds(charSetsIds);
						font.setChars(chars);
						font.setEmbedAsCFF(Boolean.valueOf(ascff));
						// Clearing here keeps a following font without an include tag from
						// inheriting these chars; ascff and autoId are not reset, but every font
						// start tag assigns them.
						reset();
					} else if (qName.equalsIgnoreCase(TAG_LIBRARY)) {
						model = result;
					}
				}
				private void reset() {
					id = "";
					family = "";
					style = 0;
					chars = ""; 
					cs = "";
					type = 0;
					path = "";
				}
			};
			saxParser.parse(is, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public FontLibraryModel getModel() {
		return model;
	}
}

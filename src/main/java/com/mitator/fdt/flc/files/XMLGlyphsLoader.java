/*
 * Loads named Unicode glyph ranges from an XML file in the plugin bundle into a shared map keyed
 * by range id. A SAX handler fills one GlyphRange per glyphRange element, adding the min and max
 * of each range element inside it. On the closing tag it packs the range and stores it. load must
 * run before getCharsets is used for lookups.
 */
package com.mitator.fdt.flc.files;

import com.mitator.fdt.flc.FLCPlugin;
import com.mitator.fdt.flc.model.GlyphRange;

import java.util.TreeMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLGlyphsLoader {

	private static final String TAG_RANGE = "range";
	private static final String TAG_GLYPH_RANGE = "glyphRange";
	private static final String XML_FILE_NAME = "UnicodeTable.xml";
	
	/**
	 * Static and never cleared, so a second load adds to it and a repeated id replaces the earlier
	 * entry.
	 */
	private static final TreeMap<Integer, GlyphRange> charSets = new TreeMap<Integer, GlyphRange>();
	
	public static void load() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			DefaultHandler handler = new DefaultHandler() {
				private GlyphRange glyphRange = new GlyphRange();

				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					if (qName.equalsIgnoreCase(TAG_GLYPH_RANGE)) {
						glyphRange.setName(attributes.getValue("name"));
						glyphRange.setId(Integer.valueOf(attributes.getValue("id")));
					} else if (qName.equalsIgnoreCase(TAG_RANGE)) {
						// decode accepts hex such as "0x0041" (65) as well as decimal; the pair
						// goes to addRange min first.
						int maxValue = Integer.decode(attributes.getValue("max").trim());
						int minValue = Integer.decode(attributes.getValue("min").trim());
						glyphRange.addRange(minValue, maxValue);
					}
				}

				public void endElement(String uri, String localName,
						String qName) throws SAXException {
					if (qName.contentEquals(TAG_GLYPH_RANGE)) {
						Integer id = glyphRange.getId();
						glyphRange.pack();
						XMLGlyphsLoader.getCharsets().put(id, glyphRange);
						// A fresh object per element keeps the stored range from being changed by
						// the next element.
						glyphRange = new GlyphRange();
					}
				}
			};
			saxParser.parse(
			FileLocator.openStream(FLCPlugin.getDefault()
					.getBundle(), new Path(XML_FILE_NAME), false), handler);
		} catch (Exception e) {
			// Any failure ends the parse here; ranges stored before it stay in the map.
			e.printStackTrace();
		}
	}

	public static TreeMap<Integer, GlyphRange> getCharsets() {
		return charSets;
	}
}

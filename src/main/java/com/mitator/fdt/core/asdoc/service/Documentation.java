/*
 * Holds a parsed JDOM document and answers each lookup by parsing the requested master with
 * AsDocXmlParser, recording non-null results in mastersMap. A null document counts as a parser
 * error.
 */
package com.mitator.fdt.core.asdoc.service;

import com.mitator.fdt.core.asdoc.model.AsDoc;
import com.mitator.fdt.core.asdoc.parser.AsDocXmlParser;

import java.util.HashMap;

import org.jdom.Document;

public class Documentation implements IDocumentation {

	private final Document doc;
	
	private final HashMap<String, AsDoc> mastersMap;

	public Documentation(final Document doc) {
		this.doc = doc;
		mastersMap = new HashMap<String, AsDoc>();
		AsDocXmlParser.parseMaster(doc, "");
	}

	public boolean hasParserError() {
		if(doc == null) return true;
		return false;
	}

	public AsDoc getDocumentationOf(final String masterName) {
		return getAsDoc(masterName);
	}
	
	protected AsDoc getAsDoc(final String masterName) {
		AsDoc asdoc = null;
		if(asdoc == null) {
			asdoc = AsDocXmlParser.parseMaster(doc, masterName);
			if(asdoc != null)
				mastersMap.put(masterName, asdoc);
		}
		return asdoc;
	}	
}

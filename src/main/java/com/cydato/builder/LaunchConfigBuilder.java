/*
 * Loads a launch configuration XML template, changes the value attributes of entries found by
 * their key attribute, and saves the result as pretty-printed XML. A load overload must succeed
 * first, because it sets the document and root that every other method reads. If parsing fails the
 * error is only printed and both fields keep their earlier values, which are null on a fresh
 * builder. Entries are stringAttribute, booleanAttribute or listAttribute children of the root,
 * and the constants name their keys.
 */
package com.cydato.builder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class LaunchConfigBuilder {
	public static final String MAIN_CLASS = "MAIN_CLASS";
	public static final String KILL_PREVIOUS_VIEWER = "KILL_PREVIOUS_VIEWER";
	public static final String OUTPUT = "OUTPUT";
	public static final String PLAYER_HEIGHT = "PLAYER_HEIGHT";
	public static final String PLAYER_WIDTH = "PLAYER_WIDTH";
	public static final String PROJECT_NAME = "PROJECT_NAME";
	public static final String PUBLISHER_ID = "PUBLISHER_ID";
	public static final String START_SWF_LOCATION = "START_SWF_LOCATION";
	public static final String START_SWF_WITH = "START_SWF_WITH";
	public static final String APP_ARGUMENTS = "APP_ARGUMENTS";
	public static final String ARGUMENTS = "ARGUMENTS";
	/**
	 * This key belongs to a listAttribute entry, so it is used with the list methods, not
	 * setAttribute.
	 */
	public static final String MAPPED_RESOURCE_PATH = "org.eclipse.debug.core.MAPPED_RESOURCE_PATHS";
	
	private Document xmlDocument;
	private Element rootElement;
	
	/**
	 * Creates a parser that does not resolve external entities.
	 */
	private SAXBuilder createSaxBuilder(){
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}
	
	@SuppressWarnings("unchecked")
	public void load(Reader templateXML){
		SAXBuilder builder = createSaxBuilder();
		
		try {
			xmlDocument = builder.build(templateXML);
			rootElement = xmlDocument.getRootElement();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public void load(File templateXML){
		SAXBuilder builder = createSaxBuilder();
		
		try {
			xmlDocument = builder.build(templateXML);
			rootElement = xmlDocument.getRootElement();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Looks only at direct children of the root with the given element name and returns the first
	 * whose key attribute equals key, or null when none matches. Each such child needs a key
	 * attribute, since the comparison is called on its value.
	 */
	private Element findElement(String key, String entryName){
		@SuppressWarnings("unchecked")
		List children = rootElement.getChildren(entryName);
		for (Object object : children) {
			// getChildren returns a raw List, so each item is checked and cast before use.
			if (object instanceof Element) {
				Element element = (Element) object;
				if (element.getAttributeValue("key").equals(key)  ) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * The key must exist as a stringAttribute with a value attribute; otherwise the null lookup
	 * result is dereferenced. For example, setAttribute(PROJECT_NAME, "demo") sets value="demo" on
	 * the entry with key PROJECT_NAME.
	 */
	public void setAttribute(String key, String value){
		Element element = findElement(key, "stringAttribute");
		Attribute attribute = element.getAttribute("value");
		attribute.setValue(value);
	}
	
	/**
	 * Only booleanAttribute entries are searched, and the value is written as "true" or "false".
	 */
	public void setAttribute(String key, boolean value){
		Element element = findElement(key, "booleanAttribute");
		Attribute attribute = element.getAttribute("value");
		attribute.setValue(value+"");
	}
	
	/**
	 * Reads from stringAttribute entries only and returns the String value typed as Object.
	 */
	public Object getAttribute(String key){
		Element element = findElement(key, "stringAttribute");
		Attribute attribute = element.getAttribute("value");
		return attribute.getValue();
	}
	
	/**
	 * Serializes the whole current document, including every earlier change, and overwrites the
	 * target file.
	 */
	public void save(File file){
		XMLOutputter outputter = new XMLOutputter( Format.getPrettyFormat());
		writeFile(file, outputter.outputString(xmlDocument));
	}

	private void writeFile(File projectFile, String textToSave) {
		try {
			FileWriter writer = new FileWriter(projectFile);
			writer.write(textToSave);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the value of the first listEntry child; any later entries are ignored.
	 */
	public String getListEntry(String listEntryName){
		Element listAttribute = findElement(listEntryName, "listAttribute" );
		Element entry = listAttribute.getChild("listEntry");
		return entry.getAttribute("value").getValue();
	}

	/**
	 * Sets the value of the first entry in the list attribute with the given key.
	 * @param listEntryName
	 * @param value
	 */
	public void setListEntry(String listEntryName, String value){
		Element listAttribute = findElement(listEntryName, "listAttribute" );
		Element entry = listAttribute.getChild("listEntry");
		entry.getAttribute("value").setValue(value);
	}
}

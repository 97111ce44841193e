package com.mitator.fdt.core.launch.air;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wraps an AIR application descriptor as a DOM document. Getters read the first element with a tag
 * name anywhere in the document. Setters write into the root or into a named child of it. Nothing
 * reaches disk until writeXmlFile.
 */
public class AirDescriptorProvider {

	static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";
	static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
	
	/**
	 * Absoluter Pfad zur Air Descriptor Datei
	 */
	private String xmlFileLocation;
	/**
	 * true, wenn die Vorlage aus der Flex Sdk geladen wurde
	 */
	boolean firstInit = false;
	/**
	 * Die Liste der Metadaten
	 */
	private List<FileType> fileTypes;
	/**
	 * DOM Dokument
	 */
	private Document document;

	/**
	 * @param xmlLocation
	 *            Absoluter Pfad zur Air Desriptor Datei. Wenn die Datei
	 *            nicht gefunden wird, wird die Template verwendet.
	 * @param flexSDKLocation
	 *            Wird der Pfad zur Flex Sdk mitgegeben.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public AirDescriptorProvider(String xmlLocation, String flexSDKLocation) throws ParserConfigurationException, SAXException, IOException {
		File airDescriptorFile = new File(xmlLocation);
		xmlFileLocation = xmlLocation;
		// If the parser does not support one of these features, setFeature throws
		// ParserConfigurationException out of the constructor.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keine externen Entities aufloesen
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Only an existing regular file is parsed; a directory or a missing path falls back to the
		// SDK sample.
		if(airDescriptorFile.exists() && airDescriptorFile.isFile()){
			document = builder.parse(airDescriptorFile);
			firstInit = false;
		}else{
			// For example, flexSDKLocation "/sdk" gives "/sdk/samples/descriptor-sample.xml". A
			// missing sample makes parse throw IOException.
			File descriptorSample = new File(flexSDKLocation+File.separator+"samples"+File.separator+"descriptor-sample.xml");
			document = builder.parse(descriptorSample);
			firstInit = true;
			// firstInit is set before initializeDOM, and all icon elements are removed from the
			// sample.
			initializeDOM();
		}
	}
	
	/**
	 * @param xmlLocation
	 *            Absoluter Pfad zur Air Desriptor Datei. Wenn die Datei
	 *            nicht gefunden wird, wird die Template verwendet.
	 * @param flexSDKLocation
	 *            Wird der Pfad zur Flex Sdk mitgegeben.
	 * @param customDescriptorFile
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public AirDescriptorProvider(String xmlLocation, String flexSDKLocation,boolean customDescriptorFile) throws ParserConfigurationException, SAXException, IOException {
		File airDescriptorFile = new File(xmlLocation);
		xmlFileLocation = xmlLocation;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keine externen Entities aufloesen
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// With customDescriptorFile true there is no existence check and no template fallback; a
		// missing file throws from parse.
		if(!customDescriptorFile){
			if(airDescriptorFile.exists() && airDescriptorFile.isFile()){
				document = builder.parse(airDescriptorFile);
				firstInit = false;
			}else{
				// The template lives under templates/air here, not samples as in the other
				// constructor.
				File descriptorSample = new File(flexSDKLocation+File.separator+"templates"+File.separator+"air"+File.separator+"descriptor-template.xml");
				document = builder.parse(descriptorSample);
				firstInit = true;
				initializeDOM();
			}
		}else{
			document = builder.parse(airDescriptorFile);
			firstInit = false;
		}
	}

	/**
	 * Removes every icon element, including any nested ones.
	 */
	private void initializeDOM(){
		delNode("icon");
	}
	
	/**
	 * @return true, falls dies die erste Initialisierung ist
	 */
	public boolean isFirstInit() {
		return firstInit;
	}
	
	/**
	 * Schreibt die aenderungen in die xml Datei
	 * 
	 * @throws IOException
	 * @throws TransformerException
	 * @throws TransformerFactoryConfigurationError
	 */
	public void writeXmlFile() throws TransformerFactoryConfigurationError, TransformerException, IOException {
		// Prepare the DOM document for writing
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Writes to xmlFileLocation as it is at call time. The file is created or truncated, and
		// its parent directory must exist.
		DOMSource source = new DOMSource(document);
		
		FileOutputStream os = new FileOutputStream(new File(xmlFileLocation));
		try {
		
		// Prepare the output file
		StreamResult result = new StreamResult(os);
		
		// Write the DOM document to the file
		transformer.transform(source, result);
		} finally {
			os.close();
		}
	}
	
	/**
	 * Getter und Setter
	 */

	public String getXmlFileLocation() {
		return xmlFileLocation;
	}
	
	/**
	 * @param xmlFileLocation
	 */
	public void setXmlFileLocation(String xmlFileLocation) {
		// Only redirects later writes; the loaded document is not re-read.
		this.xmlFileLocation = xmlFileLocation;
	}

	/**
	 * Bekommt den Inhalt des Tags "id"
	 * @return String
	 */
	public String getId() {
		Node n = getNode("id");
		// An empty string means the tag is missing. Any id element counts, even a nested one, and
		// the first in document order wins.
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "id"
	 * @param id
	 */
	public void setId(String id) {
		// Only id elements directly under the root are updated; see saveInApplicationNode.
		saveInApplicationNode("id", id);
	}

	/**
	 * Bekommt den Inhalt des Tags "name"
	 * @return String
	 */
	public String getName() {
		Node n = getNode("name");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "name"
	 * @param name
	 */
	public void setName(String name) {
		saveInApplicationNode("name", name);
	}

	/**
	 * Bekommt den Inhalt des Tags "version"
	 * @return String
	 */
	public String getVersion() {
		Node n = getNode("version");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "version"
	 * @param version
	 */
	public void setVersion(String version) {
		saveInApplicationNode("version", version);
	}

	/**
	 * Bekommt den Inhalt des Tags "filename"
	 * @return String
	 */
	public String getFilename() {
		Node n = getNode("filename");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "filename"
	 * @param filename
	 */
	public void setFilename(String filename) {
		saveInApplicationNode("filename", filename);
	}

	/**
	 * Bekommt den Inhalt des Tags "description"
	 * @return String
	 */
	public String getDescription() {
		Node n = getNode("description");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "description"
	 * @param description
	 */
	public void setDescription(String description) {
		saveInApplicationNode("description", description);
	}

	/**
	 * Bekommt den Inhalt des Tags "copyright"
	 * @return String
	 */
	public String getCopyright() {
		Node n = getNode("copyright");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "copyright"
	 * @param copyright
	 */
	public void setCopyright(String copyright) {
		saveInApplicationNode("copyright", copyright);
	}

	/**
	 * Bekommt den Inhalt des Tags "installFolder"
	 * @return String
	 */
	public String getInstallFolder() {
		Node n = getNode("installFolder");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "installFolder"
	 * @param installFolder
	 */
	public void setInstallFolder(String installFolder) {
		saveInApplicationNode("installFolder", installFolder);
	}

	/**
	 * Bekommt den Inhalt des Tags "programMenuFolder"
	 * @return String
	 */
	public String getProgramMenuFolder() {
		Node n = getNode("programMenuFolder");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "programMenuFolder"
	 * @param programMenuFolder
	 */
	public void setProgramMenuFolder(String programMenuFolder) {
		saveInApplicationNode("programMenuFolder", programMenuFolder);
	}

	/**
	 * Bekommt den Inhalt des Tags "customUpdateUI"
	 * @return Boolean
	 */
	public Boolean getCustomUpdateUI() {
		Node n = getNode("customUpdateUI");
		// A missing tag reads as false. parseBoolean gives true only for "true" in any case, so
		// "yes" or "1" read as false.
		return n == null ? false : Boolean.parseBoolean(n.getTextContent());
	}

	/**
	 * Setzt den Inhalt des Tags "customUpdateUI"
	 * @param customUpdateUI
	 */
	public void setCustomUpdateUI(Boolean customUpdateUI) {
		// customUpdateUI must not be null; toString would throw before the DOM changes.
		saveInApplicationNode("customUpdateUI", customUpdateUI.toString());
	}

	/**
	 * Bekommt den Inhalt des Tags "allowBrowserInvocation"
	 * @return Boolean
	 */
	public Boolean getAllowBrowserInvocation() {
		Node n = getNode("allowBrowserInvocation");
		return n == null ? false : Boolean.parseBoolean(n.getTextContent());
	}

	/**
	 * Setzt den Inhalt des Tags "allowBrowserInvocation"
	 * @param allowBrowserInvocation
	 */
	public void setAllowBrowserInvocation(Boolean allowBrowserInvocation) {
		saveInApplicationNode("allowBrowserInvocation", allowBrowserInvocation.toString());
	}
	
	/**
	 * Bekommt den Inhalt des Tags "image16x16"
	 * @return String
	 */
	public String getImage16X16() {
		Node n = getNode("image16x16");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "image16x16"
	 * @param image16X16
	 */
	public void setImage16X16(String image16X16) {
		// Saved under the first icon element in the document, which is created at the root if
		// there is none.
		saveInIconNode("image16x16",image16X16,"icon");
	}

	/**
	 * Bekommt den Inhalt des Tags "image32x32"
	 * @return String
	 */
	public String getImage32X32() {
		Node n = getNode("image32x32");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "image32x32"
	 * @param image32X32
	 */
	public void setImage32X32(String image32X32) {
		saveInIconNode("image32x32",image32X32,"icon");
	}

	/**
	 * Bekommt den Inhalt des Tags "image48x48"
	 * @return String
	 */
	public String getImage48X48() {
		Node n = getNode("image48x48");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "image48x48"
	 * @param image48X48
	 */
	public void setImage48X48(String image48X48) {
		saveInIconNode("image48x48",image48X48,"icon");
	}
	
	/**
	 * Bekommt den Inhalt des Tags "image128x128"
	 * @return String
	 */
	public String getImage128X128() {
		Node n = getNode("image128x128");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "image128x128"
	 * @param image128X128
	 */
	public void setImage128X128(String image128X128) {
		saveInIconNode("image128x128",image128X128,"icon");
	}

	/**
	 * Bekommt den Inhalt des Tags "content"
	 * @return String
	 */
	public String getContent() {
		Node n = getNode("content");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "content"
	 * @param content
	 */
	public void setContent(String content) {
		// Window settings are stored under the first initialWindow element, which is created at
		// the root if there is none.
		saveInIconNode("content", content, "initialWindow");
	}
	
	/**
	 * Bekommt den Inhalt des Tags "title"
	 * @return String
	 */
	public String getTitle() {
		Node n = getNode("title");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "title"
	 * @param title
	 */
	public void setTitle(String title) {
		saveInIconNode("title", title, "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "systemChrome"
	 * @return String
	 */
	public String getSystemChrome() {
		Node n = getNode("systemChrome");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "systemChrome"
	 * @param systemChrome
	 */
	public void setSystemChrome(String systemChrome) {
		saveInIconNode("systemChrome", systemChrome, "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "transparent"
	 * @return Boolean
	 */
	public Boolean getTransparent() {
		Node n = getNode("transparent");
		return n == null ? false : Boolean.parseBoolean(n.getTextContent());
	}

	/**
	 * Setzt den Inhalt des Tags "transparent"
	 * @param transparent
	 */
	public void setTransparent(Boolean transparent) {
		saveInIconNode("transparent", transparent.toString(), "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "visible"
	 * @return Boolean
	 */
	public Boolean getVisible() {
		Node n = getNode("visible");
		return n == null ? false : Boolean.parseBoolean(n.getTextContent());
	}

	/**
	 * Setzt den Inhalt des Tags "visible"
	 * @param visible
	 */
	public void setVisible(Boolean visible) {
		saveInIconNode("visible", visible.toString(), "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "minimizable"
	 * @return Boolean
	 */
	public Boolean getMinimizable() {
		Node n = getNode("minimizable");
		return n == null ? false : Boolean.parseBoolean(n.getTextContent());
	}

	/**
	 * Setzt den Inhalt des Tags "minimizable"
	 * @param minimizable
	 */
	public void setMinimizable(Boolean minimizable) {
		saveInIconNode("minimizable", minimizable.toString(), "initialWindow");
	}

	
	/**
	 * Bekommt den Inhalt des Tags "maximizable"
	 * @return Boolean
	 */
	public Boolean getMaximizable() {
		Node n = getNode("maximizable");
		return n == null ? false : Boolean.parseBoolean(n.getTextContent());
	}

	/**
	 * Setzt den Inhalt des Tags "maximizable"
	 * @param maximizable
	 */
	public void setMaximizable(Boolean maximizable) {
		saveInIconNode("maximizable", maximizable.toString(), "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "resizable"
	 * @return Boolean
	 */
	public Boolean getResizable() {
		Node n = getNode("resizable");
		return n == null ? false : Boolean.parseBoolean(n.getTextContent());
	}

	/**
	 * Setzt den Inhalt des Tags "resizable"
	 * @param resizable
	 */
	public void setResizable(Boolean resizable) {
		saveInIconNode("resizable", resizable.toString(), "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "x"
	 * @return String
	 */
	public String getX() {
		Node n = getNode("x");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "x"
	 * @param x
	 */
	public void setX(String x) {
		saveInIconNode("x", x, "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "y"
	 * @return String
	 */
	public String getY() {
		Node n = getNode("y");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "y"
	 * @param y
	 */
	public void setY(String y) {
		saveInIconNode("y", y, "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "width"
	 * @return String
	 */
	public String getWidth() {
		Node n = getNode("width");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "width"
	 * @param width
	 */
	public void setWidth(String width) {
		saveInIconNode("width", width, "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "height"
	 * @return String
	 */
	public String getHeight() {
		Node n = getNode("height");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "height"
	 * @param height
	 */
	public void setHeight(String height) {
		saveInIconNode("height", height, "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "minSize"
	 * @return String
	 */
	public String getMinSize() {
		Node n = getNode("minSize");
		return n == null ? "" : n.getTextContent();
	}

	/**
	 * Setzt den Inhalt des Tags "minSize"
	 * @param minSize
	 */
	public void setMinSize(String minSize) {
		saveInIconNode("minSize", minSize, "initialWindow");
	}

	/**
	 * Bekommt den Inhalt des Tags "maxSize"
	 * @return String
	 */
	public String getMaxSize() {
		Node n = getNode("maxSize");
		return n == null ? "" : n.getTextContent();
	}
	
	/**
	 * Setzt den Inhalt des Tags "maxSize"
	 * @param maxSize
	 */
	public void setMaxSize(String maxSize) {
		saveInIconNode("maxSize", maxSize, "initialWindow");
	}
	
	/**
	 * Bekommt die FileTypes
	 * @return List<FileType>
	 */
	public List<FileType> getFileTypes() {
		// Null until setFileTypes is called.
		return fileTypes;
	}

	/**
	 * Setzt die FileTypes
	 * @param fileTypes
	 */
	public void setFileTypes(List<FileType> fileTypes) {
		this.fileTypes = fileTypes;
	}

	/**
	 * @param tagname
	 * @return ein Node aus dem DOM
	 */
	private Node getNode(String tagname) {
		// Returns the first matching element in document order, or null when there is none. The
		// loop always returns on its first pass.
		NodeList list = document.getElementsByTagName(tagname);
		for (int i = 0; i < list.getLength(); i++) {
			return list.item(i);
		}
		return null;
	}
	
	/**
	 * Speichert einen Application-Eintrag in die DOM
	 * @param tagname
	 * @param content
	 */
	private void saveInApplicationNode(String tagname,String content){
		// Only elements whose parent is the root are updated, and every such duplicate is set. If
		// the root has no such child (even when the tag exists deeper in the tree), a new element
		// is appended as the root's last child.
		Node rootNode = document.getDocumentElement();
		
		NodeList list = document.getElementsByTagName(tagname);
		boolean saved = false;
		for(int i = 0; i < list.getLength(); i++){
			Node item = list.item(i);
			if(rootNode.equals(item.getParentNode())){
				item.setTextContent(content);
				saved = true;
			}
		}
		if (!saved){
			Node n = document.createElement(tagname);
			n.setTextContent(content);
			rootNode.appendChild(n);
		}
	}
	
	/**
	 * Speichert einen Eintrag unter dem Eltern-Tag in die DOM
	 * @param tagname
	 * @param content
	 * @param parentTagname
	 */
	private void saveInIconNode(String tagname,String content,String parentTagname){
		// The parent is the first element named parentTagname anywhere in the document, not
		// necessarily a child of the root.
		Node rootNode = document.getDocumentElement();
		
		Node iniWinNode;
		if (document.getElementsByTagName(parentTagname).getLength() == 0){
			iniWinNode = document.createElement(parentTagname);
			rootNode.appendChild(iniWinNode);
		}else{
			iniWinNode = document.getElementsByTagName(parentTagname).item(0);
		}
		
		// Only elements under the chosen parent are updated. If that parent has no such child
		// (even when tagname exists elsewhere), a new element is appended to it.
		NodeList list = document.getElementsByTagName(tagname);
		boolean saved = false;
		for(int i = 0; i < list.getLength(); i++){
			Node item = list.item(i);
			if(iniWinNode.equals(item.getParentNode())){
				item.setTextContent(content);
				saved = true;
			}
		}
		if (!saved){
			Node n = document.createElement(tagname);
			n.setTextContent(content);
			iniWinNode.appendChild(n);
		}
	}
	
	/**
	 * Entferne einen Node aus der DOM
	 * @param tagname
	 */
	private void delNode(String tagname) {
		// getElementsByTagName returns a live list, so each removal shrinks it. Always removing
		// item(0) empties the list and ends the loop.
		NodeList oldEntriesList = document.getElementsByTagName(tagname);
		if(oldEntriesList.getLength() == 0) return;
		while(oldEntriesList.getLength()>0){
			oldEntriesList.item(0).getParentNode().removeChild(oldEntriesList.item(0));
		}
	}
	
	/**
	 * @return true wenn gesetzt
	 */
	public boolean hasDocument(){
		// Always true after either constructor returns, since both assign document or throw.
		if(document != null) return true;
		else return false;
	}
}

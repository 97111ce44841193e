/*
 * Builds the Eclipse help toc XML. makeXML looks in each direct subdirectory of the help directory
 * for help_toc.xml and turns each one into a top-level topic under a single toc root; when none
 * exists, it reads helpmap.txt files through CS4TopicBuilder instead. Both paths append to the
 * shared helpFile document and its root element, which initHelpXML must create before any topic is
 * added. Hrefs are built relative to the plugin, starting with "Help/". saveHelpXML writes the
 * finished document into the plugin directory.
 */
package com.mitator.fdt.doc.flash.core;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * TOCBuilder-class scans the help directory and its subdirectories in order to
 * build the toc file.
 * 
 * Subdirectories containing a help_toc.xml file are added as topics. If there
 * is none, the helpmap.txt files of the subdirectories are read instead.
 */

@SuppressWarnings("deprecation")
public class TOCBuilder {

	// Path to the plugin directory
	private String pluginPath;
	
	// Resulting document
	private Document helpFile; 
	
	/**
	 * The toc element created in initHelpXML; every top-level topic is appended to it.
	 */
	private Element root;

	// Path of the help directory
	private String helpPath;

	// Reference starts with this string
	private String helpURL;

	// create xml-Document with all extracted help items
	public void makeXML( String helpPath, ArrayList checkItems, String pluginPath )
			throws ParserConfigurationException, SAXException, IOException,
			FileNotFoundException, TransformerFactoryConfigurationError,
			TransformerException {

		// The canonical form drops a trailing separator and relative parts before the directory is
		// listed.
		this.helpPath = new File(helpPath).getCanonicalPath();
		this.pluginPath = pluginPath;
		// Prefix for generated hrefs; it matches the Help directory inside the plugin that
		// HelpBuilder copies the content into.
		helpURL = "Help/";
		
		List<File> xmlList = searchHelpContents("help_toc.xml");
		// Created after the search but before any addTopic call, since those append to root.
		initHelpXML();
		
		for(File xml : xmlList){
			addTopic(xml);
		}
		
		// The helpmap fallback runs only when no help_toc.xml was found; if both kinds exist, only
		// the help_toc.xml files are used.
		if (xmlList.size() == 0) {
			// An empty toc indicates, that this is CS4
			List<File> helpmapList = searchHelpContents("helpmap.txt");
			
			for (File f : helpmapList) {
				addCS4Topics(f);
			}
		}
		
		// Save created toc as xml-file
		saveHelpXML();
	}

	// Initial help view (config part)
	private void initHelpXML() {

		DocumentBuilder docBuilder = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			docBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
		}

		helpFile = docBuilder.newDocument();
		root = helpFile.createElement("toc");
		root.setAttribute("label", HelpConstants.MM_TOC_LABEL );
		helpFile.appendChild(root);
	}

	// appends help items to the new create xml-file
	private void addTopic(File xml) throws ParserConfigurationException,
			IOException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder parser = null;
		FileInputStream fInputStream = new FileInputStream(xml);
		parser = factory.newDocumentBuilder();
		// A separate stream peeks at the first three bytes, so the parsing stream is advanced only
		// by the skip below.
		DataInputStream testStream = new DataInputStream(
				new BufferedInputStream(new FileInputStream(xml)));

		int[] testBytes = new int[3];
		try {
			for (int i = 0; i < 3; i++) {
				testBytes[i] = testStream.read();
			}
		} finally {
			testStream.close();
		}
		boolean hasBOM = false;
		// EF BB BF is the UTF-8 byte order mark; a file shorter than three bytes reads -1 values
		// and counts as having none.
		if (testBytes[0] == 0xEF && testBytes[1] == 0xBB && testBytes[2] == 0xBF)
			hasBOM = true;

		// skip BOM if it exists
		if (hasBOM)
			fInputStream.skip(3);

		Element book;
		try {
			// TopicFixerStream removes empty paragraphs before parsing; a parse error skips this
			// file without adding a topic.
			book = parser.parse(new InputSource(new TopicFixerStream(fInputStream))).getDocumentElement();
		} catch (SAXException e) {
			System.err.println( "Document is not well formed. Skip topic." );
			e.printStackTrace();
			return;
		}		
		
		NodeList topics = book.getChildNodes();
		Element title = helpFile.createElement("topic");
		root.appendChild(title);
		// The book's title attribute labels the top-level topic, which gets no href.
		title.setAttribute("label", book.getAttribute("title"));

		for (int i = 0; i < topics.getLength(); i++) {
			Node node = topics.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element topic = (Element) node;

				if (!topic.getNodeName().equals("level1")) {
					// get tree depth
					int count = new Integer(topic.getNodeName().substring(5));
					Node lastNode = title;
					int q = 0;
					// find new insert position
					while (q < count - 1) {
						Node temp = lastNode.getLastChild();
						if (temp == null) { // fill needed parents with empty
							// items
							Element content = helpFile.createElement("topic");
							content.setAttribute("label", "");
							content.setAttribute("href", "");
							lastNode.appendChild(content);
							lastNode = content;
						} else
							lastNode = temp;
						q++;
					}

					Element content = helpFile.createElement("topic");
					content.setAttribute("label", topic.getAttribute("name")
							+ createSearchString( topic.getAttribute( "href" ) ) );
					String parent = xml.getParentFile().getName();
					// Example: a help_toc.xml in directory "sub" with href "/page.html" yields
					// "Help/sub/page.html".
					String url = helpURL + parent + "/";
					String ref = topic.getAttribute("href");
					if (ref.startsWith("/"))
						ref = ref.substring(1);
					url += ref;
					content.setAttribute("href", url);
					lastNode.appendChild(content);

				} else {
					Element content = helpFile.createElement("topic");
					content.setAttribute("label", topic.getAttribute("name")
							+ createSearchString( topic.getAttribute( "href" ) ) );
					String parent = xml.getParentFile().getName();
					String url = helpURL + parent + "/";
					String ref = topic.getAttribute("href");
					if (ref.startsWith("/"))
						ref = ref.substring(1);
					url += ref;
					content.setAttribute("href", url);
					title.appendChild(content);
				}
			}
		}
		// title is already a child of root; DOM appendChild moves an existing child to the end
		// instead of adding a second copy.
		root.appendChild(title);
	}

	private void addCS4Topics(File xml) throws IOException, ParserConfigurationException {
		// The returned tree's root carries the parent directory name and the fixed index path; its
		// children are the sorted categories and map entries.
		CS4Topic topic = CS4TopicBuilder.createTopicsFromFile(xml);

		Element title = helpFile.createElement( "topic" );
		root.appendChild(title);
		title.setAttribute("label", topic.getName());
		title.setAttribute("href", topic.getPath());	
		
		// Create subtopics
		addCS4SubTopics(topic, title);
		
		root.appendChild(title);
	}

	/**
	 * Recurses through the whole subtree, mirroring it as nested topic elements. Each href is
	 * "Help/Flash_10.0/" plus the topic path without a leading slash, so the fixed categories,
	 * whose path is empty, point at "Help/Flash_10.0/".
	 */
	private void addCS4SubTopics(CS4Topic topic, Element xml) {

		for (CS4Topic t : topic.getSubTopics()) {
			Element content = helpFile.createElement( "topic" );
			content.setAttribute("label", t.getName() + createSearchString(t.getPath() ) );
			
			String url = helpURL + "Flash_10.0/";
			String ref = t.getPath();
			if (ref.startsWith("/"))
				ref = ref.substring(1);
			url += ref;
			content.setAttribute("href", url);

			xml.appendChild(content);
			
			addCS4SubTopics(t, content);
		}
		
	}

	/**
	 * Builds a label suffix from an anchored link: "pkg/Clip.html#play()" becomes
	 * "pkg/Clip.play()" and then " (Clip.play())". A link without ".html#", without a "/", or
	 * ending in "/" gives an empty string.
	 */
	private String createSearchString(String href) {
		 if ( ! href.contains( ".html#" ) )
			 return "";
		 String result = href.replace( ".html#", "." );
		 
		 if ( ! result.contains( "/" ) )
			 return "";
		 
		 if ( result.lastIndexOf("/")+1 >= result.length() )
			 return "";
		 
		 result = result.substring( result.lastIndexOf("/")+1 );
				 
		return " (" + result + ")";
	}

	// save xml-file
	private void saveHelpXML() throws TransformerFactoryConfigurationError,
			TransformerException, IOException {

		// pluginPath is joined without a separator, so it must end with one, as the result of
		// getPluginDirectory does.
		File outputFile = new File( pluginPath + HelpConstants.TOC_LOCATION_MMFLASH );

		if (outputFile.exists())
			outputFile.delete();

		outputFile.createNewFile();
		FileOutputStream outStream = new FileOutputStream(outputFile);

		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// A namespace-qualified output property that sets the indent width to four spaces.
		transformer.setOutputProperty(
				"{http://xml.apache.org/xslt}indent-amount", "4");

		DOMSource source = new DOMSource(helpFile);
		StreamResult result = new StreamResult(outStream);

		transformer.transform(source, result);
		outStream.close();

	}

	// Search for files with the given name in each subdirectory of the help directory
	private List<File> searchHelpContents(String fileName) {

		// Result
		List<File> xmlList = new ArrayList<File>();
		
		File dir = new File(helpPath.toString());
		File[] fileList = dir.listFiles();
		
		// loop through subdirectories and search for given fileName
		for (int i = 0; i < fileList.length; i++) {
			
			if ( fileList[i].isDirectory() ) {
				File xml = new File(fileList[i].toString() + File.separatorChar + fileName );
				
				if ( xml.exists() ) {
					xmlList.add(xml);
				}
			}
		}
		
		return xmlList;
	}
}

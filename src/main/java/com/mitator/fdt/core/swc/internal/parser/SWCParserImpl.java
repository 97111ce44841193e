/*
 * Reads a SWC archive as a zip stream in one forward pass and builds an SWC model from its
 * entries. parseSWC walks the entries in order and dispatches each one by name to a reader. That
 * reader consumes the current entry's bytes from the shared ZipInputStream before the next
 * getNextEntry call moves on. The stream is closed afterwards whether parsing succeeds or not, so
 * a second parseSWC call reads from a closed stream. I/O errors surface as the unchecked
 * SWCParserException.
 */
package com.mitator.fdt.core.swc.internal.parser;

import com.mitator.fdt.core.asdoc.service.Documentation;
import com.mitator.fdt.core.swc.internal.model.Catalog;
import com.mitator.fdt.core.swc.internal.model.ComponentNameMappingImpl;
import com.mitator.fdt.core.swc.internal.model.OtherFile;
import com.mitator.fdt.core.swc.internal.model.SWC;
import com.mitator.fdt.core.swc.internal.model.SWF;
import com.mitator.fdt.core.swf.SWFServices;
import com.mitator.fdt.core.swf.services.SWFByteCodeService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Implementation of parser for SWC
 * 
 *
 */
public class SWCParserImpl implements SWCParser {

	private static final boolean DEBUG = false;

	/**
	 * Shared by every reader below; each one reads the data of whichever entry getNextEntry last
	 * opened.
	 */
	private final ZipInputStream inputStream;

	public SWCParserImpl(InputStream inputStream) {
		this.inputStream = new ZipInputStream(new BufferedInputStream(
				inputStream));
	}

	/**
	 * The inner finally closes the stream even when parsing throws, and the outer catch wraps
	 * IOExceptions from both parsing and closing.
	 */
	public SWC parseSWC() {
		try {
			try {
				return tryParseSWC();
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			throw new SWCParserException(e);
		}
	}

	private SWC tryParseSWC() throws IOException {
		SWC swc = new SWC();
		addFileEntries(swc);
		return swc;
	}

	private void addFileEntries(SWC swc) throws IOException {
		ZipEntry zipEntry = inputStream.getNextEntry();
		while (zipEntry != null) {
			zipEntry = addFileEntry(swc, zipEntry);
		}
	}

	/**
	 * Order matters: catalog.xml matches only as an exact name, then any name ending in .swf even
	 * under docs/, then XML under docs/. Other docs/ entries are skipped and not recorded as other
	 * files.
	 */
	private ZipEntry addFileEntry(SWC swc, ZipEntry zipEntry)
			throws IOException {
		String name = zipEntry.getName();
		if (name.equals("catalog.xml")) {
			swc.catalog = readCatalog(zipEntry);
		} else if (name.endsWith(".swf")) {
			swc.swfList.add(readSWF(zipEntry));
		} else if (name.startsWith("docs/")) {
			if (name.endsWith(".xml")) {
				readDocs(swc, zipEntry);
			}
		} else {
			swc.otherFiles.add(readOtherFile(zipEntry));
		}
		return inputStream.getNextEntry();
	}

	/**
	 * Scans the catalog line by line rather than as XML, so each library or component element must
	 * sit on one line. A library value is the text between the line's first and last double quote,
	 * so <library path="library.swf"> gives library.swf. A component's name, className and uri are
	 * each cut from after the attribute's opening quote to the next quote.
	 */
	private Catalog readCatalog(ZipEntry zipEntry) throws IOException {
		Catalog catalog = new Catalog(zipEntry.getName());
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		// Flags mark whether the current line lies inside the libraries or components section;
		// library and component lines outside those sections are ignored.
		boolean parseLibraries = false;
		boolean parseComponents = false;
		while(reader.ready()) {
			String line = reader.readLine();
			if(line.contains("<libraries>")){
				parseLibraries = true;
			}
			if(line.contains("</libraries>")){
				parseLibraries = false;
			}
			if(parseLibraries && line.contains("<library")){
				String entry = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\""));
				catalog.relevantSWFs.add(entry);
			}
			if(line.contains("<components>")){
				parseComponents = true;
			}
			if(line.contains("</components>")){
				parseComponents = false;
			}
			if(parseComponents && line.contains("<component ")){
				String nameStart = line.substring(line.indexOf("name=\"") + 6);
				String name = nameStart.substring(0, nameStart.indexOf("\""));
				String classNameStart = line.substring(line.indexOf("className=\"")+11);
				String className = classNameStart.substring(0, classNameStart.indexOf("\""));
				String uriStart = line.substring(line.indexOf("uri=\"")+5);
				String uri = uriStart.substring(0, uriStart.indexOf("\""));
				ComponentNameMappingImpl entry = new ComponentNameMappingImpl(name, className, uri);
				catalog.componentMappings.add(entry);
			}
		}
		return catalog;
	}

	/**
	 * The SWF service reads the current entry's bytes straight from the zip stream and builds its
	 * ABC view immediately, so each SWF is parsed while the archive is read.
	 */
	private SWF readSWF(ZipEntry zipEntry) throws IOException {
		SWFByteCodeService service = SWFServices.createSWFByteCodeService(inputStream);
		return new SWF(zipEntry.getName(), service.createABCView());
	}

	private OtherFile readOtherFile(ZipEntry zipEntry) throws IOException {
		return new OtherFile(zipEntry.getName());
	}

	/**
	 * Joins the entry's lines without separators, then parses the result. The documentation is
	 * stored under the entry name with the 5-character docs/ prefix and .xml removed, so
	 * docs/flash.display.xml gives the key flash.display.
	 */
	private void readDocs(SWC swc, ZipEntry xml) throws IOException {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();
		while(reader.ready()) {
			sb.append(reader.readLine());
		}
		final SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities or DTDs from the archive's documents
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final StringReader xmlReader = new StringReader(sb.toString());
		Document doc = null;
		try {
			doc = builder.build(xmlReader);
		} catch (JDOMException e) {}
		Documentation asdoc = new Documentation(doc);
		final String packageName = xml.getName().substring(5).replace(".xml", "");
		swc.documentations.put(packageName , asdoc);
	}

}

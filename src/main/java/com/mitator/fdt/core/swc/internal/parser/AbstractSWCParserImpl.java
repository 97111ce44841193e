/*
 * Builds an SWC model by walking the entries of a zip archive that subclasses supply through
 * getNextZipEntry and getInputStream. addFileEntries drives the walk: for each entry it appends an
 * identifying record to a string that becomes the model's idString. addFileEntry then sends the
 * entry by its path to the catalog reader, the SWF reader, the documentation reader, the native
 * extension reader or the list of other files. The signatureSeen field carries across entries, so
 * every collected metadata object ends up marked signed when the archive holds
 * META-INF/signatures.xml. The subclass's entry source must be ready before addFileEntries runs.
 */
package com.mitator.fdt.core.swc.internal.parser;

import com.mitator.fdt.core.asdoc.service.Documentation;
import com.mitator.fdt.core.swc.AdobeNativeExtensionMetaDataInfo;
import com.mitator.fdt.core.swc.ILibraryMetaDataInfo;
import com.mitator.fdt.core.swc.internal.model.Catalog;
import com.mitator.fdt.core.swc.internal.model.ComponentNameMappingImpl;
import com.mitator.fdt.core.swc.internal.model.OtherFile;
import com.mitator.fdt.core.swc.internal.model.SWC;
import com.mitator.fdt.core.swc.internal.model.SWF;
import com.mitator.fdt.core.swf.SWFServices;
import com.mitator.fdt.core.swf.services.SWFByteCodeService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.zip.ZipEntry;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * SWC parser base class.
 * 
 */
public abstract class AbstractSWCParserImpl implements SWCParser {

	private static final boolean DEBUG = false;

	/**
	 * True once META-INF/signatures.xml has been met during the current walk.
	 */
	private boolean signatureSeen;

	/**
	 * Parses the SWC; the name heads the id string of the model.
	 */
	public abstract SWC parseSWC(String name);

	public SWC parseSWC() {
		return parseSWC("");
	}

	/**
	 * The id string is the name, a newline, then one record per entry, each followed by a newline,
	 * so a change in any recorded field of any entry changes the string.
	 */
	protected void addFileEntries(SWC swc, String name) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		sb.append('\n');
		// Reset so that a signature seen in an earlier parse by this instance does not mark the
		// new model.
		signatureSeen = false;
		ZipEntry zipEntry;
		while ((zipEntry = getNextZipEntry()) != null) {
			appendUniqueId(sb, zipEntry);
			sb.append('\n');
			addFileEntry(swc, zipEntry);
		}
		swc.idString = sb.toString();
	}

	/**
	 * Appends a string that identifies the ZipEntry.
	 * 
	 */
	private void appendUniqueId(StringBuilder sb, ZipEntry zipEntry) {
		// Fields are appended with no separators; an unknown size or CRC appears as -1 and a
		// missing comment as the text null, as ZipEntry and StringBuilder define.
		sb.append(zipEntry.getName());
		sb.append(zipEntry.getCompressedSize());
		sb.append(zipEntry.getCrc());
		byte[] extra = zipEntry.getExtra();
		if (extra != null) {
			for (byte b : extra) {
				sb.append(b);
			}
		}
		sb.append(zipEntry.getMethod());
		sb.append(zipEntry.getSize());
		sb.append(zipEntry.getTime());
		sb.append(zipEntry.getComment());
	}

	private void addFileEntry(SWC swc, ZipEntry zipEntry) throws IOException {
		swc.fileCount++;
		// Starts from whether an earlier entry was the signature file; the signature branch below
		// turns it on for its own entry.
		boolean hasSignature = signatureSeen;
		String name = zipEntry.getName();
		if (name.equals("catalog.xml")) {
			swc.catalog = readCatalog(zipEntry);
		} else if (name.endsWith(".swf") && !name.startsWith("META-INF/ANE")) {
			swc.swfList.add(readSWF(zipEntry));
		} else if (name.startsWith("docs/")) {
			// Non-XML entries under docs/ are counted in fileCount but recorded nowhere else.
			if (name.endsWith(".xml")) {
				readDocs(swc, zipEntry);
			}
		} else if (name.equals("META-INF/signatures.xml")) {
			hasSignature = true;
			signatureSeen = true;
			swc.otherFiles.add(readOtherFile(zipEntry));
		} else if (name.equals("META-INF/ANE/extension.xml")) {
			readAneExtension(swc, zipEntry);
		} else {
			swc.otherFiles.add(readOtherFile(zipEntry));
		}
		// Marking every collected metadata object on each entry makes the result independent of
		// entry order. If signatures.xml comes after extension.xml, its own entry sets the flag;
		// if it comes before, the extension entry already sees signatureSeen as true.
		for (ILibraryMetaDataInfo mdi : swc.metaDataInfos) {
			mdi.setSigned(hasSignature);
		}
	}

	private void readAneExtension(SWC swc, ZipEntry zipEntry) {
		// A descriptor that cannot be read or parsed is reported on the error stream and skipped,
		// so no metadata object is added for it.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getInputStream(zipEntry)));
			StringBuilder sb = new StringBuilder();
			// Lines are joined with no separator and handed to the XML reader as one string.
			while (reader.ready()) {
				sb.append(reader.readLine());
			}
			StringReader sr = new StringReader(sb.toString());
			AdobeNativeExtensionMetaDataInfo info = AdobeNativeExtensionReader
					.readAneExtensionXml(sr);
			swc.metaDataInfos.add(info);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected abstract InputStream getInputStream(ZipEntry zipEntry)
			throws IOException;

	/**
	 * Scans catalog.xml line by line instead of parsing the XML, so each tag and its attributes
	 * must sit on one line.
	 */
	private Catalog readCatalog(ZipEntry zipEntry) throws IOException {
		Catalog catalog = new Catalog(zipEntry.getName());
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				getInputStream(zipEntry)));
		boolean parseLibraries = false;
		boolean parseComponents = false;
		while (reader.ready()) {
			String line = reader.readLine();
			// The open check comes before the library check and the close check after it, so a
			// library tag on the same line as either marker is still collected.
			if (line.contains("<libraries>")) {
				parseLibraries = true;
			}
			if (parseLibraries) {
				int i = line.indexOf("<library");
				if (i >= 0) {
					String path = takeAttribute(line, i, "path");
					if (path != null) {
						catalog.relevantSWFs.add(path);
					}
				}
			}
			if (line.contains("</libraries>")) {
				parseLibraries = false;
			}
			if (line.contains("<components>")) {
				parseComponents = true;
			}
			// Here the close check comes before the component check, so a component tag on the
			// line that holds </components> is not read.
			if (line.contains("</components>")) {
				parseComponents = false;
			}
			if (parseComponents && line.contains("<component ")) {
				int tagStart = line.indexOf("<component ");
				int tagEnd = line.indexOf("/>", tagStart);
				// Only self-closed tags whose "/>" is on the same line are taken, and only when
				// all three attributes are present. For example, <component name="Button"
				// className="a.B" uri="x"/> yields one mapping.
				if (-1 < tagStart && tagStart < tagEnd) {
					String name = takeAttribute(line, tagStart, "name");
					String className = takeAttribute(line, tagStart, "className");
					String uri = takeAttribute(line, tagStart, "uri");
					if (uri != null && name != null && className != null) {
						ComponentNameMappingImpl entry = new ComponentNameMappingImpl(
								name, className, uri);
						catalog.componentMappings.add(entry);
					}
				}
			}
		}
		return catalog;
	}

	/**
	 * Searches from tagStart to the end of the line, not only to the tag's end. For attr "path",
	 * the value starts 6 characters after attrStart (4 letters plus =").
	 */
	private String takeAttribute(String line, int tagStart, String attr) {
		// For attr className the value begins attr.length()+2 = 11 characters after attrStart and
		// runs to the next quote; a missing attribute or a missing closing quote gives null.
		int attrStart = line.indexOf(attr + "=\"", tagStart);
		if (attrStart > -1) {
			int valueEnd = line.indexOf("\"", attrStart + attr.length() + 2);
			if (attrStart < valueEnd) {
				return line.substring(attrStart + attr.length() + 2, valueEnd);
			}
		}
		return null;
	}

	private SWF readSWF(ZipEntry zipEntry) throws IOException {
		// Bytecode is read from the entry's stream into an ABC view that is stored with the entry
		// name.
		SWFByteCodeService service = SWFServices
				.createSWFByteCodeService(getInputStream(zipEntry));
		return new SWF(zipEntry.getName(), service.createABCView());
	}

	private OtherFile readOtherFile(ZipEntry zipEntry) throws IOException {
		return new OtherFile(zipEntry.getName());
	}

	private void readDocs(SWC swc, ZipEntry xml) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				getInputStream(xml)));
		StringBuilder sb = new StringBuilder();
		while (reader.ready()) {
			sb.append(reader.readLine());
		}
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities or DTDs of the library content
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		StringReader sr = new StringReader(sb.toString());
		Document doc = null;
		// If the XML fails to parse, doc stays null and a Documentation is still built from it and
		// stored.
		try {
			doc = builder.build(sr);
		} catch (JDOMException e) {
			// ignore
		}
		Documentation asdoc = new Documentation(doc);
		// Drops the docs/ prefix and the .xml suffix, so docs/flash.display.xml is stored under
		// the key flash.display.
		String packageName = xml.getName().substring(5).replace(".xml", "");
		swc.documentations.put(packageName, asdoc);
	}

	protected abstract ZipEntry getNextZipEntry() throws IOException;

}

// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What a SWC declares in its catalog.xml: the definitions its library holds.
 */
public class SwcCatalog {

	private final File file;
	private final long lastModified;
	private final long length;
	private final List<String> definitions;

	private SwcCatalog(File file, List<String> definitions) {
		this.file = file;
		this.lastModified = file.lastModified();
		this.length = file.length();
		this.definitions = definitions;
	}

	/**
	 * @throws IOException
	 *             when the file is missing, no zip file, or has no readable catalog.xml
	 */
	public static SwcCatalog read(File swc) throws IOException {
		if (!swc.isFile()) {
			throw new IOException("unable to open '" + swc + "'");
		}
		ZipFile zip;
		try {
			zip = new ZipFile(swc);
		} catch (IOException e) {
			throw new IOException("'" + swc + "' is not a SWC file: " + e.getMessage(), e);
		}
		try {
			ZipEntry entry = zip.getEntry("catalog.xml");
			if (entry == null) {
				throw new IOException("'" + swc + "' is not a SWC file: it has no catalog.xml");
			}
			List<String> definitions = new ArrayList<String>();
			InputStream in = zip.getInputStream(entry);
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				Document doc = factory.newDocumentBuilder().parse(in);
				NodeList defs = doc.getElementsByTagName("def");
				for (int i = 0; i < defs.getLength(); i++) {
					definitions.add(((Element) defs.item(i)).getAttribute("id"));
				}
			} catch (Exception e) {
				throw new IOException("'" + swc + "' has an unreadable catalog.xml: " + e.getMessage(), e);
			} finally {
				in.close();
			}
			return new SwcCatalog(swc, definitions);
		} finally {
			zip.close();
		}
	}

	public File getFile() {
		return file;
	}

	public long getLastModified() {
		return lastModified;
	}

	public long getLength() {
		return length;
	}

	/**
	 * Definition ids such as "flash.display:Sprite".
	 */
	public List<String> getDefinitions() {
		return definitions;
	}
}

// Part of the plain stand-ins for the AIR tools adt and adl (host programs that are not served anywhere).
package standin.air;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The values of an AIR application descriptor (app.xml) that the tools need.
 */
public class Descriptor {
	public final File file;
	public String namespace;
	public String id;
	public String filename;
	public String name;
	public String version;
	public String content;

	private Descriptor(File file) {
		this.file = file;
	}

	/**
	 * @throws IOException
	 *             when the file is missing, no XML, or lacks id, filename or initialWindow/content
	 */
	public static Descriptor read(File file) throws IOException {
		if (!file.isFile()) {
			throw new IOException("application descriptor not found: " + file);
		}
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			doc = factory.newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new IOException(file + ": the application descriptor is no valid XML: " + e.getMessage());
		}
		Element root = doc.getDocumentElement();
		if (!"application".equals(localName(root))) {
			throw new IOException(file + ": the root element must be <application>");
		}
		Descriptor d = new Descriptor(file);
		// The namespace is taken as it stands and never checked, whereas adt rejects a descriptor
		// whose namespace it does not know.
		d.namespace = root.getNamespaceURI();
		d.id = text(root, "id");
		d.filename = text(root, "filename");
		// A localized name made of several text elements comes out as their texts run together,
		// where AIR picks one by language.
		d.name = text(root, "name");
		d.version = text(root, "versionNumber");
		if (d.version == null) {
			d.version = text(root, "version");
		}
		Element window = child(root, "initialWindow");
		d.content = window == null ? null : text(window, "content");
		if (d.id == null || d.id.length() == 0) {
			throw new IOException(file + ": application.id is missing");
		}
		if (d.filename == null || d.filename.length() == 0) {
			throw new IOException(file + ": application.filename is missing");
		}
		if (d.content == null || d.content.length() == 0) {
			throw new IOException(file + ": application.initialWindow.content is missing");
		}
		return d;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static Element child(Element parent, String name) {
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(n))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? null : e.getTextContent().trim();
	}
}

// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a configuration file (flex-config.xml form) into options. An element whose children are
 * all plain values gives one option with those values, e.g.
 * &lt;default-size&gt;&lt;width&gt;550&lt;/width&gt;&lt;height&gt;400&lt;/height&gt;&lt;/default-size&gt; gives
 * "-default-size=550,400"; other elements are entered, their names joined with dots.
 */
public class ConfigFileReader {

	public static List<Option> read(File file) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);
			List<Option> options = new ArrayList<Option>();
			collect(doc.getDocumentElement(), "", options);
			return resolvePaths(options, file.getAbsoluteFile().getParentFile());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new IOException("Could not parse " + file + ": " + e.getMessage(), e);
		}
	}

	private static final Set<String> PATH_OPTIONS = new HashSet<String>(java.util.Arrays.asList("source-path",
			"library-path", "external-library-path", "include-libraries", "include-sources", "theme", "load-config",
			"load-externs", "defaults-css-url", "services", "link-report", "size-report", "output"));

	/**
	 * Relative paths in a configuration file are relative to the file's folder; values starting
	 * with a token (${flexlib}) are left to the token replacement.
	 */
	private static List<Option> resolvePaths(List<Option> options, File dir) {
		List<Option> result = new ArrayList<Option>();
		for (Option o : options) {
			if (!PATH_OPTIONS.contains(Settings.canonical(o.name))) {
				result.add(o);
				continue;
			}
			List<String> values = new ArrayList<String>();
			for (String v : o.values) {
				if (v.length() > 0 && !v.startsWith("${") && !new File(v).isAbsolute()) {
					values.add(new File(dir, v).getPath());
				} else {
					values.add(v);
				}
			}
			result.add(new Option(o.name, values, o.append));
		}
		return result;
	}

	private static void collect(Element parent, String prefix, List<Option> options) {
		Set<String> seen = new HashSet<String>();
		for (Element child : children(parent)) {
			String name = prefix.length() == 0 ? localName(child) : prefix + "." + localName(child);
			boolean append = "true".equals(child.getAttribute("append")) || !seen.add(name);
			List<Element> grandChildren = children(child);
			if (grandChildren.isEmpty()) {
				options.add(new Option(name, append, child.getTextContent().trim()));
			} else if (allLeaves(grandChildren)) {
				List<String> values = new ArrayList<String>();
				for (Element g : grandChildren) {
					values.add(g.getTextContent().trim());
				}
				options.add(new Option(name, values, append));
			} else {
				collect(child, name, options);
			}
		}
	}

	private static boolean allLeaves(List<Element> elements) {
		for (Element e : elements) {
			if (!children(e).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static String localName(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
	}

	private static List<Element> children(Element e) {
		List<Element> result = new ArrayList<Element>();
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				result.add((Element) n);
			}
		}
		return result;
	}
}

/*
 * Turns a native extension descriptor into an AdobeNativeExtensionMetaDataInfo.
 * readAneExtensionXml parses the XML with external entities and DTDs switched off. readDataInfo
 * then takes the id and versionNumber texts and the name attribute of each platform element under
 * platforms. Every lookup goes through getChildren, which matches direct children by name, and
 * getChild and getChildText build on it.
 */
package com.mitator.fdt.core.swc.internal.parser;

import com.mitator.fdt.core.swc.AdobeNativeExtensionMetaDataInfo;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.Filter;
import org.jdom.input.SAXBuilder;

public class AdobeNativeExtensionReader {

	private static final String NAME = "name";
	private static final String PLATFORMS = "platforms";
	private static final String VERSION_NUMBER = "versionNumber";
	private static final String ID = "id";
	private static final String PLATFORM = "platform";

	public static AdobeNativeExtensionMetaDataInfo readAneExtensionXml(
			Reader reader) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities or DTDs of the extension descriptor
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(reader);
		return readDataInfo(doc.getRootElement());
	}

	private static AdobeNativeExtensionMetaDataInfo readDataInfo(Element e) {
		AdobeNativeExtensionMetaDataInfo mdi = new AdobeNativeExtensionMetaDataInfo();
		// A missing id or versionNumber element leaves the field null; present text is trimmed.
		mdi.id = getChildText(e, ID);
		mdi.versionNumber = getChildText(e, VERSION_NUMBER);
		mdi.platforms = readPlatforms(getChild(e, PLATFORMS));
		return mdi;
	}

	private static String[] readPlatforms(Element child) {
		List<String> pfs = new ArrayList<String>();
		for (Element pf : getChildren(child, PLATFORM)) {
			// Platforms keep document order; a platform element without a name attribute adds a
			// null entry.
			pfs.add(pf.getAttributeValue(NAME));
		}
		return pfs.toArray(new String[pfs.size()]);
	}

	private static List<Element> getChildren(Element element, final String name) {
		// The filter keeps only Element content with the given name, so text, comments and deeper
		// descendants are skipped.
		return (List<Element>) element.getContent(new Filter() {
			@Override
			public boolean matches(Object obj) {
				if (obj instanceof Element) {
					return ((Element) obj).getName().equals(name);
				}
				return false;
			}
		});
	}

	private static Element getChild(Element element, String name) {
		List<Element> children = getChildren(element, name);
		// Takes the first match, or null when no child has the name.
		return children.isEmpty() ? null : children.get(0);
	}

	private static String getChildText(Element element, String name) {
		Element child = getChild(element, name);
		return child == null ? null : child.getTextTrim();
	}

}

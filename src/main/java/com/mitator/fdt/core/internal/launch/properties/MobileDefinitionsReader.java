/*
 * Builds definition and device objects from a parsed mobile definitions document. readMobileStream
 * turns the stream into a JDOM document through the base class, and readList walks its root. Each
 * airSdk element yields one version range shared by all of its definition children. Each devices
 * element yields MobileDevice entries, which are appended to the caller's list and then re-sorted
 * by name. Each definition's descriptor is built from its properties, template, icon and
 * extensionsDescription children, plus an optional extraProperties group and any number of keyed
 * maps. A separate SAX pass, readMobileDefinitionsVersion, reads only the version attribute of the
 * mobile element without building the whole tree.
 */
package com.mitator.fdt.core.internal.launch.properties;

import com.mitator.fdt.core.launch.properties.IIconEntry;
import com.mitator.fdt.core.launch.properties.IMobileDefinition;
import com.mitator.fdt.core.launch.properties.IMobileDescriptor;
import com.mitator.fdt.core.launch.properties.IMobileDevice;
import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.settingsTree.SettingsTreeBuilder;
import com.mitator.fdt.core.settingsTree.SettingsTreeBuilderException;
import com.mitator.fdt.core.util.AbstractXmlFileHandler;
import com.mitator.fdt.core.util.MobileUtil;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.internal.core.preferences.sdk.SdkVersionRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Point;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the mobile definitions file: per AIR SDK version range a list of
 * definitions for each device type, plus the list of known devices.
 */
public class MobileDefinitionsReader extends AbstractXmlFileHandler {
	/**
	 * Element and attribute names used in the mobile definitions XML.
	 */
	private static final String PROPERTIES = "properties";
	private static final String EXTRAPROPERTIES = "extraProperties";
	private static final String DESCRIPTOR = "descriptor";
	private static final String AIRSDK = "airSdk";
	private static final String BOOLOPTION = "boolOption";
	private static final String HEIGHT = "height";
	private static final String WIDTH = "width";
	private static final String NAME = "name";
	private static final String LABEL = "label";
	private static final String ENTRY = "entry";
	private static final String ICON = "icon";
	private static final String EXTENSIONSDESCRIPTION = "extensionsDescription";
	private static final String POSITION = "position";
	private static final String EXTENSION = "extension";
	private static final String PATH = "path";
	private static final String TEMPLATE = "template";
	private static final String KEY = "key";
	private static final String DEVICETYPE = "deviceType";
	private static final String VALUE = "value";
	private static final String VARIABLE = "variable";
	private static final String TREEMAP = "treeMap";
	private static final String STRINGMAP = "stringMap";
	private static final String DEFINITION = "definition";
	private static final String MIN = "min";
	private static final String MAX = "max";
	private static final String TREECHILDRENMAP = "treeChildrenMap";
	private static final String FULLSCREEN = "fullScreen";
	private static final String NORMAL = "normal";
	private static final String DEVICES = "devices";
	private static final String DEVICE = "device";

	public static void readMobileFile(File file,
			List<IMobileDefinition> mdefs, List<IMobileDevice> mdevs)
			throws JDOMException, IOException, SettingsTreeBuilderException {
		readMobileStream(new FileInputStream(file), file, mdefs, mdevs);
	}

	public static void readMobileStream(InputStream input, File file,
			List<IMobileDefinition> mdefs, List<IMobileDevice> mdevs)
			throws JDOMException, IOException, SettingsTreeBuilderException {
		MobileDefinitionsReader mobilePropertiesReader = new MobileDefinitionsReader();
		Document doc = mobilePropertiesReader.createXmlDocumentFromStream(input);
		// Results are appended to the caller's lists, which are not cleared first.
		mobilePropertiesReader.readList( doc.getRootElement(), mdefs, mdevs);
	}

	private void readList(Element rootElement, List<IMobileDefinition> mdefs,
			List<IMobileDevice> mdevs) throws SettingsTreeBuilderException {
		// Every airSdk element is read before any devices element, whatever their order in the
		// document.
		for (Element e : (List<Element>)rootElement.getChildren(AIRSDK)) {
			readAirSdk(e, mdefs);
		}
		for (Element e : (List<Element>)rootElement.getChildren(DEVICES)) {
			readDevices(e, mdevs);
		}
	}

	private void readAirSdk(Element airSdk, List<IMobileDefinition> res)
			throws SettingsTreeBuilderException {
		// One range object is created per airSdk element and shared by each definition inside it.
		ISdkVersionRange range = readSdkVersionRange(airSdk);
		for (Element e : (List<Element>)airSdk.getChildren(DEFINITION)) {
			res.add(readDefinition(e, range));

		}
	}

	private void readDevices(Element devices, List<IMobileDevice> res)
			throws SettingsTreeBuilderException {
		for (Element e : (List<Element>)devices.getChildren(DEVICE)) {
			res.add(readDevice(e));
		}
		// Sorts the whole result list each time a devices element is read, so devices from several
		// devices elements end up merged in one name order. String.compareTo is case-sensitive, so
		// "Zeta" sorts before "alpha".
		Collections.sort(res, new Comparator<IMobileDevice>() {
			@Override
			public int compare(IMobileDevice o1, IMobileDevice o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
	}

	private IMobileDevice readDevice(Element e)
			throws SettingsTreeBuilderException {
		MobileDevice md = new MobileDevice();
		md.name = e.getAttributeValue(NAME);
		md.fullScreenSize = readPoint(e.getAttributeValue(FULLSCREEN));
		md.normalSize = readPoint(e.getAttributeValue(NORMAL));
		// The deviceType attribute must exactly match a MobileDeviceType constant name. Otherwise
		// valueOf throws IllegalArgumentException, which ends the parse of the rest of the file.
		md.deviceType = MobileUtil.MobileDeviceType.valueOf(e.getAttributeValue(DEVICETYPE));
		return md;
	}

	/**
	 * Parses "x,y" into a point, so "320,480" gives (320, 480). Anything without exactly two
	 * comma-separated integers yields (0, 0), for example "320" or "320, 480" with a space.
	 */
	private Point readPoint(String value) {
		String[] parts = value.split(",");
		try {
			if (parts.length == 2) {
				int x = Integer.parseInt(parts[0]);
				int y = Integer.parseInt(parts[1]);
				return new Point(x, y);
			}
		} catch (NumberFormatException e) {
		}
		return new Point(0, 0);

	}

	private IMobileDefinition readDefinition(Element e,
			ISdkVersionRange range) throws SettingsTreeBuilderException {
		MobileDefinition md = new MobileDefinition();
		// Same exact-name rule as for devices; an unknown type ends the parse.
		md.deviceType = MobileUtil.MobileDeviceType
				.valueOf(e.getAttributeValue(DEVICETYPE));
		md.range = range;
		// The definition's descriptor child supplies everything that is specific to the device
		// type.
		md.descriptor = readDescriptor(e.getChild(DESCRIPTOR));
		return md;
	}

	private IMobileDescriptor readDescriptor(Element e)
			throws SettingsTreeBuilderException {
		MobileDescriptor md = new MobileDescriptor();
		// The properties child is built into a settings group. extraProperties is built only when
		// present and is otherwise left unset.
		md.propertiesTree = SettingsTreeBuilder.createGroup(e
				.getChild(PROPERTIES), PROPERTIES);
		Element child = e.getChild(EXTRAPROPERTIES);
		if (child != null) {
			md.extraPropertiesTree = SettingsTreeBuilder.createGroup(child,
					EXTRAPROPERTIES);
		}
		// Each map kind is keyed by the variable attribute of its element. A later map with the
		// same variable name replaces an earlier one.
		md.variableStringMaps = new HashMap<String, Map<String,String>>();
		for (Element map : (List<Element>)e.getChildren(STRINGMAP)) {
			readStringMap(map, md.variableStringMaps);
		}
		md.variableTreeMaps = new HashMap<String, Map<String,Element>>();
		for (Element map : (List<Element>)e.getChildren(TREEMAP)) {
			readTreeMap(map, md.variableTreeMaps);
		}
		md.variableTreeChildrenMaps = new HashMap<String, Map<String,Content[]>>();
		for (Element map : (List<Element>)e.getChildren(TREECHILDRENMAP)) {
			readTreeChildrenMap(map, md.variableTreeChildrenMaps);
		}

		// Each boolOption maps its name to the first element inside it. An option with no child
		// element is not added, and only text before the element is skipped.
		md.boolOptionMap = new HashMap<String, Element>();
		for (Element map : (List<Element>)e.getChildren(BOOLOPTION)) {
			readBoolOption(map, md.boolOptionMap);
		}

		readTemplate(e.getChild(TEMPLATE), md);
		readIcon(e.getChild(ICON), md);
		readExtensionsDescription(e.getChild(EXTENSIONSDESCRIPTION), md);
		return md;
	}

	private void readBoolOption(Element map, Map<String, Element> boolOptionMap) {
		String name = map.getAttributeValue(NAME);
		for (Object o: map.getContent()) {
			if (o instanceof Element) {
				Element e = (Element) o;
				boolOptionMap.put(name, e);
				break;
			}
		}
	}

	private void readIcon(Element child, MobileDescriptor md) {
		// The icon element's position attribute is stored as given, without checking.
		md.iconPosition = child.getAttributeValue(POSITION);
		List<Element> children = (List<Element>)child.getChildren(ENTRY);
		// The array is sized to the number of entry children, so it is empty when there are none.
		md.iconEntries = new IIconEntry[children.size()];
		int i = 0;
		for (Element e : children) {
			IconEntry ie = new IconEntry();
			ie.label = e.getAttributeValue(LABEL);
			ie.name = e.getAttributeValue(NAME);
			// width and height must be integer strings. Otherwise parseInt throws
			// NumberFormatException, which ends the parse.
			ie.width = Integer.parseInt(e.getAttributeValue(WIDTH));
			ie.height = Integer.parseInt(e.getAttributeValue(HEIGHT));
			md.iconEntries[i] = ie;
			i++;
		}
	}

	private void readExtensionsDescription(Element child, MobileDescriptor md) {
		md.extensionsPath = child.getAttributeValue(PATH);
		md.extensionTagName = child.getAttributeValue(NAME);
	}

	private void readTemplate(Element child, MobileDescriptor md) {
		md.templatePath = new Path(child.getAttributeValue(PATH));
		// LinkedHashMap keeps extension blocks in document order, keyed by their position
		// attribute. A repeated position overwrites the earlier block's content but keeps its
		// slot.
		md.templateExtensions = new LinkedHashMap<String, Content[]>();
		for (Element e : (List<Element>)child.getChildren(EXTENSION)) {
			String key = e.getAttributeValue(POSITION);
			List<Content> content = e.getContent();
			// All content nodes, text and whitespace included, are copied from the live content
			// list into an array.
			md.templateExtensions.put(key, content.toArray(new Content[content.size()]));
		}
	}

	private void readTreeMap(Element map,
			Map<String, Map<String, Element>> variableMaps) {
		String name = map.getAttributeValue(VARIABLE);
		Map<String, Element> varMap = new HashMap<String, Element>();
		for (Element entry : (List<Element>)map.getChildren(ENTRY)) {
			readTreeEntry(entry, varMap);
		}
		variableMaps.put(name, varMap);
	}

	private void readTreeEntry(Element entry, Map<String, Element> varMap) {
		Element rvalue = null;
		// The entry's first child element becomes its value. An entry with no child element maps
		// its key to null.
		for (Object o : entry.getChildren()) {
			if (o instanceof Element) {
				rvalue = (Element) o;
				break;
			}
		}
		// Duplicate keys within one map keep the last entry.
		varMap.put(entry.getAttributeValue(KEY), rvalue);
	}

	private void readTreeChildrenMap(Element map,
			Map<String, Map<String, Content[]>> variableMaps) {
		String name = map.getAttributeValue(VARIABLE);
		Map<String, Content[]> varMap = new HashMap<String, Content[]>();
		for (Element entry : (List<Element>)map.getChildren(ENTRY)) {
			readTreeChildrenEntry(entry, varMap);
		}
		variableMaps.put(name, varMap);
	}

	private void readTreeChildrenEntry(Element entry, Map<String, Content[]> varMap) {
		// Unlike tree entries, every content node of the entry is kept, text included.
		List<Content> content = entry.getContent();
		varMap.put(entry.getAttributeValue(KEY), content.toArray(new Content[content.size()]));
	}

	private void readStringMap(Element map,
			Map<String, Map<String, String>> variableMaps) {
		String name = map.getAttributeValue(VARIABLE);
		Map<String, String> varMap = new HashMap<String, String>();
		for (Element entry : (List<Element>)map.getChildren(ENTRY)) {
			readStringEntry(entry, varMap);
		}
		variableMaps.put(name, varMap);
	}

	private void readStringEntry(Element entry, Map<String, String> varMap) {
		// An entry without a value attribute maps its key to null; duplicate keys keep the last
		// value.
		varMap.put(entry.getAttributeValue(KEY), entry.getAttributeValue(VALUE));
	}

	private ISdkVersionRange readSdkVersionRange(Element child) {
		String min = child.getAttributeValue(MIN);
		String max = child.getAttributeValue(MAX);
		// Both bounds are split into integer parts before comparing. A min above max, such as min
		// 3.0 with max 2.5, throws IllegalArgumentException, which stops the read of the whole
		// file.
		int[] minParts = VersionTools.versionParts(min);
		int[] maxParts = VersionTools.versionParts(max);
		if (VersionTools.compare(minParts, maxParts) > 0) {
		    throw new IllegalArgumentException("Minimum version is older than maximum version");
		}
		return new SdkVersionRange(minParts, maxParts);
	}

    /**
     * @param file
     *          The file from which to read the mobile definitions version
     */
    public static String readMobileDefinitionsVersion(File file) {
        // Returns null for a missing file. Otherwise it returns whatever the handler captured,
        // which is null when no mobile element or no version attribute was seen.
        if (file.exists()) {
            ReadMobileVersionSaxHandler handler = new ReadMobileVersionSaxHandler();
            parseUsingHandler(file.getAbsolutePath(), handler);
            return handler.version;
        }
        return null;
    }

    private static final class ReadMobileVersionSaxHandler extends DefaultHandler {
        String version = null;

        /**
         * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
         *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attrs) throws SAXException {
            // Once a version is captured, later elements are ignored. The name is compared as a
            // qualified name, so a prefixed mobile element does not match.
            if (version == null) {
                if (qName.equals("mobile")) {
                    version = attrs.getValue("version");
                }
            }
        }

    }
}

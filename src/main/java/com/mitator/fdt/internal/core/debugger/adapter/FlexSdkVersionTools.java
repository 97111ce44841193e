/*
 * Reads a Flex SDK version string from the SDK's XML description file and tests versions against
 * low-high range strings. loadFlexSdkVersion parses the file with external entities disabled. It
 * requires a flex-sdk-description root with name, version and build children, and joins version
 * and build.
 */
package com.mitator.fdt.internal.core.debugger.adapter;

import com.mitator.fdt.core.util.VersionTools;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class FlexSdkVersionTools {
	private static final String FLEX_SDK_NAME = "name";
	private static final String FLEX_SDK_VERSION = "version";
	private static final String FLEX_SDK_BUILD = "build";
	private static final String FLEX_SDK_DESCRIPTION = "flex-sdk-description";
	private static final Object FLEX_SDK_NAME_PREFIX = "Flex"; //$NON-NLS-1$

	public static boolean covers(String range, String version) {
		// Exactly one hyphen is allowed: "3.0-3.2" splits into two bounds, while "3.0" or a bound
		// that itself contains a hyphen yields false.
		String[] rangeVersions = range.split("-");
		if (rangeVersions.length == 2) {
			return VersionTools.inRange(rangeVersions[0], rangeVersions[1],
					version);
		}
		return false;
	}

	private static Document createXMLDocument(String fileName) throws CoreException {
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			return builder.build(new File(fileName));
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch",
					"Could not load " + fileName, e));
		}
	}

	
	static public String loadFlexSdkVersion(String flexSdkLocation, String flexSdkDescriptionFile)
	throws CoreException {
		Document doc = createXMLDocument(flexSdkLocation + "/" + flexSdkDescriptionFile);

		Element relem = doc.getRootElement();
		if (FLEX_SDK_DESCRIPTION.equals(relem.getName())) {
			Element nameElem = relem.getChild(FLEX_SDK_NAME);
			String name = nullTrimText(nameElem);
			Element versionElem = relem.getChild(FLEX_SDK_VERSION);
			String version = nullTrimText(versionElem);
			Element buildElem = relem.getChild(FLEX_SDK_BUILD);
			String build = nullTrimText(buildElem);
			if(version == null || build == null || name == null){
				return null;
			}
			// The name must be exactly two space-separated words, such as "Flex 3", or the result
			// is null; only the word count is checked.
			String[] nameParts = name.split(" ");
			if(nameParts.length != 2){
				return null;
			}
			// E.g. version 3.2.0 and build 3958 give 3.2.0.3958.
			return version + "." + build;
		}
		return null;
	}

	/**
	 * A missing element gives null, while a present but empty one gives an empty string, which the
	 * null checks above let through.
	 */
	private static String nullTrimText(Element elem) {
		if(elem != null){
			String text = elem.getText();
			if(text == null){
				return null;
			}
			return text.trim();
		}
		return null;
	}
}

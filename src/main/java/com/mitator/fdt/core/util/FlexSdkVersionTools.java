/*
 * Reads a Flex SDK description XML file and builds a "version.build" string from its name, version
 * and build child elements. It also tests whether a version lies in a "low-high" range string by
 * delegating to VersionTools. Parsing goes through createXMLDocument, which disables external
 * entity resolution and wraps any failure in a CoreException.
 */
package com.mitator.fdt.core.util;

import com.mitator.fdt.core.FDTCorePlugin;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class FlexSdkVersionTools {

    private static final Object FLEX_SDK_NAME_PART0 = "Flex"; //$NON-NLS-1$
    private static final String FLEX_SDK_DESCRIPTION = "flex-sdk-description"; //$NON-NLS-1$
    private static final String FLEX_SDK_BUILD = "build"; //$NON-NLS-1$
    private static final String FLEX_SDK_VERSION = "version"; //$NON-NLS-1$
    private static final String FLEX_SDK_NAME = "name"; //$NON-NLS-1$

    public static boolean covers(String range, String version) {
        // The range must split on "-" into exactly two parts, as "3.0-4.5" does; a range with no
        // dash or with extra dashes gives false.
        String[] rangeVersions = range.split("-"); //$NON-NLS-1$
        if (rangeVersions.length == 2) {
            return VersionTools.inRange(rangeVersions[0], rangeVersions[1], version);
        }
        return false;
    }
    
    private static Document createXMLDocument(String fileName) throws CoreException {
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        try {
            return builder.build(new File(fileName));
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(),
                "Could not load " + fileName, e)); //$NON-NLS-1$
        }
    }

    public static String loadFlexSdkVersion(String flexSdkLocation, String flexSdkDescriptionFile)
            throws CoreException {
        Document doc = createXMLDocument(flexSdkLocation + "/" + flexSdkDescriptionFile); //$NON-NLS-1$
        Element rootElem = doc.getRootElement();
        // Any other root element name gives null.
        if (FLEX_SDK_DESCRIPTION.equals(rootElem.getName())) {
            Element nameElem = rootElem.getChild(FLEX_SDK_NAME);
            String name = nullTrimText(nameElem);
            Element versionElem = rootElem.getChild(FLEX_SDK_VERSION);
            String version = nullTrimText(versionElem);
            Element buildElem = rootElem.getChild(FLEX_SDK_BUILD);
            String build = nullTrimText(buildElem);
            if (version == null || build == null || name == null) {
                return null;
            }
            // The name is only checked to have exactly two space-separated words; its parts are
            // not part of the result.
            String[] nameParts = name.split(" "); //$NON-NLS-1$
            if (nameParts.length != 2) {
                return null;
            }
            // Example: version "4.6.0" and build "23201" give "4.6.0.23201".
            return version + "." + build; //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Returns null for a missing element or null text, else the trimmed text, so an empty element
     * yields "" and passes the null checks.
     */
    private static String nullTrimText(Element elem) {
        if (elem != null) {
            String text = elem.getText();
            if (text == null) {
                return null;
            }
            return text.trim();
        }
        return null;
    }

}

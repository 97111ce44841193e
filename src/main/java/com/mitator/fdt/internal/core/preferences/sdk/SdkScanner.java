package com.mitator.fdt.internal.core.preferences.sdk;

import com.mitator.fdt.core.util.VersionTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads what an SDK folder says about itself. A Flex SDK carries flex-sdk-description.xml in its
 * root (name, version and build elements), an AIR SDK air-sdk-description.xml; the AIR version
 * comes from airsdk.xml (the newest application descriptor namespace it maps) or, for older SDKs,
 * from the "Adobe AIR x.y SDK" line of "AIR SDK Readme.txt".
 */
public class SdkScanner {

	private static final String[] DESCRIPTION_FILES = { "flex-sdk-description.xml", "air-sdk-description.xml" };

	private static final String AIR_SDK_FILE = "airsdk.xml";

	private static final String AIR_README_FILE = "AIR SDK Readme.txt";

	private static final String AIR_NAMESPACE_PREFIX = "http://ns.adobe.com/air/application/";

	private static final Pattern AIR_README_VERSION = Pattern.compile("Adobe AIR ([0-9]+(?:\\.[0-9]+)*) SDK");

	/**
	 * True when the folder holds an SDK description file.
	 */
	public static boolean isValidSdkPath(File path) {
		return path != null && findDescription(path) != null;
	}

	public static boolean isValidSdkPath(String path) {
		return path != null && isValidSdkPath(new File(path));
	}

	/**
	 * The name the description gives, trimmed; null without a valid description.
	 */
	public String getSdkNameForPath(File path) {
		Element root = readDescription(path);
		if (root == null) {
			return null;
		}
		String name = root.getChildTextTrim("name");
		return name == null || name.length() == 0 ? null : name;
	}

	/**
	 * "version.build" (e.g. "4.6.0.23201"), or only the version when no build is given; null
	 * without a valid description.
	 */
	public String getSdkVersionStringForPath(File path) {
		Element root = readDescription(path);
		if (root == null) {
			return null;
		}
		String version = root.getChildTextTrim("version");
		if (version == null || version.length() == 0) {
			return null;
		}
		String build = root.getChildTextTrim("build");
		if (build != null && build.length() > 0) {
			return version + "." + build;
		}
		return version;
	}

	/**
	 * The AIR version of the SDK (e.g. "3.1"), or null when the folder has no AIR part.
	 */
	public String getAirVersionForPath(File path) {
		String version = readAirSdkXml(new File(path, AIR_SDK_FILE));
		if (version == null) {
			version = readAirReadme(new File(path, AIR_README_FILE));
		}
		return version;
	}

	private String readAirSdkXml(File file) {
		if (!file.isFile()) {
			return null;
		}
		Document doc = build(file);
		if (doc == null) {
			return null;
		}
		String newest = null;
		for (Iterator<?> it = doc.getDescendants(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof Element && "descriptorNamespace".equals(((Element) o).getName())) {
				String ns = ((Element) o).getTextTrim();
				if (ns.startsWith(AIR_NAMESPACE_PREFIX)) {
					String version = ns.substring(AIR_NAMESPACE_PREFIX.length());
					if (isVersion(version) && (newest == null || VersionTools.lessThan(newest, version))) {
						newest = version;
					}
				}
			}
		}
		return newest;
	}

	private String readAirReadme(File file) {
		if (!file.isFile()) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
					StandardCharsets.ISO_8859_1));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					Matcher m = AIR_README_VERSION.matcher(line);
					if (m.find()) {
						return m.group(1);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	private static boolean isVersion(String text) {
		return text.matches("[0-9]+(\\.[0-9]+)*");
	}

	private static File findDescription(File path) {
		for (String name : DESCRIPTION_FILES) {
			File file = new File(path, name);
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	private static Element readDescription(File path) {
		if (path == null) {
			return null;
		}
		File file = findDescription(path);
		if (file == null) {
			return null;
		}
		Document doc = build(file);
		return doc == null ? null : doc.getRootElement();
	}

	private static Document build(File file) {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			return builder.build(file);
		} catch (JDOMException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

}

package com.mitator.fdt.core.preferences.sdk;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.internal.core.preferences.sdk.SdkScanner;
import com.mitator.fdt.internal.core.preferences.sdk.SdkSwc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The SDKs the user registered, kept in sdks.xml in the user settings folder:
 * 
 * <pre>
 * &lt;sdks&gt;
 *   &lt;sdk name="Flex 4.6" version="4.6.0.23201" path="/opt/flex_sdk_4.6" selected="true"&gt;
 *     &lt;swc path="frameworks/libs/framework.swc" file="/opt/flex_sdk_4.6/frameworks/libs/framework.swc"
 *          asdoc="http://..." source="/opt/flex_sdk_4.6/frameworks/projects/framework/src"/&gt;
 *   &lt;/sdk&gt;
 * &lt;/sdks&gt;
 * </pre>
 * 
 * SWC paths are relative to the SDK folder. The player-version specific global SWCs live in
 * frameworks/libs/player/&lt;version&gt;/playerglobal.swc; a class path names them with the
 * placeholder {playerVersion} in place of the version (or with a concrete version), and interpret
 * turns that into the path for a project's player version.
 */
public class SdkPreference {

	/**
	 * Stands for the player version in a raw SDK SWC path.
	 */
	public static final String PLAYER_VERSION_PLACEHOLDER = "{playerVersion}";

	private static final Pattern SPECIAL_SWC = Pattern.compile("^(.*/)?(libs/player/)([^/]+)(/playerglobal\\.swc)$");

	private static final String RSL_FOLDER = "frameworks/rsls";

	private static final String ROOT = "sdks";

	private static final String SDK = "sdk";

	private static final String SWC = "swc";

	private static final String NAME = "name";

	private static final String VERSION = "version";

	private static final String PATH = "path";

	private static final String FILE = "file";

	private static final String ASDOC = "asdoc";

	private static final String SOURCE = "source";

	private static final String SELECTED = "selected";

	private final File file;

	private final List<ISdk> sdks = new ArrayList<ISdk>();

	private ISdk selected;

	/**
	 * Reads the SDKs from the given sdks.xml; a missing file gives an empty list, an unreadable one
	 * an empty list and a log entry.
	 */
	public SdkPreference(String sdksXmlPath) {
		this.file = new File(sdksXmlPath);
		load();
	}

	private void load() {
		if (!file.isFile()) {
			return;
		}
		Document doc;
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(file);
		} catch (JDOMException e) {
			FDTCorePlugin.log(e);
			return;
		} catch (IOException e) {
			FDTCorePlugin.log(e);
			return;
		}
		for (Iterator<?> it = doc.getRootElement().getChildren(SDK).iterator(); it.hasNext();) {
			Element sdkElement = (Element) it.next();
			String name = sdkElement.getAttributeValue(NAME);
			String path = sdkElement.getAttributeValue(PATH);
			if (name == null || path == null) {
				continue;
			}
			File sdkPath = new File(path);
			ISdk sdk = SdkFactory.createSdk(name, sdkElement.getAttributeValue(VERSION), sdkPath);
			for (Iterator<?> swcIt = sdkElement.getChildren(SWC).iterator(); swcIt.hasNext();) {
				Element swcElement = (Element) swcIt.next();
				String relative = swcElement.getAttributeValue(PATH);
				if (relative == null) {
					continue;
				}
				String swcFile = swcElement.getAttributeValue(FILE);
				String source = swcElement.getAttributeValue(SOURCE);
				sdk.getSwcs().add(new SdkSwc(new Path(relative), swcFile != null ? new File(swcFile) : new File(
						sdkPath, relative), toUri(swcElement.getAttributeValue(ASDOC)), source != null ? new File(
						source) : null));
			}
			sdk.setErrorState(check(sdk));
			sdks.add(sdk);
			if (Boolean.parseBoolean(sdkElement.getAttributeValue(SELECTED))) {
				selected = sdk;
			}
		}
	}

	private static URI toUri(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			return new URI(text);
		} catch (URISyntaxException e) {
			FDTCorePlugin.log(e);
			return null;
		}
	}

	/**
	 * ERROR when the folder is gone or holds no SDK, WARNING when some of its SWCs are missing.
	 */
	private static ISdk.State check(ISdk sdk) {
		if (sdk.getPath() == null || !SdkScanner.isValidSdkPath(sdk.getPath())) {
			return ISdk.State.ERROR;
		}
		for (ISdkSwc swc : sdk.getSwcs()) {
			if (swc.getPath() == null || !swc.getPath().isFile()) {
				return ISdk.State.WARNING;
			}
		}
		return ISdk.State.NONE;
	}

	/**
	 * Writes the SDKs, their SWCs and the selection back to sdks.xml.
	 */
	public void save() throws CoreException {
		Element root = new Element(ROOT);
		for (ISdk sdk : sdks) {
			Element sdkElement = new Element(SDK);
			sdkElement.setAttribute(NAME, sdk.getName());
			if (sdk.getVersion() != null) {
				sdkElement.setAttribute(VERSION, sdk.getVersion());
			}
			sdkElement.setAttribute(PATH, sdk.getPath().getAbsolutePath());
			if (sdk == selected) {
				sdkElement.setAttribute(SELECTED, "true");
			}
			for (ISdkSwc swc : sdk.getSwcs()) {
				Element swcElement = new Element(SWC);
				swcElement.setAttribute(PATH, swc.getRelativePath().toString());
				if (swc.getPath() != null) {
					swcElement.setAttribute(FILE, swc.getPath().getAbsolutePath());
				}
				if (swc.getAsDocLocation() != null) {
					swcElement.setAttribute(ASDOC, swc.getAsDocLocation().toString());
				}
				if (swc.getSourceLocation() != null) {
					swcElement.setAttribute(SOURCE, swc.getSourceLocation().getAbsolutePath());
				}
				sdkElement.addContent(swcElement);
			}
			root.addContent(sdkElement);
		}
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, FDTCorePlugin.getPluginID(), "Could not write "
					+ file.getAbsolutePath(), e));
		}
	}

	/**
	 * The live list of SDKs; adding to or removing from it changes what save writes.
	 */
	public List<ISdk> getSdks() {
		return sdks;
	}

	/**
	 * The SDK with this name, or null.
	 */
	public ISdk getSdk(String name) {
		if (name == null) {
			return null;
		}
		for (ISdk sdk : sdks) {
			if (name.equals(sdk.getName())) {
				return sdk;
			}
		}
		return null;
	}

	/**
	 * The default SDK. When none is marked and selectFirstIfNone is set, the first SDK becomes the
	 * default; null when there is none.
	 */
	public ISdk getSelectedSdk(boolean selectFirstIfNone) {
		if (selected != null && !sdks.contains(selected)) {
			selected = null;
		}
		if (selected == null && selectFirstIfNone && !sdks.isEmpty()) {
			selected = sdks.get(0);
		}
		return selected;
	}

	public void setSelected(ISdk sdk) {
		selected = sdk;
	}

	public ISdk createSdk(String name, String version, File path) {
		return SdkFactory.createSdk(name, version, path);
	}

	/**
	 * The SDK the project names in its settings, or null.
	 */
	public ISdk getProjectSdk(IProject project) {
		if (project == null || !project.isAccessible()) {
			return null;
		}
		IFlashProject flashProject = project.getAdapter(IFlashProject.class);
		if (flashProject == null) {
			return null;
		}
		return getSdk(flashProject.getSdkName());
	}

	/**
	 * The folder of the SDK of the named project, or null.
	 */
	public String getProjectSdkLocation(String projectName) {
		if (projectName == null || projectName.length() == 0) {
			return null;
		}
		ISdk sdk = getProjectSdk(FDTCorePlugin.getWorkspace().getRoot().getProject(projectName));
		return sdk == null ? null : sdk.getPath().getAbsolutePath();
	}

	/**
	 * The folder of the named SDK, or null.
	 */
	public String getFlexSdkLocation(String name) {
		ISdk sdk = getSdk(name);
		return sdk == null ? null : sdk.getPath().getAbsolutePath();
	}

	/**
	 * The SDKs that hold all the given SWCs (a special SWC needs at least one player version) and,
	 * when ranges are given, whose version one of the ranges covers. Null when no SWC paths are
	 * given, meaning nothing to check.
	 */
	public List<ISdk> getMatchingSdks(List<String> relativeSwcPaths, List<ISdkVersionRange> compatibleRanges) {
		if (relativeSwcPaths == null) {
			return null;
		}
		List<ISdk> result = new ArrayList<ISdk>();
		for (ISdk sdk : sdks) {
			if (compatibleRanges != null && !compatibleRanges.isEmpty() && !isCovered(sdk, compatibleRanges)) {
				continue;
			}
			boolean all = true;
			for (String path : relativeSwcPaths) {
				if (path == null) {
					continue;
				}
				if (isPathOfSpecialSwc(path) ? getPlayerVersions(sdk).length == 0 : !containsSwc(sdk, path)) {
					all = false;
					break;
				}
			}
			if (all) {
				result.add(sdk);
			}
		}
		return result;
	}

	private static boolean isCovered(ISdk sdk, List<ISdkVersionRange> ranges) {
		for (ISdkVersionRange range : ranges) {
			if (range.covers(sdk.getVersion())) {
				return true;
			}
		}
		return false;
	}

	private static boolean containsSwc(ISdk sdk, String relativePath) {
		if (sdk.getSwc(new Path(relativePath)) != null) {
			return true;
		}
		return sdk.getPath() != null && new File(sdk.getPath(), relativePath).isFile();
	}

	/**
	 * Absolute path of an SWC of the project's SDK, given relative to the SDK folder (a raw path
	 * with the player version placeholder is interpreted first); null when the project has no
	 * SDK or the file does not exist.
	 */
	public IPath getPathToSwc(IPath relativePath, IFlashProject flashProject) {
		ISdk sdk = flashProject == null ? null : getSdk(flashProject.getSdkName());
		if (sdk == null) {
			return null;
		}
		String name = relativePath.toString();
		if (name.contains(PLAYER_VERSION_PLACEHOLDER)) {
			name = interpret(flashProject.getPlayerVersion(), name, sdk.getName());
			if (name == null) {
				return null;
			}
		}
		ISdkSwc swc = sdk.getSwc(new Path(name));
		File swcFile = swc != null && swc.getPath() != null ? swc.getPath() : new File(sdk.getPath(), name);
		return swcFile.isFile() ? new Path(swcFile.getAbsolutePath()) : null;
	}

	/**
	 * The signed runtime shared library of an SDK SWC: frameworks/rsls/&lt;swc name&gt;_&lt;version&gt;.swf
	 * of the project's SDK (the newest when there are several); null when there is none.
	 */
	public Path getPathToRslSwfOfSwc(IPath relativePath, IFlashProject flashProject) {
		ISdk sdk = flashProject == null ? null : getSdk(flashProject.getSdkName());
		if (sdk == null || relativePath.lastSegment() == null) {
			return null;
		}
		String base = relativePath.removeFileExtension().lastSegment() + "_";
		File[] files = new File(sdk.getPath(), RSL_FOLDER).listFiles();
		if (files == null) {
			return null;
		}
		File found = null;
		for (File f : files) {
			String n = f.getName();
			if (f.isFile() && n.startsWith(base) && n.endsWith(".swf")
					&& (found == null || found.getName().compareTo(n) < 0)) {
				found = f;
			}
		}
		return found == null ? null : new Path(found.getAbsolutePath());
	}

	/**
	 * The documentation links for the SDK version of the named project.
	 */
	public ISdkDokuLinks getDokuLinkFor(String projectName) {
		ISdk sdk = null;
		if (projectName != null && projectName.length() > 0) {
			sdk = getProjectSdk(FDTCorePlugin.getWorkspace().getRoot().getProject(projectName));
		}
		String version = sdk == null ? null : sdk.getVersion();
		if (version == null) {
			return SdkDokuLinks.DEFAULT;
		}
		try {
			if (VersionTools.lessThan(version, "4")) {
				return SdkDokuLinks.FLEX_3;
			}
			if (VersionTools.lessThan(version, "4.1")) {
				return SdkDokuLinks.FLEX_4;
			}
			if (VersionTools.lessThan(version, "4.5")) {
				return SdkDokuLinks.FLEX_41;
			}
			return SdkDokuLinks.FLEX_45;
		} catch (NumberFormatException e) {
			return SdkDokuLinks.DEFAULT;
		}
	}

	/**
	 * The SDK relative path a raw class path name stands for in the named SDK: the player version
	 * placeholder (or version) of a special SWC is replaced by playerVersion, or by the newest
	 * player version of the SDK when none is given. Null when there is no such SDK or it lacks the
	 * SWC.
	 */
	public String interpret(String playerVersion, String rawName, String sdkName) {
		ISdk sdk = getSdk(sdkName);
		if (sdk == null || rawName == null) {
			return null;
		}
		String name = rawName;
		if (isPathOfSpecialSwc(rawName)) {
			String version = playerVersion;
			if (version == null) {
				String[] versions = getPlayerVersions(sdk);
				if (versions.length == 0) {
					return null;
				}
				version = versions[versions.length - 1];
			}
			name = replacePlayerVersion(rawName, version);
		}
		return containsSwc(sdk, name) ? name : null;
	}

	/**
	 * interpret with the project's player version and SDK.
	 */
	public String interpret(IFlashProject flashProject, String rawName) {
		if (flashProject == null) {
			return null;
		}
		return interpret(flashProject.getPlayerVersion(), rawName, flashProject.getSdkName());
	}

	/**
	 * The name shown for a raw class path name that the SDK cannot give: the player version is put
	 * in when known, otherwise the raw name stays.
	 */
	public static String errorInterpretation(String playerVersion, String rawName) {
		if (playerVersion != null && isPathOfSpecialSwc(rawName)) {
			return replacePlayerVersion(rawName, playerVersion);
		}
		return rawName;
	}

	private static String replacePlayerVersion(String rawName, String version) {
		Matcher m = SPECIAL_SWC.matcher(rawName.replace('\\', '/'));
		if (!m.matches()) {
			return rawName;
		}
		return (m.group(1) == null ? "" : m.group(1)) + m.group(2) + version + m.group(4);
	}

	/**
	 * True for the player-version specific global SWC, .../libs/player/&lt;version or
	 * {playerVersion}&gt;/playerglobal.swc.
	 */
	public static boolean isPathOfSpecialSwc(String rawName) {
		return rawName != null && SPECIAL_SWC.matcher(rawName.replace('\\', '/')).matches();
	}

	/**
	 * True when the SDK has an SWC with this SDK relative path or this absolute location.
	 */
	public static boolean sdkContainsSwc(ISdk sdk, IPath path) {
		if (sdk == null || path == null) {
			return false;
		}
		for (ISdkSwc swc : sdk.getSwcs()) {
			if (swc.getRelativePath().equals(path)
					|| (swc.getPath() != null && new Path(swc.getPath().getAbsolutePath()).equals(path))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The player versions the SDK has a playerglobal.swc for, oldest first.
	 */
	public static String[] getPlayerVersions(ISdk sdk) {
		List<String> versions = new ArrayList<String>();
		if (sdk == null) {
			return new String[0];
		}
		for (ISdkSwc swc : sdk.getSwcs()) {
			addPlayerVersion(versions, swc.getRelativePath().toString());
		}
		File[] playerFolders = sdk.getPath() == null ? null : new File(sdk.getPath(), "frameworks/libs/player")
				.listFiles();
		if (playerFolders != null) {
			for (File folder : playerFolders) {
				if (new File(folder, "playerglobal.swc").isFile()) {
					addPlayerVersion(versions, "frameworks/libs/player/" + folder.getName() + "/playerglobal.swc");
				}
			}
		}
		String[] result = versions.toArray(new String[versions.size()]);
		VersionTools.orderVerions(result);
		return result;
	}

	private static void addPlayerVersion(List<String> versions, String relativePath) {
		Matcher m = SPECIAL_SWC.matcher(relativePath);
		if (m.matches()) {
			String version = m.group(3);
			if (version.matches("[0-9]+(\\.[0-9]+)*") && !versions.contains(version)) {
				versions.add(version);
			}
		}
	}

	/**
	 * "AIR " and the AIR version of the SDK, or null when it has none.
	 */
	public static String getAirVersionDescriptor(ISdk sdk) {
		String airVersion = sdk == null ? null : sdk.getAirVersion();
		return airVersion == null ? null : "AIR " + airVersion;
	}

	/**
	 * The Flash Player version the AIR runtime of the SDK corresponds to (AIR 2.6 runs SWF
	 * content like player 10.2, AIR 3.x like 11.x, AIR 4 like 12, later ones share the number);
	 * null when the SDK has no AIR part.
	 */
	public static String getAirPlayerVersion(ISdk sdk) {
		String airVersion = sdk == null ? null : sdk.getAirVersion();
		if (airVersion == null) {
			return null;
		}
		int[] parts;
		try {
			parts = VersionTools.versionParts(airVersion);
		} catch (NumberFormatException e) {
			return null;
		}
		int major = parts[0];
		int minor = parts.length > 1 ? parts[1] : 0;
		if (major < 1) {
			return null;
		}
		if (major == 1) {
			return minor >= 5 ? "10.0" : "9.0";
		}
		if (major == 2) {
			if (minor < 6) {
				return "10.1";
			}
			return minor == 6 ? "10.2" : "10.3";
		}
		if (major == 3) {
			return "11." + minor;
		}
		if (major == 4) {
			return "12.0";
		}
		return major + ".0";
	}

	/**
	 * True while no registered SDK points at a usable SDK folder, so nothing can be built.
	 */
	public static boolean isSdkFreeMode() {
		SdkPreference preference = FDTCorePlugin.getDefault().getSdkPreference();
		if (preference == null) {
			return true;
		}
		for (ISdk sdk : preference.getSdks()) {
			if (sdk.getPath() != null && SdkScanner.isValidSdkPath(sdk.getPath())) {
				return false;
			}
		}
		return true;
	}

}

/*
 * Parses a project type XML document into a ProjectType. The file-based entry point opens the
 * stream and closes it in a finally block; the stream-based one builds a JDOM document through
 * AbstractXmlFileHandler and reads its root element. The children for name, description,
 * compatible SDKs, SWCs, platform, runtime, players and compiler arguments are read in turn. An
 * SDK range whose minimum is ranked above its maximum aborts the whole read with
 * ProjectTypeReaderExcpetion.
 */
package com.mitator.fdt.internal.core.preferences.projectType;

import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.PlatformType;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.util.AbstractXmlFileHandler;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.internal.core.CompilerArgumentSettings;
import com.mitator.fdt.internal.core.preferences.sdk.SdkVersionRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class ProjectTypeReader extends AbstractXmlFileHandler {

	private static final String ARGUMENT = "argument";
	private static final String COMPILER_ARGUMENTS = "compilerArguments";
	private static final String COMPILER_TYPE = "compilerType";
	private static final String PLAYER = "player";
	private static final String COMPATIBLE_PLAYERS = "compatiblePlayers";
	private static final String RUNTIME = "runtime";
	private static final String PATH = "path";
	private static final String SWC = "swc";
	private static final String MIN = "min";
	private static final String MAX = "max";
	private static final String SDK = "sdk";
	private static final String COMPATIBLE_SDKS = "compatibleSdks";
	private static final String DESCRIPTION = "description";
	private static final String NAME = "name";
	private static final String SWCS = "swcs";
	private static final String PASS_CLASSPATH = "passClasspath";
	private static final String PASS_MAINCLASS = "passMainclass";
	private static final String PASS_SWCS = "passSwcs";
	private static final String PASS_EXTERNS = "passExterns";
	private static final String PASS_RSLS = "passRsls";

	private static final String PLATFORM = "platform";
	
	public static IProjectType createProjectType(File file) throws JDOMException, IOException, ProjectTypeReaderExcpetion {
		InputStream is = new FileInputStream(file);
		try {
			return createProjectType(is, file);
		} finally {
			is.close();
		}
	}
	
	/**
	 * The file is only stored on the result; all content comes from the stream.
	 */
	public static IProjectType createProjectType(InputStream is, File file) throws JDOMException, IOException, ProjectTypeReaderExcpetion {
		ProjectTypeReader projectTypeReader = new ProjectTypeReader();
		Document doc = projectTypeReader.createXmlDocumentFromStream(is);
		return projectTypeReader.readProjectType(doc.getRootElement(), file);
	}
	
	private IProjectType readProjectType(Element element, File file) throws ProjectTypeReaderExcpetion {
		ProjectType projectType = new ProjectType();
		projectType.file = file;
		// getChildTextTrim returns null for a missing child, so name and description may be null.
		projectType.name = element.getChildTextTrim(NAME);
		projectType.description = element.getChildTextTrim(DESCRIPTION);
		// The compatibleSdks, swcs, compatiblePlayers and compilerArguments children are used
		// without a null check, so each must be present in the document.
		projectType.sdkVersionRanges = readSdkVersionRanges(element.getChild(COMPATIBLE_SDKS));
		projectType.relativeSwcPaths = readRelativeSwcPaths(element.getChild(SWCS));
		// Platform is read with WEB passed as the default; runtime is read with no default
		// argument.
		projectType.platformType = readEnum(PlatformType.class, element.getChildText(PLATFORM), PlatformType.WEB);
		projectType.runtime = readEnum(IProjectType.Runtime.class, element.getChildText(RUNTIME));
		// The partly built type is passed in so that reading the players can also set its
		// defaultPlayer.
		projectType.compatiblePlayers = readPlayers(element.getChild(COMPATIBLE_PLAYERS), projectType);
		projectType.compilerArgumentSettings = readCompilerArguments(element.getChild(COMPILER_ARGUMENTS));
		return projectType;
	}
	
	private ICompilerArgumentSettings readCompilerArguments(Element element) {
		CompilerArgumentSettings cas = new CompilerArgumentSettings();
		List<String> result = new ArrayList<String>();
		// Argument texts are kept untrimmed and in document order.
		for (Element child : (List<Element>) element.getChildren(ARGUMENT))
			result.add(child.getText());
		cas.arguments = result;
		// Boolean.parseBoolean gives true only for the text "true" in any letter case, so a
		// missing attribute or any other value means false; for example passSwcs="TRUE" gives true
		// and passSwcs="yes" gives false.
		cas.passClasspath = Boolean.parseBoolean(element.getAttributeValue(PASS_CLASSPATH));
		cas.passMainclass = Boolean.parseBoolean(element.getAttributeValue(PASS_MAINCLASS));
		cas.passSwcs = Boolean.parseBoolean(element.getAttributeValue(PASS_SWCS));
		cas.passExterns = Boolean.parseBoolean(element.getAttributeValue(PASS_EXTERNS));
		cas.passRsls = Boolean.parseBoolean(element.getAttributeValue(PASS_RSLS));
		return cas;
	}
	
	private EnumSet<IProjectType.Player> readPlayers(Element element, ProjectType projectType) {
		EnumSet<IProjectType.Player> result = EnumSet.noneOf(IProjectType.Player.class);
		for (Element child : (List<Element>) element.getChildren(PLAYER)) {
			IProjectType.Player player = readEnum(IProjectType.Player.class, child.getText());
			String text = child.getAttributeValue("default");
			// The same parseBoolean rule applies: only default="true", in any case, marks a
			// player, and when several do, the last one read wins.
			if(Boolean.parseBoolean(text))
				projectType.defaultPlayer = player;
			result.add(player);
		}
		// This is the EnumSet overload of copyOf, so it also works when no player element exists
		// and returns an empty set.
		return EnumSet.copyOf(result);
	}

	private List<String> readRelativeSwcPaths(Element element) {
		List<String> result = new ArrayList<String>();
		for (Element child : (List<Element>) element.getChildren(SWC)) {
			// A swc element without a path child adds null to the list.
			result.add(child.getChildTextTrim(PATH));
		}
		return result;
	}

	private List<ISdkVersionRange> readSdkVersionRanges(Element element) throws ProjectTypeReaderExcpetion {
		List<ISdkVersionRange> result = new ArrayList<ISdkVersionRange>();
		for (Element child : (List<Element>) element.getChildren(SDK)) {
			result.add(readSdkVersionRange(child));
		}
		return result;
	}

	/**
	 * The range is rejected only when VersionTools.compare returns a positive value for min
	 * against max, so any result of zero or less is accepted.
	 */
	private ISdkVersionRange readSdkVersionRange(Element child) throws ProjectTypeReaderExcpetion {
		String min = child.getAttributeValue(MIN);
		String max = child.getAttributeValue(MAX);
		int[] minParts = VersionTools.versionParts(min);
		int[] maxParts = VersionTools.versionParts(max);
		if(VersionTools.compare(minParts, maxParts) > 0) 
			throw new ProjectTypeReaderExcpetion("Minimum version is older than maximum version");
		return new SdkVersionRange(minParts, maxParts);
	}
}

/*
 * Reads a project's ".actionScriptProperties" XML with JDOM and turns its nodes into model
 * objects. parse must run first: it stores the project root, builds the document and clears the
 * missing-library list that getExternalLibs fills. The getters then read the stored root element
 * on demand. Required nodes and attributes are fetched through helpers that throw
 * FlexPropertiesFileParserError with the missing name, so a malformed file fails at the first
 * getter that needs the absent part. Library entries in libraryPath are split by their kind
 * attribute into SWC folders and single external files, which are resolved against the project
 * root or its parent folder.
 */
package com.cydato.reader;

import static com.cydato.error.FlexPropertiesFileParserError.ATTRIBUTE_NOT_FOUND;
import static com.cydato.error.FlexPropertiesFileParserError.COMPILER_NODE_NOT_FOUND;
import static com.cydato.error.FlexPropertiesFileParserError.NODE_NOT_FOUND;
import static com.cydato.error.FlexPropertiesFileParserError.PROPETIES_FILE_INVALID;
import static com.cydato.error.FlexPropertiesFileParserError.PROPETIES_FILE_NOT_FOUND;

import com.cydato.error.FlexPropertiesFileParserError;
import com.cydato.model.ExternalLinkedResource;
import com.cydato.model.LinkedResource;
import com.cydato.model.Module;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class FlexPropertiesFileParser {

	public static final String LIBRARY_PATH = "libraryPath";
	public static final String MAIN_APPLICATION_PATH = "mainApplicationPath";
	public static final String APPLICATIONS = "applications";
	public static final String COMPILER_SOURCE_PATH_ENTRY = "compilerSourcePathEntry";
	public static final String COMPILER_SOURCE_PATH = "compilerSourcePath";
	public static final String OUTPUT_FOLDER_PATH = "outputFolderPath";
	public static final String PROPERTIES_FILE = ".actionScriptProperties";
	public static final String SOURCE_FOLDER_PATH = "sourceFolderPath";

	/**
	 * Set by parse and shared by every getter; calling a getter before parse fails on the null
	 * root element.
	 */
	private Document xmlDocument;

	private Element rootElement;

	private File projectRootFolder;

	/**
	 * Filled as a side effect of getExternalLibs and emptied on each parse. Calling
	 * getExternalLibs twice without a parse in between adds each missing library again.
	 */
	private List<ExternalLinkedResource> missingExternalLibs = new ArrayList<ExternalLinkedResource>();

	public void parse(File projectRootFolder) {
		this.projectRootFolder = projectRootFolder;
		File propertiesFile = new File(projectRootFolder + "/"
				+ PROPERTIES_FILE);
		if (!propertiesFile.exists())
			throw new FlexPropertiesFileParserError(
					PROPETIES_FILE_NOT_FOUND);
		createXMLDocument(propertiesFile);
		rootElement = xmlDocument.getRootElement();
		// Cleared here so that a parser reused for another project does not carry over missing
		// libraries.
		missingExternalLibs.clear();
	}

	public LinkedResource getDefaultSourceFolder() {
		Element compiler = getCompilerElement();
		// The source-folder path becomes the resource name, flagged to generate problems like
		// every source folder read here.
		String srcFolderName = getAttributeValue(compiler, SOURCE_FOLDER_PATH);
		LinkedResource resource = new LinkedResource(srcFolderName, true,
				LinkedResource.TYPE_SOURCE, false);
		return resource;
	}

	public String getOutputFolder() {
		Element compiler = getCompilerElement();
		return getAttributeValue(compiler, OUTPUT_FOLDER_PATH);
	}

	/**
	 * Maps parse errors to PROPETIES_FILE_INVALID and read errors to PROPETIES_FILE_NOT_FOUND,
	 * printing the cause first.
	 */
	private void createXMLDocument(File propertiesFile) {
		SAXBuilder builder = new SAXBuilder();
		try {
			xmlDocument = builder.build(propertiesFile);
		} catch (JDOMException e) {
			e.printStackTrace();
			throw new FlexPropertiesFileParserError(PROPETIES_FILE_INVALID);
		} catch (IOException e) {
			e.printStackTrace();
			throw new FlexPropertiesFileParserError(
					PROPETIES_FILE_NOT_FOUND);
		}
	}

	public List<LinkedResource> getSourceFolders() {
		List<LinkedResource> sourceFolders = new ArrayList<LinkedResource>();
		Element compiler = getCompilerElement();
		Element compilerSourcePath = getElement(compiler, COMPILER_SOURCE_PATH);
		{
			// Only direct children named compilerSourcePathEntry are read, in document order; a
			// node with none yields an empty list.
			List<Element> entries = compilerSourcePath
					.getChildren(COMPILER_SOURCE_PATH_ENTRY);
			for (Element element : entries) {
				String path = element.getAttribute("path").getValue();
				LinkedResource resource = new LinkedResource(path, true,
						LinkedResource.TYPE_SOURCE, false);
				sourceFolders.add(resource);
			}
		}
		return sourceFolders;
	}

	public List<String> getApplications() {
		List<String> applicationList = new ArrayList<String>();
		// Unlike the compiler-based getters, applications is read as a direct child of the root
		// element. An application without a path attribute adds null to the list.
		Element applications = getElement(rootElement, APPLICATIONS);
		{
			List<Element> applicationEntries = applications
					.getChildren("application");
			for (Element element : applicationEntries) {
				String appString = element
						.getAttributeValue("path");
				applicationList.add(appString);
			}
		}
		return applicationList;
	}

	public String getMainApplication() {
		return getAttributeValue(rootElement, MAIN_APPLICATION_PATH);
	}

	/**
	 * Each kind "1" entry is expanded into the SWC files found directly in its folder; entries of
	 * other kinds are ignored here.
	 */
	public List<LinkedResource> getLibsOfSWCFolders() {
		List<LinkedResource> foundLibraries = new ArrayList<LinkedResource>();
		Element compiler = getCompilerElement();
		Element libraryPath = getElement(compiler, LIBRARY_PATH);
		{
			List libraryPathEntries = libraryPath.getChildren();
			int size = libraryPathEntries.size();
			for (int i = 0; i < size; i++) {
				Object entry = libraryPathEntries.get(i);
				if (entry instanceof Element) {
					Element element = (Element) entry;
					element.getAttributeValue("kind");
					// kind "1" marks a folder of SWC files
					if (element.getAttributeValue("kind").equals("1")) {
						String path = element.getAttributeValue("path");
						findLibrariesInFolder(path, foundLibraries);
					}
				}
			}
		}
		return foundLibraries;
	}

	private void findLibrariesInFolder(String path,
			List<LinkedResource> foundLibraries) {
		// A path counts as project-relative when it exists under the project root, otherwise it is
		// taken as absolute. For example, "libs" with root "/ws/proj" is relative if
		// "/ws/proj/libs" exists.
		if (checkIfFolderIsRelative(path)) {
			File swcFolder = new File(projectRootFolder + "/" + path);
			getLibsOfFolder(swcFolder, foundLibraries, false, path);
		} else {
			getLibsOfFolder(new File(path), foundLibraries, true, path);
		}
	}

	/**
	 * Scans only the top level of the folder; a missing path or a plain file adds nothing.
	 * Relative folders give LinkedResources named "relativePath/fileName". Absolute folders give
	 * ExternalLinkedResources named by file name, with their absolute path and addPathVariable
	 * set.
	 */
	private void getLibsOfFolder(File file,
			List<LinkedResource> foundLibraries, boolean external,
			String relativePath) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				String fileName = currentFile.getName();
				// Matches ".swc" anywhere in the file name, not only as an extension.
				if (fileName.indexOf(".swc") != -1) {
					if (!external) {
						LinkedResource linkedResource = new LinkedResource(
								relativePath + "/" + fileName, false,
								LinkedResource.TYPE_LIBRARY, false);
						foundLibraries.add(linkedResource);

					} else {
						ExternalLinkedResource extResource = new ExternalLinkedResource(
								fileName, false, LinkedResource.TYPE_LIBRARY,
								false, 1,
								currentFile.getAbsolutePath());
						extResource.setAddPathVariable(true);
						foundLibraries.add(extResource);
					}
				}
			}
		}
	}

	private boolean checkIfFolderIsRelative(String path) {
		File toCheck = new File(projectRootFolder.getAbsolutePath() + "/" + path);
		return toCheck.exists();
	}

	/**
	 * Returns the live list, which stays empty after parse until getExternalLibs has run.
	 */
	public List<ExternalLinkedResource> getMissinsExternalLibs() {
		return missingExternalLibs;
	}

	/**
	 * Libraries that are found are returned. Those that cannot be located go to
	 * missingExternalLibs instead, so read getMissinsExternalLibs after this call.
	 */
	public List<LinkedResource> getExternalLibs() {
		List<LinkedResource> foundLibraries = new ArrayList<LinkedResource>();
		Element compiler = getCompilerElement();
		Element libraryPath = getElement(compiler, LIBRARY_PATH);
		{
			List libraryPathEntries = libraryPath.getChildren();
			int size = libraryPathEntries.size();
			for (int i = 0; i < size; i++) {
				Object entry = libraryPathEntries.get(i);
				if (entry instanceof Element) {
					Element element = (Element) entry;
					element.getAttributeValue("kind");
					// kind "3" marks a single external library file
					if (element.getAttributeValue("kind")
							.equals("3")) {
						String path = element.getAttributeValue("path");
						findExternalLibrary(path, foundLibraries);
					}
				}
			}
		}
		return foundLibraries;
	}

	/**
	 * The modules node is required, and a module without one of its attributes gets a null field
	 * in its Module.
	 */
	public List<Module> getModules() {
		List<Module> foundModules = new ArrayList<Module>();
		Element modules = getElement(rootElement, "modules");
		{
			List children = modules.getChildren("module");
			for (int i = 0; i < children.size(); i++) {
				Object childObj = children.get(i);
				if (childObj instanceof Element) {
					Element element = (Element) childObj;
					Module module = new Module(element.getAttributeValue("destPath"), element.getAttributeValue("sourcePath"),element.getAttributeValue("application"));
					foundModules.add(module);
				}

			}
		}
		return foundModules;
	}

	private void findExternalLibrary(String path,
			List<LinkedResource> foundLibraries) {
		File libraryFile = new File(path);
		if (!libraryFile.exists()) {
			// not an absolute path, try it relative to the workspace
			File workspace = projectRootFolder.getParentFile();
			// The workspace path and the entry are joined without a separator, so the entry is
			// expected to start with "/". For example, "/libs/core.swc" under root "/ws/proj" is
			// looked up as "/ws/libs/core.swc".
			File file = new File(workspace.getAbsolutePath() + path);
			if (file.exists()) {
				addExternalLinkedResource(file, foundLibraries);
			} else {
				// The name is the text after the last slash, "core.swc" in the example above, and
				// the recorded location is the workspace path that was not found.
				String name = path.substring(path.lastIndexOf('/') + 1,
						path.length());
				ExternalLinkedResource missingLib = new ExternalLinkedResource(
						name, false, LinkedResource.TYPE_LIBRARY, false,
						1, workspace.getAbsolutePath()
								+ path);
				missingExternalLibs.add(missingLib);
			}
		} else {
			addExternalLinkedResource(new File(path), foundLibraries);
		}
	}

	/**
	 * Every library added here gets extType 1 and has addPathVariable set.
	 */
	private void addExternalLinkedResource(File file,
			List<LinkedResource> foundLibraries) {
		String name = file.getName();
		ExternalLinkedResource lib = new ExternalLinkedResource(name, false,
				LinkedResource.TYPE_LIBRARY, false, 1,
				file.getAbsolutePath());
		lib.setAddPathVariable(true);
		foundLibraries.add(lib);
	}

	/**
	 * Every compiler-based getter needs this node, and its absence throws COMPILER_NODE_NOT_FOUND.
	 */
	private Element getCompilerElement() {
		Element compiler = rootElement.getChild("compiler");
		if (compiler == null)
			throw new FlexPropertiesFileParserError(COMPILER_NODE_NOT_FOUND);
		return compiler;
	}

	/**
	 * Throws instead of returning null, with the attribute name appended to the message, so
	 * callers never receive null from it.
	 */
	private String getAttributeValue(Element element, String name) {
		Attribute attribute = element.getAttribute(name);
		if (attribute == null)
			throw new FlexPropertiesFileParserError(ATTRIBUTE_NOT_FOUND + name);
		return attribute.getValue();
	}

	/**
	 * Applies the same rule to child elements of any parent: the first missing one stops parsing
	 * with NODE_NOT_FOUND plus its name.
	 */
	private Element getElement(Element compiler, String name) {
		Element child = compiler.getChild(name);
		if (child == null) {
			throw new FlexPropertiesFileParserError(NODE_NOT_FOUND + name);
		}
		return child;
	}
}

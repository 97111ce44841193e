/*
 * Turns a template directory's description.xml into an IRawProjectTemplate. It parses the file
 * with JDOM and walks the root element section by section. The top-level read* methods each fill
 * fields of one RawProjectTemplate, and most first reject unknown child tags or attributes; 'if'
 * attributes and the other expression attributes are parsed into IPTExpression trees by the AS3
 * parser. A validation failure raises TemplateReaderException naming the offending element or
 * attribute. The stream entry point catches that, along with JDOM and I/O errors, and returns a
 * RawErrorProjectTemplate with a path-prefixed message.
 */
package com.mitator.fdt.internal.core.preferences.projectTemplate;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.evaluator.ICondition;
import com.mitator.fdt.core.evaluator.ptExpression.IPTExpression;
import com.mitator.fdt.core.parser.CharStreamFactory;
import com.mitator.fdt.core.preferences.projectTemplate.IRawProjectTemplate;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateExtension;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateLinkedResource;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateResource;
import com.mitator.fdt.core.preferences.projectTemplate.IRawTemplateSwc;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateEvaluator;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateExpressionDef;
import com.mitator.fdt.core.preferences.projectTemplate.ITemplateMapEntry;
import com.mitator.fdt.core.preferences.projectTemplate.RawTemplateString;
import com.mitator.fdt.core.preferences.projectTemplate.TemplateCondition;
import com.mitator.fdt.core.preferences.projectTemplate.TemplateConditionWrap;
import com.mitator.fdt.core.settingsTree.SettingsTreeBuilder;
import com.mitator.fdt.core.settingsTree.SettingsTreeBuilderException;
import com.mitator.fdt.core.util.AbstractXmlFileHandler;
import com.mitator.fdt.core.util.VersionTools;
import com.mitator.fdt.internal.core.parser.AS3Parser;
import com.mitator.fdt.internal.core.parser.ASTPTExpression;
import com.mitator.fdt.internal.core.parser.CharStream;
import com.mitator.fdt.internal.core.parser.ParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.JDOMParseException;

/**
 * reads project template file
 */
public class ProjectTemplateReader extends AbstractXmlFileHandler {
	
	/**
	 * Fixed file name looked up inside a template directory by both static entry points.
	 */
	private static final String DESCRIPTION_XML = "description.xml";
	
	/**
	 * Default comma-separated list used when contentCreation is absent or has no
	 * processFileExtensions attribute; split into one RawTemplateString per extension.
	 */
	private static final String STANDARD_PROCESS_FILE_EXTENSIONS = "as,css,fxg,ffl,htm,html,js,mxml,php,sql,xml";
	
	// xml tag and attribute names;
	private static final String PROCESS_FILE_EXTENSIONS = "processFileExtensions"; 
	private static final String OUTPUT_FOLDER = "outputFolder";
	private static final String SOURCE_FOLDER = "sourceFolder";
	private static final String AUTO_LIB_FOLDER = "autoLibFolder";
	private static final String DESCRIPTION = "description";
	private static final String NAME = "name";
	private static final String PROJECT_TYPE = "projectType";
	private static final String FOLDERS = "folders";
	private static final String LIBRARIES = "libraries";
	private static final String EXTENSIONS = "extensions";
	private static final String SWC = "swc";
	private static final String PATH = "path";
	private static final String ASDOC = "asDoc";
	private static final String SOURCE = "source";
	private static final String ENTRY = "entry";
	private static final String EXPRESSION = "expression";
	private static final String EXPRESSIONS = "expressions";
	private static final String MAP = "map";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String PRIMARYGROUP = "primaryGroup";
	private static final String VARIABLES = "variables";
	private static final String IF = "if";
	private static final String FOLDER = "folder";
	private static final String FILE = "file";
	private static final String SRC = "src";
	private static final String DEST = "dest";
	private static final String PROCESS = "process";
	private static final String RECURSIVE = "recursive";
	private static final String CONTENTCREATION = "contentCreation";
	private static final String ANTCALL = "antCall";
	private static final String LINKED_RESOURCES = "linkedResources";
	private static final String LINKED_FOLDER = "linkedFolder";
	private static final String LINKED_FILE = "linkedFile";
	private static final String LOCATION = "location";
	private static final String LOCATIONURI = "locationURI";
	private static final String ANT_FILE = "antFile";
	private static final String VERSION = "version";
	private static final String PROJECT_PLATFORMS = "projectPlatforms"; 
	private static final String MOBILE_PLATFORM = "mobilePlatform";
	
	/**
	 * Returns null, without reading anything, when dir is not a directory or has no
	 * description.xml. Parse and validation errors do not escape as exceptions: the instance
	 * method turns them into an error template. The declared exceptions can still come from
	 * opening or closing the stream.
	 */
	public static IRawProjectTemplate createRawProjectTemplate(File dir) throws JDOMException, IOException, TemplateReaderException {
		ProjectTemplateReader reader = new ProjectTemplateReader();
		if (dir.isDirectory()) {
			File descriptionXMLFile = new File(dir, DESCRIPTION_XML);
			if (descriptionXMLFile.exists()) {
				InputStream is = new FileInputStream(descriptionXMLFile);
				try {
					return reader.createRawProjectTemplate(is, dir);
				} finally {
					// Closing in finally releases the file handle even when reading fails.
					is.close();
				}
			}
		}
		return null;
	}
	

	/**
	 * Reads only the trimmed text of the root's first 'version' child, without validating the rest
	 * of the file; null if the tag is missing or the directory or file is absent.
	 */
	public static String readTemplateVersion(File dir) throws JDOMException, IOException, TemplateReaderException {
		ProjectTemplateReader reader = new ProjectTemplateReader();
		if (dir.isDirectory()) {
			File descriptionXMLFile = new File(dir, DESCRIPTION_XML);
			if (descriptionXMLFile.exists()) {
				InputStream is = new FileInputStream(descriptionXMLFile);
				try {
					// Unlike the full read, JDOM parse errors here propagate to the caller.
					Document doc = reader.createXmlDocumentFromStream(is);
					return doc.getRootElement().getChildTextTrim("version");
				} finally {
					is.close();
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Never returns null: it gives either the fully read template or a RawErrorProjectTemplate at
	 * templateLocation carrying the error message.
	 */
	public IRawProjectTemplate createRawProjectTemplate(InputStream inputStream, File templateLocation) {
		String errorMessage = "";
		Document doc;
		try {
			doc = createXmlDocumentFromStream(inputStream);
			return readRawProjectTemplate(doc.getRootElement(), templateLocation);
		} catch (JDOMParseException ex) {
			errorMessage = ex.getMessage();
		} catch (JDOMException ex) {
			errorMessage = ex.getMessage();
		} catch (IOException ex) {
			errorMessage = ex.getMessage();
		} catch (TemplateReaderException ex) {
			// Only template errors get a location prefix, e.g.
			// "project/folders[1]/sourceFolder[2]/@if: <message>" when the root is named project.
			errorMessage = createPath(ex) + ": " + ex.getMessage();
		}
		return new RawErrorProjectTemplate(templateLocation, errorMessage);
	}
	
	private String createPath(TemplateReaderException ex) {
		String result = "";

		Element e = ex.getElement();
		Attribute att = ex.getAttribute();
		if (att != null) {
			result = "@" + att.getName();
			e = att.getParent();
		}
		while (e != null) {
			Element parent = e.getParentElement();
			String indexString = "";
			if (parent != null) {
				// indexOf over same-named children only, so the second sourceFolder is [2] even if
				// other tags sit between.
				int i = parent.getChildren(e.getName()).indexOf(e) + 1;
				indexString = "[" + i + "]";
			}
			result = e.getName() + indexString + "/" + result;
			e = parent;
		}
		return result;
	}

	/**
	 * Reads sections in a fixed order and stops at the first failure; later sections are not read
	 * once an earlier one throws.
	 */
	private IRawProjectTemplate readRawProjectTemplate(Element projectElement, File templateLocation) throws TemplateReaderException {
		RawProjectTemplate result = new RawProjectTemplate();
		
		// Whitelist of root children; any other element tag fails at once, while duplicates pass
		// and the getChild lookups below use the first one.
		verifyAllTagsAssigned(projectElement,
			NAME,
			VERSION,
			VARIABLES,
			EXPRESSIONS,
			DESCRIPTION, 
			PROJECT_TYPE,
			PROJECT_PLATFORMS,
			FOLDERS,
			LIBRARIES,
			LINKED_RESOURCES,
			EXTENSIONS,
			CONTENTCREATION, 
			ANTCALL
		);
		
		result.file = templateLocation;
		// name is required; JDOM's getChildTextTrim yields null only when the tag is missing, so
		// an empty <name/> passes as "".
		result.name = checkNotNull(projectElement.getChildTextTrim(NAME), "Missing '" + NAME+ "' tag.", projectElement);
		
		// version //
		Element versionElement = projectElement.getChild(VERSION);
		// A missing version tag counts as "1.0"; versionElement stays null and is passed to
		// checkVersion as the error location.
		String templateVersion = versionElement == null ? "1.0" : versionElement.getTextTrim() ;
		result.version = templateVersion;
		checkVersion(templateVersion, versionElement);
		
		// variables //
		readVariables(result, projectElement.getChild(VARIABLES));

		// expressions //
		readExpressions(result, projectElement.getChild(EXPRESSIONS));
		
		// description //
		String description = projectElement.getChildTextTrim(DESCRIPTION);
		result.description = new RawTemplateString(description);
		
		// project type //
		String projectType = checkNotNull(projectElement.getChildTextTrim(PROJECT_TYPE), "Missing '" + PROJECT_TYPE + "' tag.", projectElement);
		result.projectTypeName = new RawTemplateString(projectType);
		
		// icon //
		result.iconFile = new File(templateLocation, "icon.gif");
		
		readProjectPlatforms(result, projectElement.getChild(PROJECT_PLATFORMS));
		
		// folders
		readFolders(result, checkNotNull(projectElement.getChild(FOLDERS), "Missing '" + FOLDERS + "' tag.", projectElement));
		
		// libaries //
		readLibraries(result, projectElement.getChild(LIBRARIES));

		// linked resources //
		readLinkedResources(result, projectElement.getChild(LINKED_RESOURCES));
		
		// extensions //
		readExtensions(result, projectElement.getChild(EXTENSIONS));
		
		// content creator //
		readContentCreation(result, projectElement.getChild(CONTENTCREATION));
		
		// ant call //
		readAntCall(result, projectElement.getChild(ANTCALL), templateLocation);

		return result;
	}
	
	/**
	 * Rejects any version that VersionTools ranks at or above "3.0", so 2.x and older are
	 * accepted.
	 */
	private void checkVersion(String version, Element versionElement) throws TemplateReaderException {
		if (VersionTools.greaterOrEqual(version, "3.0")) {
			throw new TemplateReaderException("Project template version is newer than 2.x", versionElement);
		}
	}
	
	/**
	 * Checks names only, not counts or order. Called with no tags, any child element fails.
	 */
	private void verifyAllTagsAssigned(Element parent, String... tags) throws TemplateReaderException {
		List<String> list = Arrays.asList(tags);
		for (Object o : parent.getChildren()) {
			if (o instanceof Element) {
				Element e = (Element) o;
				if (!list.contains(e.getName())) {
					throw new TemplateReaderException("Unknown tag '" + e.getName() + "'.", e);
				}
			}
		}
	}
	
	/**
	 * With no names given, as for variables, folders, extensions and expressions, any attribute on
	 * the element is rejected.
	 */
	private void verifyAllAttributesAssigned(Element element, String... attributes) throws TemplateReaderException {
		List<String> list = Arrays.asList(attributes);
		for (Object o : element.getAttributes()) {
			if (o instanceof Attribute) {
				Attribute a = (Attribute) o;
				if (!list.contains(a.getName())) {
					throw new TemplateReaderException("Unknown attribute '" + a.getName() + "'.", a);
				}
			}
		}
	}

	private void readVariables(RawProjectTemplate result, Element variables) throws TemplateReaderException {
		if (variables != null) {
			verifyAllTagsAssigned(variables, PRIMARYGROUP);
			verifyAllAttributesAssigned(variables);
			try {
				// Any SettingsTreeBuilderException is rewrapped so the caller's single catch
				// handles it; configPrimaryGroup is left untouched when variables is absent.
				result.configPrimaryGroup = SettingsTreeBuilder.createPrimaryGroup(variables.getChild(PRIMARYGROUP));
			} catch (SettingsTreeBuilderException e) {
				throw new TemplateReaderException(e);
			}
		}
	}
	
	
	/**
	 * Collects the trimmed text of every mobilePlatform child in document order; projectPlatforms
	 * is only assigned when the section exists.
	 */
	private void readProjectPlatforms(RawProjectTemplate result, Element projectPlatforms) throws TemplateReaderException {
		if (projectPlatforms != null) {
			List<RawTemplateString> list = new ArrayList<RawTemplateString>();
			
			List<Element> mobilePlatform = projectPlatforms.getChildren(MOBILE_PLATFORM);
			for(int i=0;i<mobilePlatform.size();i++){
				Element e = mobilePlatform.get(i);
				RawTemplateString ts = new RawTemplateString(e.getTextTrim());
				list.add(ts);
			}
			result.projectPlatforms = list;
		} 
	}
	
	
	/**
	 * sourceFolder and autoLibFolder may repeat or be absent (empty lists); each keeps its own
	 * optional 'if' condition. outputFolder is required and taken from the first occurrence.
	 */
	private void readFolders(RawProjectTemplate result, Element folders) throws TemplateReaderException {
		// make sure all attributes are valid
		verifyAllTagsAssigned(folders, SOURCE_FOLDER, AUTO_LIB_FOLDER, OUTPUT_FOLDER);
		verifyAllAttributesAssigned(folders);
		
		List<TemplateConditionWrap<RawTemplateString>> tmpList = new ArrayList<TemplateConditionWrap<RawTemplateString>>();
		
		List<Element> sourceFolders = folders.getChildren(SOURCE_FOLDER);
		for(int i=0;i<sourceFolders.size();i++){
			Element e = sourceFolders.get(i);
			verifyAllAttributesAssigned(e, IF);
			tmpList.add(new TemplateConditionWrap<RawTemplateString>(readIf(e), new RawTemplateString(e.getTextTrim())));
		}
		result.sourceFolders =  tmpList;

		// A fresh list is needed here: sourceFolders already holds the previous one.
		tmpList =  new ArrayList<TemplateConditionWrap<RawTemplateString>>();
		List<Element> autoLibFolders = folders.getChildren(AUTO_LIB_FOLDER);
		for(int i=0;i<autoLibFolders.size();i++){
			Element e = autoLibFolders.get(i);
			verifyAllAttributesAssigned(e, IF);
			tmpList.add(new TemplateConditionWrap<RawTemplateString>(readIf(e), new RawTemplateString(e.getTextTrim())));
		}
		
		result.autoLibFolders =  tmpList;
		
		String outputFolder = checkNotNull(folders.getChildTextTrim(OUTPUT_FOLDER), "Missing '" + OUTPUT_FOLDER + "' tag.", folders);
		result.outputFolder = new RawTemplateString(outputFolder);
	}
	
	/**
	 * path is required, while asDoc and source stay null when absent; the swc's 'if' attribute
	 * becomes the wrapper's condition.
	 */
	private TemplateConditionWrap<IRawTemplateSwc> readTemplateSwc(Element swcFile) throws TemplateReaderException {
		RawTemplateSwc result = new RawTemplateSwc();
		verifyAllAttributesAssigned(swcFile, IF);
		String path = swcFile.getChildTextTrim(PATH);
		path = checkNotNull(path, "Missing '" + PATH + "' tag.", swcFile);
		result.path = path;
		String asDocLocation = swcFile.getChildTextTrim(ASDOC);
		result.asDocLocation = asDocLocation;
		String sourceLocation = swcFile.getChildTextTrim(SOURCE);
		result.sourceLocation = sourceLocation;
		return  new TemplateConditionWrap<IRawTemplateSwc>(readIf(swcFile), result);
	}
	
	private void readLibraries(RawProjectTemplate result, Element libraries) throws TemplateReaderException {
		// swcs is always assigned, empty when there is no libraries section.
		List<TemplateConditionWrap<IRawTemplateSwc>> tmpList = new ArrayList<TemplateConditionWrap<IRawTemplateSwc>>();
		if (libraries != null) {
			verifyAllTagsAssigned(libraries, SWC);
			List<Element> children = libraries.getChildren(SWC);
			for(int i=0;i<children.size();i++){
				Element e = children.get(i);
				TemplateConditionWrap<IRawTemplateSwc> rawSwc = readTemplateSwc(e);
				tmpList.add(rawSwc);
			}
		}

		result.swcs = tmpList;
	}

	/**
	 * Child tags are not whitelisted here; each one is offered to the project template extension
	 * point instead, and a null answer means no extension handles that tag.
	 */
	private void readExtensions(RawProjectTemplate result, Element extensions) throws TemplateReaderException {
		List<IRawTemplateExtension> tmpList = new ArrayList<IRawTemplateExtension>();
		
		if (extensions != null) {
			verifyAllAttributesAssigned(extensions);
			
			
			for(Element child : (List<Element>)extensions.getChildren()){
				IRawTemplateExtension rawExtension = readExtension(child);
				if (rawExtension == null) {
					throw new TemplateReaderException("Extension " + child.getName() + " not supported.", child);
				}
				tmpList.add(rawExtension);
			}
		}

		result.extensions = tmpList;
	}
	
	private void readExpressions(RawProjectTemplate result,
			Element expressions) throws TemplateReaderException {
		
		// Definitions keep document order, mixing expression and map entries as they appear.
		List<ITemplateExpressionDef> tmpList = new ArrayList<ITemplateExpressionDef>();
		
		if (expressions != null) {
			// Restricting children to expression and map means readExpressionDef below always
			// matches one of its two branches.
			verifyAllTagsAssigned(expressions, EXPRESSION, MAP);
			verifyAllAttributesAssigned(expressions);
			List<Element> children = expressions.getChildren();
			for(Iterator<Element> i = children.iterator();i.hasNext();){
				Element e = i.next();
				ITemplateExpressionDef exp = readExpressionDef(e);
				tmpList.add(exp);
			}
		}
		
		result.expressionDefs = tmpList;
	}
	
	private ITemplateExpressionDef readExpressionDef(Element exprDefOrMap)  throws TemplateReaderException {
		if(exprDefOrMap.getName().equals(EXPRESSION)){
			return readExpression(exprDefOrMap);
		} else if(exprDefOrMap.getName().equals(MAP)){
			return readMap(exprDefOrMap);
		}
		return null;
	}
	
	/**
	 * Entries are read before the name check, so an invalid entry is reported ahead of a missing
	 * name attribute.
	 */
	private ITemplateExpressionDef readMap(Element map) throws TemplateReaderException {
		TemplateMap result = new TemplateMap();
		verifyAllTagsAssigned(map, ENTRY);
		verifyAllAttributesAssigned(map, NAME);

		List<ITemplateMapEntry> tmpList = new ArrayList<ITemplateMapEntry>();
		
		List<Element> entries = map
				.getChildren(ENTRY);
		
		for(Iterator<Element> i = entries.iterator();i.hasNext();){
			Element e = i.next();
			tmpList.add(readEntry(e));
		}
		
		result.name = checkNotNull(map.getAttributeValue(NAME), "Missing '" + NAME + "' attribute.", map);
		
		result.entries  = tmpList;
		
		return result;
	}
	
	/**
	 * key is a plain string while value is parsed as an expression; both are required, and parse
	 * returns null for a missing value attribute so checkNotNull reports it.
	 */
	private ITemplateMapEntry readEntry(Element e) throws TemplateReaderException {
		verifyAllAttributesAssigned(e, KEY, VALUE );
		TemplateMapEntry result = new TemplateMapEntry();
		result.key = checkNotNull(e.getAttributeValue(KEY), "Missing '" + KEY + "' attribute.", e);
		Attribute value = e.getAttribute(VALUE);
		result.value = checkNotNull(parse(value), "Missing '" + VALUE + "' attribute.", e);
		return result;
	}
	
	
	/**
	 * processFileExtensions is filled even without a contentCreation element. split drops trailing
	 * empty strings but keeps inner ones, so "as,,css" gives three entries with an empty middle
	 * one, and an empty attribute gives one empty entry.
	 */
	private void readContentCreation(RawProjectTemplate result, Element creator) throws TemplateReaderException {
		String pfes = creator == null ? null : creator.getAttributeValue(PROCESS_FILE_EXTENSIONS);
		if (pfes == null) {
			pfes = STANDARD_PROCESS_FILE_EXTENSIONS;
		}
		result.processFileExtensions = new ArrayList<RawTemplateString>();
		for (String pfe : pfes.split("\\,")) {
			result.processFileExtensions.add(new RawTemplateString(pfe));
		}
		
		// resources is assigned only when the element exists; otherwise the field keeps whatever
		// RawProjectTemplate gives it.
		if (creator != null) {
			verifyAllAttributesAssigned(creator, PROCESS_FILE_EXTENSIONS);
			verifyAllTagsAssigned(creator, FOLDER, FILE);
		
			List<TemplateConditionWrap<IRawTemplateResource>> tmpList = new ArrayList<TemplateConditionWrap<IRawTemplateResource>>();
			
			// The tag whitelist just above ensures every child is a folder or file, so
			// readResource matches one branch for each.
			List<Element> children = creator.getChildren();
			for(Iterator<Element> i = children.iterator();i.hasNext(); ){
				Element e = i.next();
				TemplateConditionWrap<IRawTemplateResource> resource = readResource(e);
				tmpList.add(resource);
			}
			result.resources = tmpList;
		}
	}

	private TemplateConditionWrap<IRawTemplateResource> readResource(Element e) throws TemplateReaderException {
		if (e.getName().equals(FOLDER)) {
			verifyAllAttributesAssigned(e, SRC, DEST, PROCESS, RECURSIVE, IF);

			RawTemplateFolder result = new RawTemplateFolder();
			// recursive is an optional expression; null when the attribute is missing.
			result.recursive = parse(e.getAttribute(RECURSIVE));
			return fillResourceAttributes(e, result);
		}
		if (e.getName().equals(FILE)) {
			verifyAllAttributesAssigned(e, SRC, DEST, PROCESS, IF);

			RawTemplateFile result = new RawTemplateFile();
			return fillResourceAttributes(e, result);
		}
		return null;
	}

	/**
	 * src and dest are wrapped even when null, then at least one of the two must be present;
	 * process is an optional expression.
	 */
	private TemplateConditionWrap<IRawTemplateResource> fillResourceAttributes(Element element,
			AbstractRawTemplateResource result) throws TemplateReaderException {
		result.src = new RawTemplateString(element.getAttributeValue(SRC));
		result.dest = new RawTemplateString(element.getAttributeValue(DEST));
		checkTrue(element.getAttributeValue(SRC) != null || element.getAttributeValue(DEST) != null, "Missing '" + SRC + "' or '" + DEST + "' attribute.", element);
		result.process = parse(element.getAttribute(PROCESS));
		return new TemplateConditionWrap<IRawTemplateResource>(readIf(element), result);
	}
		
	/**
	 * Reset first so a template without antCall has no ant file.
	 */
	private void readAntCall(RawProjectTemplate result, Element antCall, File templateLocation) throws TemplateReaderException {
		result.antFile = null;
		
		if (antCall != null) {
			verifyAllAttributesAssigned(antCall, ANT_FILE, IF);
			String antFile = checkNotNull(antCall.getAttributeValue(ANT_FILE), "Missing '" + ANT_FILE + "' attribute.", antCall);
			// The antFile attribute is resolved against the template directory and stored as that
			// path string; the element's 'if' becomes the condition.
			result.antFile = new TemplateConditionWrap<>(readIf(antCall), new RawTemplateString(new File(templateLocation, antFile).toString()));
		}
	}
	
	/**
	 * The value attribute is parsed as an expression, while the element text is kept raw and
	 * untrimmed, so whitespace-only content still counts as content. At least one of the two is
	 * required.
	 */
	private ITemplateExpressionDef readExpression(Element e) throws TemplateReaderException {
		verifyAllAttributesAssigned(e, NAME, VALUE);

		TemplateExpression result = new TemplateExpression();
		result.name = checkNotNull(e.getAttributeValue(NAME), "Missing '" + NAME + "' attribute.", e);
		result.value = parse(e.getAttribute(VALUE));
		String content = e.getText();
		result.content = content == null || content.length() == 0 ? null : new RawTemplateString(content);
		if (result.content == null && result.value == null) {
			// Passing null makes checkNotNull always throw, reusing its message-and-element
			// reporting.
			checkNotNull(null, "Missing '" + VALUE + "' attribute or tag content.", e);
		}
		
		return result;
	}

	private IRawTemplateExtension readExtension(Element e) {
		return FDTCoreExtensionPoints.INSTANCE.getProjectTemplateExtensionExtensionPoint().getProjectTemplateExtensionFor(e);
	}
	
	/**
	 * linkedResources is always assigned, empty when the section is absent.
	 */
	private void readLinkedResources(RawProjectTemplate result, Element e) throws TemplateReaderException {
		
		List<TemplateConditionWrap<IRawTemplateLinkedResource>> tmpList = new ArrayList<TemplateConditionWrap<IRawTemplateLinkedResource>>();
		
		if (e != null) {
			// Only linkedFolder and linkedFile pass, so readTemplateLinkedResource matches one
			// branch for each child.
			verifyAllTagsAssigned(e, LINKED_FOLDER,LINKED_FILE);
			List<Element> children = e.getChildren();
			for(Iterator<Element> i = children.iterator();i.hasNext(); ){
				Element	next = i.next();
				 TemplateConditionWrap<IRawTemplateLinkedResource> ce = readTemplateLinkedResource(next);
				 tmpList.add(ce);
			}
		}
		result.linkedResources = tmpList;
	}
	
	private TemplateConditionWrap<IRawTemplateLinkedResource> readTemplateLinkedResource(Element linkedResouceElement) throws TemplateReaderException {
		if (linkedResouceElement.getName().equals(LINKED_FOLDER)) {
			return fillLinkedResourceAttributes(linkedResouceElement, new RawTemplateLinkedFolder());
		}
		if (linkedResouceElement.getName().equals(LINKED_FILE)) {
			return fillLinkedResourceAttributes(linkedResouceElement, new RawTemplateLinkedFile());
		}
		return null;
	}

	/**
	 * path is required. location wins when both location and locationURI are given; uri is true
	 * only when location is missing. If both are missing, the error names both tags.
	 */
	private TemplateConditionWrap<IRawTemplateLinkedResource> fillLinkedResourceAttributes(Element element, AbstractRawTemplateLinkedResource result) throws TemplateReaderException {
		verifyAllTagsAssigned(element, LOCATION, LOCATIONURI, PATH);
		verifyAllAttributesAssigned(element, IF);

		result.path = new RawTemplateString(checkNotNull(element.getChildTextTrim(PATH), "Missing '" + PATH + "' tag.", element));
		String locationString = element.getChildTextTrim(LOCATION);
		String locationUriString = element.getChildTextTrim(LOCATIONURI);
		// Example: only <locationURI> present gives uri=true and uses its text; only <location>
		// gives uri=false.
		result.uri = locationString == null;
		String resultLocation = result.uri ? locationUriString : locationString;
		result.location = new RawTemplateString(checkNotNull(resultLocation, "Missing '" + LOCATION + "' or '" + LOCATIONURI + "' tag.", element));
		return new TemplateConditionWrap<IRawTemplateLinkedResource>(readIf(element), result);
	}
	
	
	/**
	 * Without an 'if' attribute the condition is ITemplateEvaluator.TRUE; otherwise the attribute
	 * is parsed, and a parse error is reported at the attribute.
	 */
	public static ICondition<ITemplateEvaluator> readIf(Element e) throws TemplateReaderException {
		Attribute attr = e.getAttribute(IF);
		if (attr == null) {
			return ITemplateEvaluator.TRUE;
		}
		return new TemplateCondition(parse(attr));
	}
	
	/**
	 * Returns null for a missing attribute so callers can treat optional expressions uniformly. It
	 * parses the value from a fresh AS3Parser's PTStart rule.
	 */
	private static IPTExpression parse(Attribute attr) throws TemplateReaderException {
		if (attr == null) {
			return null;
		}
		String content = attr.getValue();
		if (content == null) {
			return null;
		}
		CharStream cs = CharStreamFactory.createFromString(content);
		AS3Parser parser = new AS3Parser(cs); 
		try {
			ASTPTExpression parserExpr = parser.PTStart();
			// The parser may collect errors instead of throwing; the first collected error is
			// rethrown, tied to the attribute so the message path ends in "@name".
			for (Iterator<ParseException> i = parser.getParseExceptions().iterator(); i.hasNext(); ) {
				ParseException e = i.next(); 
				throw new TemplateReaderException(e.getMessage(), attr);
			}
			return parserExpr;
		} catch (ParseException e) {
			throw new TemplateReaderException(e.getMessage(), attr);
		}
	}
	

		
	/**
	 * Returns its argument unchanged so checks can be inlined into assignments; a null value fails
	 * at element e.
	 */
	private static <T> T checkNotNull(T t, String messageIfNull, Element e) throws TemplateReaderException {
		if (t == null) {
			throw new TemplateReaderException(messageIfNull, e);
		}
		return t;
	}
	
	/**
	 * Used where the rule spans two values, as with the src-or-dest requirement.
	 */
	private static void checkTrue(boolean b, String messageIfFalse, Element e) throws TemplateReaderException {
		if (!b) {
			throw new TemplateReaderException(messageIfFalse, e);
		}
	}
}

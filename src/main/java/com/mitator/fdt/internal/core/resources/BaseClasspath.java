/*
 * Keeps a project's classpath in memory and stores it as an XML file under the project's .settings
 * folder. The classpath holds source folders, SWC libraries, project references and auto-library
 * folders. loadFromFile parses that file into allEntries and the per-type lists, then adds SWCs
 * found in auto-library folders and drops vanished ones, saving back only on change. writeToFile
 * serializes allEntries in order and then fires classpath events. Mutators keep allEntries and the
 * matching per-type list in step, and getChildren follows project references recursively, with a
 * seen-set that stops at cycles.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IBaseClasspath;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Abstract because interpreting SDK-based SWC paths needs getSdkName and getPlayerVersion, which
 * each concrete subclass supplies.
 */
public abstract class BaseClasspath implements IBaseClasspath {

	/**
	 * Owning project; when it is null or inaccessible, loadClasspathFile does nothing and
	 * getProjectName returns null.
	 */
	protected IProject project;

	/**
	 * Master ordered list of every entry: its order is what writeToFile serializes and what moveUp
	 * and moveDown rearrange, while sourceEntries, libEntries and projectEntries hold the same
	 * objects grouped by type.
	 */
	protected List<ClasspathEntry> allEntries = new ArrayList<ClasspathEntry>();

	public static final String CLASSPATH_FILENAME = "com.mitator.fdt.classpath";

	/**
	 * Document with only the root element, returned by getEmptyClasspath so subclasses can supply
	 * their own.
	 */
	private static final String emptyClasspath = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
			+ "<AS3Classpathes>\r\n"
			+ "</AS3Classpathes>\r\n";

	/**
	 * Static, so one value is shared by every classpath instance; the constructor, addResource and
	 * isSourceFolder all reassign it, and it decides how source entries are accepted.
	 */
	protected static Object adapter = null;

	/**
	 * Static and never reset here: once a rejected second source entry sets it during loading,
	 * every later second source entry in any instance is rejected too.
	 */
	protected static boolean doSave;

	protected List<ClasspathEntry> sourceEntries = new ArrayList<ClasspathEntry>();

	protected List<ClasspathEntry> libEntries = new ArrayList<ClasspathEntry>();

	/**
	 * Project-relative folders whose direct .swc members are kept as lib entries automatically.
	 */
	protected List<AutoLibFolder> autoLibFolders = new ArrayList<AutoLibFolder>();

	protected List<ClasspathEntry> projectEntries = new ArrayList<ClasspathEntry>();

	/**
	 * Overwrites the shared adapter for all instances; it may be null, in which case
	 * isSourceFolder tries the lookup again later.
	 */
	public BaseClasspath() {
		// Cache the workspace's IScope adapter
		adapter = FDTCorePlugin.getWorkspace().getAdapter(IScope.class);
	}

	public void moveDown(ClasspathEntry entry) {
		move(entry, 1);
	}

	public void moveUp(ClasspathEntry entry) {
		move(entry, -1);
	}

	/**
	 * Swaps the entry, found by identity rather than equals, with the entry positions away in
	 * allEntries; the per-type lists keep their order. The target index must exist, so callers
	 * must not move the first entry up or the last one down, and an entry not in the list leaves
	 * it unchanged.
	 */
	private void move(ClasspathEntry entry, int positions) {
		int i = 0;
		for (ClasspathEntry old : allEntries) {
			if (old == entry) {
				ClasspathEntry buffer = allEntries.get(i + positions);
				allEntries.set(i, buffer);
				allEntries.set(i + positions, entry);
				return;
			}
			i++;
		}
	}

	/**
	 * Writes regardless of autoWrite; that flag only decides whether mutators call this method.
	 */
	public void writeToFile() {
		IFile file = getConfigFile();
		writeToClasspathFile(file);
	}

	/**
	 * Returns silently when the project is closed or missing.
	 */
	private void writeToClasspathFile(IFile file)
			throws TransformerFactoryConfigurationError {
		if (!file.getProject().isAccessible()) {
			return;
		}
		// 1.) Bild XML-Document des Classpaths
		// 2.) Schreibe diesen Document in einen Stream und speichere diesen danach
		try {
			// Serializing into memory first means a transformer failure throws before the
			// workspace file is touched.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writeToStream(out);

			ByteArrayInputStream in = new ByteArrayInputStream(
					out.toByteArray());
			// Both calls pass force=true, so out-of-sync local content is overwritten; setContents
			// also keeps local history.
			if (!file.exists()) {
				file.create(in, true, null);
				in.close();
			} else {
				 file.setContents(in, true, true, null);
				 in.close();
			}
			// Listeners hear about the change only after a successful write; any exception skips
			// both events and is only logged.
			FDTCorePlugin.getDefault().getFDTResourceListener()
					.fireClasspathChanged(project);
			FDTCorePlugin.getDefault().getFDTResourceListener()
					.fireChangeComplete();
		} catch (TransformerException e) {
			FDTCorePlugin.log(e);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		} catch (FileNotFoundException e) {
			FDTCorePlugin.log(e);
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		} catch (ParserConfigurationException e) {
			FDTCorePlugin.log(e);
		}
	}

	private void writeToStream(OutputStream outStream)
			throws TransformerConfigurationException,
			TransformerFactoryConfigurationError, ParserConfigurationException,
			TransformerException {

		/* Erzeuge und setze Eigenschaften des Transformer-Objektes. */
		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// The indent-amount key is understood by Apache-derived transformers; one that rejects it
		// throws IllegalArgumentException, which is logged so output continues with default
		// indentation.
		try {
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount", "4");
		} catch (IllegalArgumentException e) {
			FDTCorePlugin.log(e);
		}

		/* Erzeuge Source- und Result-Objekt. */
		Result result = new StreamResult(outStream);

		Source source = new DOMSource(createClasspathXMLDocument());

		/* Führe den Transformationsvorgang durch. */
		transformer.transform(source, result);
	}

	/**
	 * The root and each entry element share the tag from getClasspathTag, and auto-lib folder
	 * elements are placed before all entries.
	 */
	private Document createClasspathXMLDocument()
			throws ParserConfigurationException {
		// Erzeuge ein Parser-Builder-Factory-Objekt
		DocumentBuilder docBuilder = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
		// Erzeuge ein Parser-Objekt (Builder)
		docBuilder = (DocumentBuilder) factory.newDocumentBuilder();
		// Create an instance of DOM
		Document document = (Document) docBuilder.newDocument();
		// Create the root element
		Element xmlRoot = document.createElement(getClasspathTag());
		// Place it in the XML tree
		document.appendChild(xmlRoot);

		for (AutoLibFolder entry : this.autoLibFolders) {
			Element autoLib = document.createElement(getAutoLibTag());
			autoLib.appendChild(document.createTextNode(entry.path.toString()));
			xmlRoot.appendChild(autoLib);
		}

		Iterator<ClasspathEntry> iter = allEntries.iterator();
		while (iter.hasNext()) {
			Element classPath = (Element) document
					.createElement(getClasspathTag());
			ClasspathEntry entry = iter.next();
			// SDK-based libs store the raw SDK-relative path, not the interpreted name, so loading
			// can interpret it again against the current SDK and player version.
			String classpathText = entry.sdkBased ? entry.rawName : entry.name;
			classPath.setAttribute("type", entry.type.getExternString());
			classPath.setAttribute("generateProblems", Boolean
					.toString(entry.generateProblems));
			classPath.setAttribute("useAsSharedCode", Boolean
					.toString(entry.useAsSharedSource));
			classPath.setAttribute("sdkBased", Boolean.toString(entry.sdkBased));
			// The inclusion attribute is written only for project references that carry extra
			// data, such as complete, none or a library folder path.
			if (entry.type == ClasspathEntryType.PROJECT
					&& entry.extraData != null) {
				classPath.setAttribute("inclusion", entry.extraData);
			}
			Text text = document.createTextNode(classpathText);
			classPath.appendChild(text);
			xmlRoot.appendChild(classPath);
		}
		return document;
	}

	private InputStream getEmptyInputStream() {
		return new ByteArrayInputStream(getEmptyClasspath().getBytes());
	}

	/**
	 * Resolves to .settings/com.mitator.fdt.classpath inside the project unless a subclass
	 * overrides getProjectRelativeFilePath.
	 */
	public IFile getConfigFile() {
		if (!project.exists()) {
			return null;
		}
		IFile as3File = project.getFile(getProjectRelativeFilePath());
		return as3File;
	}

	/**
	 * Removes by equals from every list, because an entry lives in allEntries and in one per-type
	 * list.
	 */
	public void removeEntry(ClasspathEntry entry) {
		allEntries.remove(entry);
		libEntries.remove(entry);
		sourceEntries.remove(entry);
		projectEntries.remove(entry);
		if (autoWrite) {
			writeToFile();
		}
	}

	/**
	 * Both reconciliation results are stored before the check, so short-circuiting never skips the
	 * removed-file scan; the file is rewritten only if either step changed something.
	 */
	public void loadFromFile() {
		IFile configFile = getConfigFile();
		loadClasspathFile(configFile);
		boolean updateClasspathForAddAction = updateClasspathForAddAction();
		boolean checkClasspathForRemovedFiles = checkClasspathForRemovedFiles();
		if (updateClasspathForAddAction || checkClasspathForRemovedFiles) {
			writeToFile();
		}
	}

	/**
	 * All lists are replaced with fresh ones before reading, so earlier entries are discarded and
	 * a missing file leaves an empty classpath. The file is read through its local file-system
	 * location rather than the workspace API.
	 */
	protected void loadClasspathFile(IFile configFile) {
		// Nichts tun, wenn kein zugängliches Projekt gesetzt ist
		if (null == project || !project.isAccessible())
			return;
		// Neue Pfade-Liste erzeugen
		sourceEntries = new ArrayList<ClasspathEntry>();
		libEntries = new ArrayList<ClasspathEntry>();
		projectEntries = new ArrayList<ClasspathEntry>();
		allEntries = new ArrayList<ClasspathEntry>();
		autoLibFolders = new ArrayList<AutoLibFolder>();
		// Classpath-Datei ermitteln
		File file = configFile.getLocation().toFile();

		if (!file.exists()) {
			return;
		}
		FileInputStream fInputStream;
		try {
			// Erzeuge Eingabestream für XML-Datei
			fInputStream = new FileInputStream(file);
			try {
				loadFromStream(fInputStream);
			} finally {
				// Closed in finally so a parse error still releases the stream; the exception then
				// reaches the catch blocks below and is only logged.
				fInputStream.close();
			}

		} catch (ParserConfigurationException e) {
			FDTCorePlugin.log(e);
		} catch (FileNotFoundException e) {
			FDTCorePlugin.log(e);
		} catch (SAXException e) {
			FDTCorePlugin.log(e);
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		}
	}

	protected void loadFromStream(InputStream fInputStream)
			throws ParserConfigurationException, SAXException, IOException {

		boolean isDefect = false;

		// Erzeuge ein Parser-Builder-Factory-Objekt
		DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
		factory.setValidating(false);
		// Keine DTDs oder externen Entities zulassen
		try {
			// With this feature on, any document containing a DOCTYPE is rejected; a parser that
			// does not know the feature throws, which is logged and parsing goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			FDTCorePlugin.log(e);
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		// Erzeuge ein Parser-Objekt (Builder)
		DocumentBuilder parser = factory.newDocumentBuilder();
		// Parse InputStream und gebe Document erzeugen
		Document document = parser.parse(new InputSource(fInputStream));
		// XML-Elemente auf oberster Ebene holen
		Element xmlRoot = document.getDocumentElement();
		// getElementsByTagName matches descendants at any depth and never the element itself,
		// which lets the root share the AS3Classpath tag with its entries.
		NodeList topLevelElements = (NodeList) xmlRoot
				.getElementsByTagName(getAutoLibTag());
		for (int i = 0; i < topLevelElements.getLength(); i++) {
			Node node = topLevelElements.item(i);
			autoLibFolders
					.add(new AutoLibFolder(node.getFirstChild().getNodeValue()));
		}
		topLevelElements = (NodeList) xmlRoot
				.getElementsByTagName(getClasspathTag());
		// Counts accepted source entries, but only in the branch where an adapter exists and the
		// project has no INode adapter.
		int entryIndex = 1;
		for (int i = 0; i < topLevelElements.getLength(); i++) {
			Node node = topLevelElements.item(i);
			// Überprüfe Knoten-Typ, brauchen nur Elemente
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				String attribute = element.getAttribute("type");
				String generateProblems = 
					(String) element.getAttribute("generateProblems");
				
				// A missing attribute comes back from getAttribute as the empty string, so
				// generateProblems defaults to true while useAsSharedCode and sdkBased default to
				// false.
				boolean bGenerateProblems = 
					(generateProblems == null)||"".equals(generateProblems)	?
					true : Boolean.parseBoolean(generateProblems);

				String useAsSharedCode = 
					(String) element.getAttribute("useAsSharedCode");

				boolean bUseAsSharedCode = 
					(useAsSharedCode == null)||"".equals(useAsSharedCode) ?
					false : Boolean.parseBoolean(useAsSharedCode);

				String isSdkBased = (String) element.getAttribute("sdkBased");

				boolean bIsSdkBased = 
					(isSdkBased == null)||"".equals(isSdkBased) ? 
					false : Boolean.parseBoolean(isSdkBased);

				ClasspathEntry entry = null;
				if (attribute.equals("source")) {
					entry = new ClasspathEntry(element.getFirstChild()
							.getNodeValue(), bGenerateProblems, bUseAsSharedCode,
							ClasspathEntryType.SOURCE, getProjectName());
					// Source entries are accepted unconditionally when no adapter is cached or the
					// project adapts to INode.
					if (adapter == null) {
						sourceEntries.add(entry);
					} else if (project.getAdapter(INode.class) != null) { 
						sourceEntries.add(entry);
					} else {
						// The first source entry is accepted. A second is accepted only if doSave
						// is unset and adapter equals it, and that resets the count to one.
						// Otherwise it and each later one are marked defect and doSave is set.
						// Example: with three sources and adapter not equal to the second, the
						// first is kept and the second and third are dropped.
						switch (entryIndex) {
						case 1:
							sourceEntries.add(entry);
							entryIndex++;
							break;
						case 2:
							if (!doSave && adapter.equals(entry)) {
								sourceEntries.add(entry);
								entryIndex = 1;
							} else {
								entryIndex++;
								isDefect = true;
								doSave = true;
							}
							break;
						case 3:
							isDefect = true;
							doSave = true;
							break;
						}
					}
				} else if (attribute.equals("project")) {
					// handle project references
					String inclusion = element.getAttribute("inclusion");
					// A missing inclusion defaults to complete, matching the one-argument
					// addProject.
					if (inclusion == null || inclusion.equals("")) {
						// default: include all libraries from intermediate projects
						inclusion = "complete";
					}
					entry = new ClasspathEntry(element.getFirstChild().getNodeValue(),
											   bGenerateProblems, 
											   bUseAsSharedCode,
											   ClasspathEntryType.PROJECT, 
											   getProjectName(),
											   inclusion);
					projectEntries.add(entry);

				} else if (attribute.equals("lib")) {
					String name = null;
					String rawName = element.getFirstChild().getNodeValue();
					name = rawName;
					// SDK-based libs keep the stored path as rawName and get an interpreted
					// display name; every lib loaded here has generateProblems false whatever the
					// attribute says.
					if (bIsSdkBased) {
						name = getInterpretedNameOfSdkSwc(rawName);
						entry = new ClasspathEntry(name, rawName, false,
								bUseAsSharedCode, bIsSdkBased, ClasspathEntryType.LIB,
								getProjectName());
					} else {
						entry = new ClasspathEntry(name, 
								false, 
								bUseAsSharedCode, 
								ClasspathEntryType.LIB,
								getProjectName());
					}
					libEntries.add(entry);
				}
				// A defect entry is left out of allEntries; isDefect is reset for each element so
				// one rejection does not drop the next element.
				if (!isDefect) {
					allEntries.add(entry);
				}
				isDefect = false;
			}
		}
	}

	private String getAutoLibTag() {
		return "AS3LibraryFolder";
	}

	/**
	 * Asks the SDK preference to resolve the raw path for this classpath's player version and SDK,
	 * falling back to SdkPreference.errorInterpretation when that yields null.
	 */
	protected String getInterpretedNameOfSdkSwc(String rawName) {
		String name;
		name = FDTCorePlugin.getDefault().getSdkPreference().interpret(
				getPlayerVersion(), rawName, getSdkName());
		if (name == null) {
			name = SdkPreference.errorInterpretation(getPlayerVersion(),
					rawName);
		}
		return name;
	}

	protected IFlashProject getFlashProject() {
		return (IFlashProject) project.getAdapter(IFlashProject.class);
	}

	public void setAutoWrite(boolean autoWrite) {
		this.autoWrite = autoWrite;
	}

	/**
	 * Adds to libEntries and allEntries without a duplicate check.
	 */
	public void addSdkBasedSwc(IPath relativePath) {
		String rawName = relativePath.toString();
		String name = getInterpretedNameOfSdkSwc(rawName);
		ClasspathEntry entry = new ClasspathEntry(name, rawName, false, false, true, 
				ClasspathEntryType.LIB, getProjectName());
		libEntries.add(entry);
		allEntries.add(entry);
		if (autoWrite) {
			writeToFile();
		}
	}

	/**
	 * Iterates the live list, so changing the classpath during iteration makes the iterator fail
	 * with ConcurrentModificationException.
	 */
	public Iterator<ClasspathEntry> iterator() {
		return allEntries.iterator();
	}
	
	protected String getEmptyClasspath()
	{
		return emptyClasspath;
	}
	
	/**
	 * Public and true by default; it decides whether removeEntry, addSdkBasedSwc and the auto-lib
	 * folder methods save at once, while addSourceFolder, addSwc, clear and the move methods never
	 * write.
	 */
	public boolean autoWrite = true;
	protected String getClasspathTag()
	{
		return "AS3Classpath";
	}

	protected IPath getProjectRelativeFilePath() 
	{
		return new Path(".settings").append(CLASSPATH_FILENAME);
	}
	
	/**
	 * Both abstract values feed getInterpretedNameOfSdkSwc when SDK-based SWCs are loaded or
	 * added.
	 */
	public abstract String getSdkName();

	public abstract String getPlayerVersion();

	/**
	 * Adds without a duplicate check and without writing, with shared-code use off.
	 */
	public void addSourceFolder(String name, boolean generateProblems) {
		ClasspathEntry entry = new ClasspathEntry(name, generateProblems, false,
				ClasspathEntryType.SOURCE, getProjectName());
		sourceEntries.add(entry);
		allEntries.add(entry);
	}

	/**
	 * The project root is stored as '.', so an empty name also matches that entry. Otherwise
	 * position decides: the first source entry counts only when the IScope adapter is available, a
	 * later one only when the project adapts to INode. Example: with sources [src, lib2] and no
	 * INode adapter, src gives true if adapter is set, lib2 gives false.
	 */
	public boolean isSourceFolder(String folderName) {
		if (folderName.equals("")
				&& sourceEntries.contains(new ClasspathEntry(".",
								ClasspathEntryType.SOURCE))) {
			return true;
		}
		ClasspathEntry classpathEntry = new ClasspathEntry(folderName,
						ClasspathEntryType.SOURCE);
		int indexOf = sourceEntries.indexOf(classpathEntry);
		if (indexOf < 0) {
			return false;
		}
		boolean hasNode = project.getAdapter(INode.class) != null;
		if (adapter == null) {
			// resolve the adapter lazily if it was not available yet
			adapter = FDTCorePlugin.getWorkspace().getAdapter(IScope.class);
		}
		return indexOf > 0 ? hasNode
				: ((indexOf == 0) ? (adapter != null) : false);
	}

	/**
	 * Entries built from just a name and a type serve as keys for equals-based membership, here
	 * and in isProjectReference.
	 */
	public boolean isLibEntry(String name) {
		return libEntries.contains(new ClasspathEntry(name,
				ClasspathEntryType.LIB));
	}

	/**
	 * Called by updateClasspathForAddAction for each new SWC found; it neither checks duplicates
	 * nor writes.
	 */
	public void addSwc(String swc) {
		ClasspathEntry entry = new ClasspathEntry(swc, false, false,
				ClasspathEntryType.LIB, getProjectName());
		libEntries.add(entry);
		allEntries.add(entry);
	}

	/**
	 * Empties the lists in place, so lists handed out by getAutoLibFolders or getProjectEntries
	 * see the change; the file is not touched.
	 */
	public void clear() {
		sourceEntries.clear();
		allEntries.clear();
		libEntries.clear();
		projectEntries.clear();
		autoLibFolders.clear();

	}

	/**
	 * Ignores an existing reference and a reference to the project itself; saving is left to the
	 * writeAndFire hook, not autoWrite.
	 */
	public void addProject(String referencedProjectName) {
		if (isProjectReference(referencedProjectName) ||
			referencedProjectName.equals(getProjectName())) {
			return;
		}
		ClasspathEntry entry = new ClasspathEntry(referencedProjectName, false,
				false, ClasspathEntryType.PROJECT, getProjectName(), "complete");
		projectEntries.add(entry);
		allEntries.add(entry);
		writeAndFire(project);
	}

	/**
	 * Same as the one-argument form, but with the inclusion kind supplied by the caller.
	 */
	public void addProject(String referencedProjectName, String kind) {
		if (isProjectReference(referencedProjectName) ||
			referencedProjectName.equals(getProjectName())) {
			return;
		}
		ClasspathEntry entry = new ClasspathEntry(referencedProjectName, false,
				false, ClasspathEntryType.PROJECT, getProjectName(), kind);
		projectEntries.add(entry);
		allEntries.add(entry);
		writeAndFire(project);
	}

	public void addResource(IResource resource) {
		boolean isDefect = false;
		
		// Shadows the field: accessibility and the '.' root check use the resource's own project.
		IProject project = resource.getProject();
		if (!project.isAccessible()) 
		{
			return;
		}
		String newName = resource.getProjectRelativePath().toString();
		if (project.equals(resource)) {
			newName = ".";
		}
		// Returns early when isSourceFolder already treats the path as a source folder.
		if (isSourceFolder(newName))
		{
			return;
		}
		ClasspathEntry entry = null;
		// Replaces the shared static adapter with this project's IScope adapter before the
		// container check.
		adapter = project.getAdapter(IScope.class);
		// A container becomes a source entry that generates problems unless linked. It is rejected
		// when sources already exist and the adapter is null or not equal to it. Any other
		// resource is added as a library.
		if (resource instanceof IContainer) {	
			entry = new ClasspathEntry(newName, !resource
					.isLinked(), false, ClasspathEntryType.SOURCE, getProjectName());
			if (!sourceEntries.isEmpty()
					&& (adapter == null || !adapter.equals(entry))) {
				isDefect = true;
			} else {
				sourceEntries.add(entry);
			}
		} else {
			entry = new ClasspathEntry(newName, 
					false, 
					false, 
					ClasspathEntryType.LIB, 
					getProjectName());
			libEntries.add(entry);
		}
		if (!isDefect) {
			allEntries.add(entry);
		}
		// Runs even when the entry was rejected.
		writeAndFire(resource);
	}
	
	/**
	 * Empty here; being protected, a subclass can override it to save and notify.
	 */
	protected void writeAndFire(IResource resource)
	{
	}
	
	/**
	 * After adding, all auto-lib folders are rescanned so SWCs already inside become lib entries;
	 * fireChangeComplete runs here as well, even when writeToFile returned early.
	 */
	public void addAutoLibFolderEntry(AutoLibFolder autoLibFolder) {
		if ((autoLibFolders.contains(autoLibFolder)) || 
				(autoLibFolders.contains(autoLibFolder))) {
			return;
		}
		autoLibFolders.add(autoLibFolder);
		updateClasspathForAddAction();
		if (this.autoWrite) {
			writeToFile();
			FDTCorePlugin.getDefault().getFDTResourceListener()
					.fireChangeComplete();
		}
	}

	public void addAutoLibFolder(IResource resource) {
		AutoLibFolder autoLibFolder = new AutoLibFolder(resource
				.getProjectRelativePath());
		addAutoLibFolderEntry(autoLibFolder);
	}

	/**
	 * Collects direct .swc files from every auto-lib folder that are not yet lib entries and adds
	 * each one. Example: libs holds a.swc and b.swc with only a.swc listed, so b.swc is added and
	 * true is returned.
	 */
	private boolean updateClasspathForAddAction() {
		boolean changed = false;
		List<IResource> swcList = new ArrayList<IResource>();
		for (AutoLibFolder autoLibFolder : autoLibFolders) {
			getSwcFiles(autoLibFolder, false, swcList);
		}
		for (IResource r : swcList) {
			addSwc(r.getProjectRelativePath().toString());
			changed = true;
		}
		return changed;
	}

	/**
	 * Removes non-SDK lib entries whose file no longer exists and that sit directly inside an
	 * auto-lib folder; missing libs listed elsewhere are kept. Candidates are collected first and
	 * removed afterwards, so libEntries is not changed while it is iterated.
	 */
	private boolean checkClasspathForRemovedFiles() {
		boolean changed = false;
		List<ClasspathEntry> removeList = new ArrayList<ClasspathEntry>();
		for (ClasspathEntry entry : libEntries) {
			// prüfen, ob die in den libs angegebenen Dateien noch exisitieren.
			// ansonsten die entsprechenden Einträge löschen
			if (!entry.sdkBased
					&& (!project.getFile(entry.name).exists())
					&& this.isAutoLibFolderChild(entry.name)) {
				removeList.add(entry);
				changed = true;
			}
		}
		allEntries.removeAll(removeList);
		libEntries.removeAll(removeList);
		sourceEntries.removeAll(removeList);
		projectEntries.removeAll(removeList);
		return changed;
	}

	/**
	 * Scans only direct members of the folder, not subfolders. alreadyLibEntry selects the SWCs
	 * wanted: false yields ones not yet listed, used when adding; true yields ones already listed,
	 * used when removing.
	 */
	private void getSwcFiles(AutoLibFolder autoLibFolder, boolean alreadyLibEntry,
			List<IResource> targetSwcList) {
		if (project == null) {
			return;
		}
		IFolder folder = project.getFolder(autoLibFolder.path);
		try {
			if (folder.exists()) {
				for (IResource mem : folder.members()) {
					if ((mem instanceof IFile)
							&& "swc".equals(mem.getFileExtension())
							&& (isLibEntry(mem.getProjectRelativePath()
									.toString()) == alreadyLibEntry)) {
						targetSwcList.add(mem);
					}
				}
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
	}

	public void removeAutoLibFolder(IResource resource) {
		AutoLibFolder autoLibFolder = new AutoLibFolder(resource
				.getProjectRelativePath());
		removeAutoLibFolderEntry(autoLibFolder);
	}

	/**
	 * Removes the folder, then the lib entries of the SWCs it currently holds; files already
	 * deleted from disk are not found by the scan, so their entries stay.
	 */
	public void removeAutoLibFolderEntry(AutoLibFolder autoLibFolder) {
		if (!autoLibFolders.contains(autoLibFolder)) {
			return;
		}
		autoLibFolders.remove(autoLibFolder);
		updateClasspathForRemoveAction(autoLibFolder);
		if (this.autoWrite) {
			writeToFile();
		}
	}

	private void updateClasspathForRemoveAction(AutoLibFolder folderToRemove) {
		List<IResource> swcList = new ArrayList<IResource>();
		getSwcFiles(folderToRemove, true, swcList);
		for (IResource r : swcList) {
			ClasspathEntry entry = new ClasspathEntry(r.getProjectRelativePath()
					.toString(), ClasspathEntryType.LIB);
			allEntries.remove(entry);
			libEntries.remove(entry);
			sourceEntries.remove(entry);
			projectEntries.remove(entry);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<AutoLibFolder> getAutoLibFolders() {
		return autoLibFolders;
	}

	/**
	 * True only for a direct child, where the folder is a prefix and the path is exactly one
	 * segment longer. Example: for folder libs, libs/a.swc matches (1+1 == 2) but libs/sub/a.swc,
	 * with three segments, does not.
	 */
	public boolean isAutoLibFolderChild(String folderName) {
		IPath path = new Path(folderName);
		for (AutoLibFolder autoLibFolder : autoLibFolders) {
			if (autoLibFolder.path.isPrefixOf(path)
					&& (autoLibFolder.path.segmentCount() + 1 == path
							.segmentCount())) {
				return true;
			}
		}
		return false;
	}

	public boolean isAutoLibFolder(String folderName) {
		IPath path = new Path(folderName);
		for (AutoLibFolder autoLibFolder : autoLibFolders) {
			if (autoLibFolder.path.equals(path)) {
				return true;
			}
		}
		return false;
	}

	public List<ClasspathEntry> getProjectEntries() {
		return projectEntries;
	}

	public boolean isProjectReference(String projectName) {
		return projectEntries.contains(new ClasspathEntry(projectName,
				ClasspathEntryType.PROJECT));
	}

	/**
	 * Starts a fresh seen-set and includes this project's SDK-based SWCs.
	 */
	public Iterator<ClasspathEntry> iteratorForLauncher(ClasspathEntryType type, boolean deep) {
		List<ClasspathEntry> children = getChildren(type, deep, true, new HashSet<IProject>());
		return children.iterator();
	}
	
	/**
	 * A project already in alreadySeen contributes nothing, which ends cycles. When deep, complete
	 * pulls the referenced project's matching entries without SDK SWCs, none adds nothing, and any
	 * other value is a library folder path in that project, added as LIB only when LIB is
	 * requested. Entries of the requested type are then kept, except SDK-based libs when
	 * withSdkSwcs is false.
	 */
	public List<ClasspathEntry> getChildren(ClasspathEntryType type, boolean deep, boolean withSdkSwcs, Set<IProject> alreadySeen) {
		if (!alreadySeen.add(project)) {
			return Collections.emptyList();
		}
		List<ClasspathEntry> result = new ArrayList<ClasspathEntry>();
		for (ClasspathEntry entry:allEntries) {
			if (entry.type.equals(ClasspathEntryType.PROJECT) && deep) {
				if ("complete".equals(entry.extraData)) {
					// reference to an intermediate project with all libraries included
					IProject refProject =  FDTCorePlugin.getWorkspace().getRoot().getProject(entry.name);
					IFlashProject flashProject = (IFlashProject)refProject.getAdapter(IFlashProject.class);
					if (refProject.isAccessible() && (flashProject != null) && !flashProject.isCyclic()) {
						// Casts the referenced project's classpath to BaseClasspath to recurse
						// with the shared seen-set.
						result.addAll(((BaseClasspath) flashProject.getServiceFactory().getClasspath()).getChildren(type, deep, false, alreadySeen));
					}
				} else if ("none".equals(entry.extraData)) {
					// don't include libraries from intermediate project 
				} else { 
					// use the given libFolder on intermediate project
					if (type == ClasspathEntryType.LIB) {
						result.add(new ClasspathEntry(entry.extraData, false, false, ClasspathEntryType.LIB, entry.name));
					}
				}
			}
			if (!entry.type.equals(type)) {
				continue;
			}
			if (!entry.sdkBased || 
					!entry.type.equals(ClasspathEntryType.LIB) ||
					withSdkSwcs) {
				result.add(entry);
			}
		}
		return result;
	}

	public String getProjectName() {
		return project == null ? null : project.getName();
	}
}

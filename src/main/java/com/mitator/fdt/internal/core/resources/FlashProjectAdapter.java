/*
 * Adapts an Eclipse project to the Flash project interface. It caches the project's language,
 * service factory and helper objects, and stores most settings as project-scoped preferences under
 * the core plugin node, flushing each write at once. The constructor builds the helpers and
 * registers the adapter as a classpath listener. init() then computes project references and
 * releases a latch, so blockThread callers on other threads wait until that has finished.
 * Classpath events for this project set flags that changeComplete consumes to rebuild references,
 * sync dynamic references through a workspace job and queue builds, while builder and nature edits
 * rewrite the project description.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCoreConstants;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.PlatformType;
import com.mitator.fdt.core.outermodel.FDTModel2;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.ProjectModelRef;
import com.mitator.fdt.core.outermodel.builder.NamespaceMappings;
import com.mitator.fdt.core.parser.CharStreamFactory;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.projectType.IProjectType.Player;
import com.mitator.fdt.core.preferences.projectType.IProjectType.Runtime;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;
import com.mitator.fdt.core.resources.AS3ProjectServiceFactory;
import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.resources.DocumentLinks;
import com.mitator.fdt.core.resources.IBuildPathService;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IDefaultOutputFolder;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectListener;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.core.resources.UnsupportedProjectServiceFactory;
import com.mitator.fdt.core.util.os.OSUtil;
import com.mitator.fdt.internal.core.CompilerArgumentSettings;
import com.mitator.fdt.internal.core.builder.FlashBuilder;
import com.mitator.fdt.internal.core.parser.AS3Parser;
import com.mitator.fdt.internal.core.parser.AbstractParser;
import com.mitator.fdt.internal.core.parser.CharStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class FlashProjectAdapter implements IFlashProject {

	/**
	 * Value returned by getCompilerArgumentSettings when the project has no stored
	 * CompilerArguments preference. It is split on newlines there, so this single line becomes one
	 * argument entry; the brace tokens are not substituted anywhere in this class.
	 */
	public static final String ARGUMENT_DEFAULTS = "-target-player {playerVersion} -default-size 550 400 -default-frame-rate 31 -default-background-color 0xFFFFFF -library-path {flexSDK}/frameworks/locale/en_US";
	public static final String FLASH_PROJECT_LISTENER_ID = "com.mitator.fdt.core.FlashProjectListener";

	private static final boolean DEBUG = false;

	private IProject project;
	private Language language;
	private boolean isBuild;
	/**
	 * Tri-state cache: null means the locked flag has not yet been read from project preferences.
	 * isLocked fills it on first use, and setLocked updates it only when the stored value actually
	 * changed.
	 */
	private Boolean isLocked = null;
	private IFlashProjectServiceFactory languageStrategie;
	private ICompilationUnit topLevel;
	private INamingEnvironment namingEnvironment;
	private boolean isBuilding;
	protected String coreLibraryName;
	private DefaultOutputFolder defaultOutputFolder;
	private NamespaceMappings namespaceMappings;
	private AbstractDocumentLinks asDocLinks;
	private String languageName;
	private IBuildPathService buildPathService;
	private ProjectModelRef projectModelRef;
	private List<IProject> referencedProjects;
	/**
	 * Counted down exactly once, in init's finally block; blockThread waits on it.
	 */
	private CountDownLatch init = new CountDownLatch(1);
	/**
	 * The thread that constructed the adapter. init clears it, and until then blockThread lets
	 * this thread through without waiting, since that thread is expected to call init itself.
	 */
	private Thread initThread;
	/**
	 * isReferencable treats only state 0 as referencable, so a fresh adapter, starting at 3, is
	 * not referencable until setLastBuildState records 0.
	 */
	private int lastBuildState = 3;
	/**
	 * Set by classpath events during a change batch and reset at the end of changeComplete;
	 * wasProject is set only by moves of project resources.
	 */
	private boolean wasProjectResource = false;
	private boolean wasProject = false;
	private boolean referencable;
	private ClasspathUpdater classpathUpdater = new ClasspathUpdater(this);

	/**
	 * The source must be an IProject; any other object makes the cast throw ClassCastException.
	 * The constructor loads the language and creates the helpers, but project references stay
	 * empty until init() runs updateProjectDependencies.
	 */
	public FlashProjectAdapter(Object source) {
		project = (IProject) source;
		initThread = Thread.currentThread();
		language = loadLanguage();

		defaultOutputFolder = new DefaultOutputFolder(this);
		namingEnvironment = new NamingEnvironment(project);
		asDocLinks = new DocumentLinks(this);
		buildPathService = new BuildPathService(this);

		projectModelRef = FDTModel2.getInstance().getProjectModelRef(project);

		ProjectExportResourceUpdater.INSTANCE.updateMarkersByFile(project);
		
		FDTCorePlugin.getDefault().addClasspathListener(this);
	}

	/**
	 * Looks the key up across the project, instance, configuration and default scopes in that
	 * order, and the first scope holding a value wins. With no value anywhere it falls back to the
	 * persistent property, and a missing property means AS3. The method returns null when the
	 * project is inaccessible or the property read throws. The raw text stays in languageName for
	 * getUnsupportedMessage; for example, a stored "AS3" becomes Language.parse("AS3").
	 */
	private synchronized Language loadLanguage() {
		if (project.isAccessible()) {
			IScopeContext[] loadScopes = new IScopeContext[] {
					new ProjectScope(project), new InstanceScope(),
					new ConfigurationScope(), new DefaultScope() };

			IPreferencesService service = Platform.getPreferencesService();
			languageName = service.getString("com.mitator.fdt.core",
					"com.mitator.fdt.core.Language", null, loadScopes);

			if (languageName == null) {
				try {
					languageName = project
							.getPersistentProperty(FDTCoreConstants.LANGUAGE_PROPERTIE);
					if (languageName == null) {
						return Language.AS3;
					}
					return Language.parse(languageName);
				} catch (CoreException e) {
					FDTCorePlugin.log(e);
				}
			} else {
				return Language.parse(languageName);
			}
		}
		return null;
	}

	/**
	 * Instantiates the "class" attribute of every contribution to the listener extension point.
	 * Objects that are not IFlashProjectListener are skipped silently, and a failed creation is
	 * logged and skipped, so one bad contribution does not stop the rest.
	 */
	private ArrayList<IFlashProjectListener> createAllListeners() {

		ArrayList<IFlashProjectListener> listeners = new ArrayList<IFlashProjectListener>();

		IExtension[] extensions = Platform.getExtensionRegistry()
				.getExtensionPoint(FLASH_PROJECT_LISTENER_ID).getExtensions();

		for (IExtension e : extensions) {
			IConfigurationElement[] configs = e.getConfigurationElements();
			for (IConfigurationElement c : configs) {
				try {
					Object listener = c.createExecutableExtension("class");
					if (listener instanceof IFlashProjectListener) {
						listeners.add((IFlashProjectListener) listener);
					}
				} catch (CoreException ex) {
					FDTCorePlugin.log(ex);
				}
			}
		}
		return listeners;
	}

	/**
	 * Does nothing if the project is closed, its description cannot be read, or the builder is
	 * already in the build spec. Otherwise it appends the builder after the existing commands,
	 * keeping their order. Write errors are logged, not thrown.
	 */
	public void addFlashBuilder(IProgressMonitor monitor) {

		if (monitor != null) {
			monitor.beginTask("Add Flash Builder", 1);
		}

		if (!project.isOpen()) {
			return;
		}
		IProjectDescription description;
		try {
			description = project.getDescription();
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return;
		}
		ICommand[] cmds = description.getBuildSpec();
		for (int j = 0; j < cmds.length; j++) {
			if (cmds[j].getBuilderName().equals("com.mitator.fdt.core.FlashBuilder")) {
				return;
			}
		}
		ICommand newCmd = description.newCommand();
		newCmd.setBuilderName("com.mitator.fdt.core.FlashBuilder");
		List<ICommand> newCmds = new ArrayList<ICommand>();
		newCmds.addAll(Arrays.asList(cmds));
		newCmds.add(newCmd);
		description.setBuildSpec(newCmds
				.toArray(new ICommand[newCmds.size()]));
		try {
			setDescription(description, null);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}

		if (monitor != null) {
			monitor.worked(1);
		}
	}

	/**
	 * Appends the nature id after the existing natures. An inaccessible project or one that
	 * already has the nature is left unchanged, and CoreException from the description calls
	 * propagates.
	 */
	public void addNature(IProgressMonitor monitor) throws CoreException {
		if (!project.isAccessible()) {
			return;
		}
		if (!project.hasNature("com.mitator.fdt.core.FlashNature")) {
			IProjectDescription desc = project.getDescription();
			String[] natures = desc.getNatureIds();
			String[] newNatures = new String[natures.length + 1];
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = "com.mitator.fdt.core.FlashNature";
			desc.setNatureIds(newNatures);
			setDescription(desc, monitor);
		}
	}
	
	/**
	 * Writes the runtime, platform and type-hint preferences first, then replaces the SDK-based
	 * SWC entries. Auto-write is turned off around the clear-and-add batch, and the classpath file
	 * is written explicitly once afterward. Compiler arguments and player settings come last.
	 */
	public void setProjectType(IProjectType projectType) {
		setRuntime(projectType.getRuntime());
		setPlatformType(projectType.getPlatformType());		
		setLastProjectTypeHint(projectType.getName());

		IClasspath classpath = getServiceFactory().getClasspath();
		classpath.setAutoWrite(false);
		
		classpath.clearSdkBasedEntries();
		for (String name : projectType.getRelativeSwcPaths()) {
			classpath.addSdkBasedSwc(new Path(name));
		}

		classpath.setAutoWrite(true);
		classpath.writeToFile();
		
		setCompilerArgumentSettings(projectType.getCompilerArgumentSettings());
		setDefaultPlayer(projectType.getDefaultPlayer());
		setCompatiblePlayers(projectType.getCompatiblePlayers());
	}
	
	/**
	 * Stored as the players' toString values joined by ":". getCompatiblePlayers parses each piece
	 * with Player.valueOf, so a round trip works only when toString yields the constant name.
	 */
	public boolean setCompatiblePlayers(EnumSet<Player> enumSet) {
		return setPreference("com.mitator.fdt.core.CompatiblePlayers", enumSet.toArray(), ":");
	}	

	public boolean setDefaultPlayer(Player defaultPlayer) {
		return setPreference("com.mitator.fdt.core.DefaultPlayer", defaultPlayer.toString());
	}	

	private void setDescription(IProjectDescription desc,
			IProgressMonitor monitor) throws CoreException {
		project.setDescription(desc, monitor);
	}

	/**
	 * Also returns false when the description cannot be read; that error is only logged.
	 */
	public boolean hasFlashBuilder() {
		boolean found = false;
		try {
			IProjectDescription desc = project.getDescription();
			ICommand[] commands = desc.getBuildSpec();
			for (int i = 0; i < commands.length; ++i) {
				if (commands[i].getBuilderName().equals("com.mitator.fdt.core.FlashBuilder")) {
					found = true;
					break;
				}
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		return found;
	}

	/**
	 * Only the first FlashBuilder command found is removed. A closed project, an unreadable
	 * description or a spec without the builder leaves everything unchanged.
	 */
	public void removeFlashBuilder(IProgressMonitor monitor) {

		if (monitor != null) {
			monitor.beginTask("Remove Flash Builder", 1);
		}

		if (!project.isOpen()) {
			return;
		}
		IProjectDescription description;
		try {
			description = project.getDescription();
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
			return;
		}
		int index = -1;
		ICommand[] cmds = description.getBuildSpec();
		for (int j = 0; j < cmds.length; j++) {
			if (cmds[j].getBuilderName().equals("com.mitator.fdt.core.FlashBuilder")) {
				index = j;
				break;
			}
		}
		if (index == -1) {
			return;
		}

		List<ICommand> newCmds = new ArrayList<ICommand>();
		newCmds.addAll(Arrays.asList(cmds));
		newCmds.remove(index);
		description.setBuildSpec(newCmds
				.toArray(new ICommand[newCmds.size()]));
		try {
			setDescription(description, null);
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		if (monitor != null) {
			monitor.worked(1);
		}
	}

	/**
	 * Removes the project from the model before rewriting the natures. The new array is one
	 * shorter because hasNature confirmed the id is present, and the loop copies every other id in
	 * its original order.
	 */
	public void removeNature(IProgressMonitor monitor) throws CoreException {
		if (project.hasNature("com.mitator.fdt.core.FlashNature")) {
			FDTModel2.getInstance().removeProject(project);
			
			IProjectDescription desc = project.getDescription();
			String[] natures = desc.getNatureIds();

			String[] newNatures = new String[natures.length - 1];
			int count = 0;
			for (int i = 0; i < natures.length; ++i) {
				String id = natures[i];
				if (!id.equals("com.mitator.fdt.core.FlashNature")) {
					newNatures[count] = id;
					++count;
				}
			}
			desc.setNatureIds(newNatures);
			setDescription(desc, monitor);
		}
	}

	/**
	 * Returns the project-relative path of the resource, or "." for the project itself. It works
	 * from the resource's own project, not from this adapter's field.
	 */
	public String getNameForResource(IResource resource) {
		IProject project = resource.getProject();
		String newName = resource.getProjectRelativePath().toString();
		if (project.equals(resource)) {
			return ".";
		}
		return newName;
	}

	/**
	 * Dropping the cached factory and top level here makes getServiceFactory build a factory for
	 * the new language on its next call. The choice is also persisted to project preferences.
	 */
	public void setLanguage(Language language) {
		this.language = language;
		languageStrategie = null;
		topLevel = null;

		saveLanguage(language);
	}

	private void saveLanguage(Language language) {
		setPreference("com.mitator.fdt.core.Language", language.toString());
	}

	/**
	 * Retries the load when the language is still null, for example because the project was
	 * inaccessible when the adapter was built.
	 */
	public Language getLanguage() {
		if (language == null) {
			language = loadLanguage();
		}
		return language;
	}

	/**
	 * Uses the same scope chain as loadLanguage and returns false when no scope holds the key. The
	 * key ends with the region's ID, so each region type has its own setting.
	 */
	public boolean getUseProjectProblemConfigurations(RegionType regionType) {
		IScopeContext[] loadScopes = new IScopeContext[] {
				new ProjectScope(project), new InstanceScope(),
				new ConfigurationScope(), new DefaultScope() };

		IPreferencesService service = Platform.getPreferencesService();
		return service.getBoolean("com.mitator.fdt.core",
				"com.mitator.fdt.core.useProjectProblems."
						+ regionType.getID(), false, loadScopes);
	}

	public void setUseProjectProblemConfigurations(RegionType regionType,
			boolean value) {
		setPreference(
				"com.mitator.fdt.core.useProjectProblems."
						+ regionType.getID(), value);
	}

	public void setUseProjectFormatterConfigurations(boolean value) {
		setPreference("com.mitator.fdt.core.useProjectFormatterSettings", value);
	}

	public boolean isUseProjectFormatterConfigurations() {
		IScopeContext[] loadScopes = new IScopeContext[] {
				new ProjectScope(project), new InstanceScope(),
				new ConfigurationScope(), new DefaultScope() };

		IPreferencesService service = Platform.getPreferencesService();
		return service.getBoolean("com.mitator.fdt.core",
				"com.mitator.fdt.core.useProjectFormatterSettings", false, loadScopes);
	}

	/**
	 * The char stream is built before the language check. Any language other than AS3, including
	 * null, yields no parser.
	 */
	public AbstractParser getParser(IDocument document,
			IAnnotationModel annotationModel) {

		CharStream cs = CharStreamFactory.createFromDocument(document);
		Language language = getLanguage();
		if (language == Language.AS3) {
			return new AS3Parser(cs);
		}

		return null;
	}

	public boolean isBuild() {
		return isBuild;
	}

	/**
	 * The first call reads the preference, where a missing key means unlocked, and caches it.
	 * Later calls return the cache without touching preferences.
	 */
	public boolean isLocked() {
		if (isLocked == null) {
			Preferences preferences = getProjectPreferences();
			isLocked = preferences
					.getBoolean("com.mitator.fdt.core.ProjectLockedStatus", false);
			return isLocked;
		} else {
			return isLocked;
		}
	}

	public boolean isBuilding() {
		return isBuilding;
	}

	public void setBuilding(boolean value) {
		isBuilding = value;
	}

	public void setBuild(boolean value) {
		isBuild = value;
	}

	/**
	 * Created lazily and cached until setLanguage or clear resets it. AS3 gets the AS3 factory;
	 * any other language, including null, gets the unsupported factory.
	 */
	public IFlashProjectServiceFactory getServiceFactory() {

		if (languageStrategie == null) {
			if (getLanguage() == Language.AS3) {
				languageStrategie = new AS3ProjectServiceFactory(project, this);
			} else {
				languageStrategie = new UnsupportedProjectServiceFactory(
						project);
			}
		}
		return languageStrategie;
	}

	public ICompilationUnit getTopLevel() {
		return topLevel;
	}

	public IProject getProject() {
		return project;
	}

	public ProjectModel getProjectModel() {
		return projectModelRef.getProjectModel();
	}

	public List<IProject> getDependentProjects() {
		return ProjectAdapterFactory.getDependentProjects(project);
	}

	public INamingEnvironment getNamingEnvironment() {
		return namingEnvironment;
	}

	/**
	 * Events for resources of other projects are ignored. The flag set here tells changeComplete
	 * to rebuild this project's references.
	 */
	public void classpathAdded(IResource resource) {
		if (checkResource(resource)) {
			wasProjectResource = true;
			classpathUpdater.classpathAdded(resource);
		}
	}

	public void classpathRemoved(IResource resource) {
		if (checkResource(resource)) {
			wasProjectResource = true;
			classpathUpdater.classpathRemoved(resource);
		}
	}

	public void classpathChanged(IResource resource) {
		if (checkResource(resource)) {
			wasProjectResource = true;
			classpathUpdater.classpathChanged(resource);
		}
	}

	/**
	 * A moved IProject, this or any other, sets wasProject and is forwarded without the project
	 * check. Other resources are forwarded only if they belong to this project, and they do not
	 * set wasProjectResource.
	 */
	public void classpathMoved(IPath oldPath, IResource resource) {
		if (resource instanceof IProject) {
			wasProject = true;
			classpathUpdater.classpathMoved(oldPath, resource);
		} else if (checkResource(resource)) {
			classpathUpdater.classpathMoved(oldPath, resource);
		}
	}

	/**
	 * A null resource gives false, and so does any resource once clear() has nulled the project
	 * field.
	 */
	private boolean checkResource(IResource resource) {
		if (resource != null && resource.getProject().equals(project)) {
			return true;
		}
		return false;
	}

	/**
	 * Runs once per change batch. Dynamic references are always resynced, and project references
	 * are recomputed only when this project's classpath was touched. The updater hears about the
	 * batch if either flag was set, and both flags are reset afterward for the next batch.
	 */
	@Override
	public void changeComplete(int changeFlags) {
		updateProjectDependencies(wasProjectResource, false);
		if (wasProjectResource || wasProject) {
			classpathUpdater.changeComplete(changeFlags);
		}
		wasProjectResource = false;
		wasProject = false;
	}

	/**
	 * When this project's classpath changed, or during init, it reloads the classpath file and
	 * maps each project entry to the workspace project of that name. For example, entries libA and
	 * libB give [libA, libB], handles included even for projects that do not exist. It then
	 * updates the factory's dependency edges, asks each accessible referenced project outside a
	 * cycle for its adapter, resyncs dynamic references, and only after a classpath change queues
	 * the referenced build tree, minus this project, for building.
	 */
	private void updateProjectDependencies(boolean classpathOfThisProject, boolean init) {
		if (classpathOfThisProject || init) {
			IWorkspace workspace = project.getWorkspace();
			
			IClasspath classpath = getServiceFactory().getClasspath();
			classpath.loadFromFile();
			List<ClasspathEntry> projectEntries = classpath.getProjectEntries();
			referencedProjects = new ArrayList<IProject>();
	
			for (ClasspathEntry entry : projectEntries) {
				referencedProjects.add(workspace.getRoot()
						.getProject(entry.name));
			}
	
			ProjectAdapterFactory.updateEdges(project, referencedProjects);
	
			for (IProject referencedProject : referencedProjects) {
				if (referencedProject.isAccessible() && !ProjectAdapterFactory.isCycleMember(referencedProject)) {
					referencedProject.getAdapter(IFlashProject.class);
				}
			}		
		}

		setDynamicReferences(ProjectAdapterFactory
				.getDynamicReferences(project));
		
		if (classpathOfThisProject) {
			List<IProject> projects = ProjectAdapterFactory.getOrderedReferencedBuildTreeProjects(project, false);
			projects.remove(project);
			FlashBuilder.autoBuildForUnbuildProjects(projects, "Classpath modified");
		}
	}	

	/**
	 * Before init has run this returns an immutable empty list instead of null.
	 */
	public List<IProject> getReferencedProjects() {
		return referencedProjects == null ? Collections.<IProject> emptyList() : referencedProjects;
	}

	/**
	 * After this the project field is null, so methods that use the project, such as the
	 * preference accessors, must not be called again. The adapter also stops receiving classpath
	 * events.
	 */
	public void clear() {
		project = null;
		isBuild = false;
		languageStrategie = null;
		topLevel = null;
		namingEnvironment = null;
		isBuilding = false;
		coreLibraryName = null;
		namespaceMappings = null;
		projectModelRef = null;
		
		FDTCorePlugin.getDefault().removeClasspathListener(this);
	}

	public IDefaultOutputFolder getDefaultOutputFolder() {
		return defaultOutputFolder;
	}

	public NamespaceMappings getNamespaceMappings() {
		if (namespaceMappings == null) {
			namespaceMappings = new NamespaceMappings();
		}
		return namespaceMappings;
	}

	public AbstractDocumentLinks getDocumentLinks() {
		return asDocLinks;
	}

	public boolean isSupported() {
		if (getLanguage() != null) {
			return true;
		}
		return false;
	}

	/**
	 * languageName holds whatever text the last loadLanguage read, so it can be null.
	 */
	public String getUnsupportedMessage() {
		return "Language " + languageName + " not supported";
	}

	public String getLastProjectTypeHint() {
		Preferences preferences = getProjectPreferences();
		return preferences.get("com.mitator.fdt.core.ProjectTypeHint", null);
	}

	public void setLastProjectTypeHint(String hint) {
		setPreference("com.mitator.fdt.core.ProjectTypeHint", hint);
	}

	public boolean setPlayerVersion(String version) {
		return setPreference("com.mitator.fdt.core.PlayerVersion",
				version);
	}

	/**
	 * Writes and flushes immediately and reports whether the value changed. If the previous value
	 * was null, any non-null value counts as a change; a previous "x" replaced by "x" returns
	 * false. When the flush fails the failure is logged and false is returned, although the node
	 * already holds the new value.
	 */
	private boolean setPreference(String key, String value) {
		Preferences preferences = getProjectPreferences();
		String lastValue = preferences.get(key, null);
		preferences.put(key, value);
		try {
			preferences.flush();
			if (lastValue == null) {
				return value != null;
			}
			return !lastValue.equals(value);
		} catch (BackingStoreException e) {
			FDTCorePlugin.log(e);
		}
		return false;
	}
	
	/**
	 * A missing key reads as false, so storing false for the first time reports no change. The
	 * expression parses as (!lastValue) == value, which is true exactly when the value differs:
	 * previous false, new true gives true == true.
	 */
	private boolean setPreference(String key, boolean value) {
		Preferences preferences = getProjectPreferences();
		boolean lastValue = preferences.getBoolean(key, false);
		preferences.putBoolean(key, value);
		try {
			preferences.flush();
			return !lastValue == value;
		} catch (BackingStoreException e) {
			FDTCorePlugin.log(e);
		}
		return false;
	}	
	
	/**
	 * Joins toString values with sep. For example, [A, B] with ":" gives "A:B", and an empty array
	 * stores "".
	 */
	private boolean setPreference(String key, Object[] values, String sep) {
		String val = "";
		String usep = "";
		for (Object value : values) {
			val += usep + value.toString();
			usep = sep;
		}
		return setPreference(key, val);		
	}	

	/**
	 * With no stored value, the default is Browser on a 64-bit system and External_SWF_Viewer
	 * otherwise. A stored name that is not a Player constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	public Player getDefaultPlayer() {
		Preferences preferences = getProjectPreferences();
		String viewer = OSUtil.is64Bit() ? Player.Browser.toString() : Player.External_SWF_Viewer.toString();
		return Player.valueOf(preferences.get("com.mitator.fdt.core.DefaultPlayer",
				viewer));
	}

	/**
	 * With no stored value, every player counts as compatible. Otherwise each ":"-separated name
	 * is parsed with valueOf into the result set.
	 */
	public EnumSet<Player> getCompatiblePlayers() {
		Preferences preferences = getProjectPreferences();
		EnumSet<IProjectType.Player> result = EnumSet.noneOf(Player.class);
		String str = preferences
				.get("com.mitator.fdt.core.CompatiblePlayers", null);
		if (str == null) {
			return EnumSet.allOf(Player.class);			
		}
		for (String name : str.split(":")) {
			result.add(Player.valueOf(name));			
		}
		return result;
	}	

	public String getPlayerVersion() {
		Preferences preferences = getProjectPreferences();
		return preferences
				.get("com.mitator.fdt.core.PlayerVersion", null);
	}

	public String getSdkName() {
		Preferences preferences = getProjectPreferences();
		return preferences.get("com.mitator.fdt.core.SdkName", null);
	}

	public boolean setSdkName(String sdkName) {
		return setPreference("com.mitator.fdt.core.SdkName", sdkName);
	}

	/**
	 * Builds a new project scope on every call and returns its node for the core plugin qualifier,
	 * so all settings of this adapter share that node.
	 */
	public Preferences getProjectPreferences() {
		return new ProjectScope(project)
				.getNode("com.mitator.fdt.core");
	}

	public IBuildPathService getBuildPathService() {
		return buildPathService;
	}

	private boolean setRuntime(Runtime runtime) {
		return setPreference("com.mitator.fdt.core.Runtime", runtime.name());
	}

	public Runtime getRuntime() {
		Preferences preferences = getProjectPreferences();
		String name = preferences.get("com.mitator.fdt.core.Runtime", null);
		if (name == null) {
			return null;
		}
		return Runtime.valueOf(name);
	}

	/**
	 * Joins the arguments with newlines, the separator getCompilerArgumentSettings splits on. The
	 * result reports whether any of the five stored values changed.
	 */
	public boolean setCompilerArgumentSettings(
			ICompilerArgumentSettings compilerArgumentSettings) {
		String res = "";
		String sep = "";
		for (String arg : compilerArgumentSettings.getArguments()) {
			res += sep + arg;
			sep = "\n";
		}
		boolean change = setPreference("com.mitator.fdt.core.CompilerArguments",
				res);

		// The call comes before "|| change", so every preference is written even after an earlier
		// one reported a change; the reverse order would short-circuit and skip the write.
		change = setPreference("com.mitator.fdt.core.PassSwcs", compilerArgumentSettings.getPassSwcs()) || change;
		change = setPreference("com.mitator.fdt.core.PassRsls", compilerArgumentSettings.getPassRsls()) || change;
		change = setPreference("com.mitator.fdt.core.PassClasspath", compilerArgumentSettings.getPassClasspath()) || change;
		change = setPreference("com.mitator.fdt.core.PassMainclass", compilerArgumentSettings.getPassMainclass()) || change;
			
		return change;
	}

	/**
	 * With nothing stored, the arguments default to ARGUMENT_DEFAULTS as one entry and all four
	 * pass flags default to true. The list comes from Arrays.asList, so it has a fixed size.
	 */
	public ICompilerArgumentSettings getCompilerArgumentSettings() {
		Preferences preferences = getProjectPreferences();
		String value = preferences.get("com.mitator.fdt.core.CompilerArguments",
				ARGUMENT_DEFAULTS);
		CompilerArgumentSettings cas = new CompilerArgumentSettings();
		cas.arguments = Arrays.asList(value.split("\n"));
		
		cas.passClasspath = preferences.getBoolean("com.mitator.fdt.core.PassClasspath", true);
		cas.passMainclass = preferences.getBoolean("com.mitator.fdt.core.PassMainclass", true);
		cas.passSwcs = preferences.getBoolean("com.mitator.fdt.core.PassSwcs", true);
		cas.passRsls = preferences.getBoolean("com.mitator.fdt.core.PassRsls", true);
		return cas;
	}

	/**
	 * Deletes every problem marker in the project first. The language is set to AS3 before
	 * setProjectType, because that call takes the classpath from getServiceFactory, which must
	 * then build the AS3 factory.
	 */
	public void configure(String sdkName, String playerVersion,
			IProjectType projectType) throws CoreException {

		project.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);

		setLanguage(Language.AS3);
		setSdkName(sdkName);
		setPlayerVersion(playerVersion);
		setProjectType(projectType);
	}

	/**
	 * The finally block releases the latch and clears initThread even if the update throws, so
	 * threads waiting in blockThread never hang.
	 */
	public void init() {
		try {
		updateProjectDependencies(false, true);
		} finally {
			initThread = null;
			init.countDown();
		}
	}

	/**
	 * Compares old and new references as sets, so order and duplicates do not matter, and equal
	 * sets leave the description alone. If reading the description fails, the update is still
	 * scheduled. The job holds the workspace root rule, checks accessibility again and uses the
	 * local p, so a later clear() nulling the field does not affect it.
	 */
	private void setDynamicReferences(IProject[] dynamicReferences) {
		if (!project.isAccessible()) {
			return;
		}

		try {
			HashSet<IProject> odrs = new HashSet<IProject>(Arrays.asList(project
					.getDescription().getDynamicReferences()));
			HashSet<IProject> ndrs = new HashSet<IProject>(Arrays
					.asList(dynamicReferences));
			if (odrs.containsAll(ndrs) && ndrs.containsAll(odrs)) {
				return; // done
			}
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		
		final IProject p = project;
		Job job = new Job("update dynamics") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					if (p.isAccessible()) {
						IProjectDescription description = p
								.getDescription();
						description
								.setDynamicReferences(dynamicReferences);
						p.setDescription(description, null);
					}
				} catch (CoreException e) {
					FDTCorePlugin.log(e);
				}
				return new Status(IStatus.OK, FDTCorePlugin.getPluginID(), "");
			}
		};
		job.setRule(project.getWorkspace().getRoot());
		job.schedule();
	}

	/**
	 * Waits only while init is still pending and the caller is not the constructing thread. If
	 * interrupted, it logs the interruption and returns without waiting further.
	 */
	public IFlashProject blockThread() {
		if (initThread != null && initThread != Thread.currentThread()) {
			try {
				init.await();
			} catch (InterruptedException e) {
				FDTCorePlugin.log(e);
			}
		}
		return this;
	}

	/**
	 * Compares against the references from the last updateProjectDependencies run, which is empty
	 * before init.
	 */
	public boolean isDependentOn(IProject project) {
		return getReferencedProjects().contains(project);
	}

	public IProject[] getProjectsOfIntrest() {
		return ProjectAdapterFactory.getDynamicReferences(project);
	}

	public boolean isCyclic() {
		return ProjectAdapterFactory.isCycleMember(project);
	}

	public int getLastBuildState() {
		return lastBuildState;
	}

	public List<IProject> getOrderedReferencedBuildTreeProjects(boolean alsoInAccessible) {
		return ProjectAdapterFactory.getOrderedReferencedBuildTreeProjects(project, alsoInAccessible);
	}
	
	public void setLastBuildState(int lastBuildState) {
		this.lastBuildState = lastBuildState;
	}

	public boolean setLocked(boolean lock) {
		if (setPreference("com.mitator.fdt.core.ProjectLockedStatus", lock)) {
			isLocked = lock;
			return true;
		}
		return false;
	}

	/**
	 * True only when the project is built, has been marked referencable and its last build state
	 * is 0.
	 */
	public boolean isReferencable() {
		if (isBuild() && referencable && getLastBuildState() == 0) {
			return true;
		}
		return false;
	}

	public void setReferencable(boolean b) {
		referencable = b;
	}
	
	public void setPlatformType(PlatformType type) {
		setPreference("com.mitator.fdt.core.PlatformType", type.name());
	}

	/**
	 * With no stored value this falls back to WEB; any other stored name must be a PlatformType
	 * constant, or valueOf throws.
	 */
	public PlatformType getPlaformType() {
		Preferences preferences = getProjectPreferences();
		String name = preferences.get("com.mitator.fdt.core.PlatformType", PlatformType.WEB.name());
		if (name == null) {
			return PlatformType.WEB;
		}
		return PlatformType.valueOf(name);
	}		

}

/*
 * Acts as the Eclipse activator for the core bundle and as a shared entry point to its services.
 * The constructor publishes the static instance and loads problem generators from an extension
 * point. start() attaches a workspace resource listener, registers adapter factories, loads core
 * library detectors and reads the bundle's headers and version. stop() clears the instance and
 * detaches the listeners. Listener and version methods depend on start() having run. The class
 * also resolves a per-OS user settings directory, lazily builds the SDK preference and the project
 * type and template managers, wraps the platform log, and copies files into a private
 * configuration folder.
 */
package com.mitator.fdt.core;

import com.mitator.fdt.core.ant.AntAdapterFactory;
import com.mitator.fdt.core.outermodel.OuterModelProjectListener;
import com.mitator.fdt.core.parser.problems.IProblemGenerator;
import com.mitator.fdt.core.preferences.ICoreLibraryDetector;
import com.mitator.fdt.core.preferences.ProblemConfigurationStore;
import com.mitator.fdt.core.preferences.ProblemGeneratorConfiguration;
import com.mitator.fdt.core.preferences.projectType.IProjectTypeManager;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;
import com.mitator.fdt.core.resources.IClasspathListener;
import com.mitator.fdt.core.resources.IFileListener;
import com.mitator.fdt.core.resources.IPackageListener;
import com.mitator.fdt.core.resources.IProjectListener;
import com.mitator.fdt.core.resources.IResourceListener;
import com.mitator.fdt.core.util.RuntimeUtil;
import com.mitator.fdt.core.util.os.OSMethod;
import com.mitator.fdt.internal.core.preferences.projectTemplate.ProjectTemplatesManager;
import com.mitator.fdt.internal.core.preferences.projectType.ProjectTypeManager;
import com.mitator.fdt.internal.core.resourcemodel.FDTResourceModelProjectListener;
import com.mitator.fdt.internal.core.resources.ContainerAdapterFactory;
import com.mitator.fdt.internal.core.resources.FDTResourceListener;
import com.mitator.fdt.internal.core.resources.FileAdapterFactory;
import com.mitator.fdt.internal.core.resources.ProjectAdapterFactory;
import com.mitator.fdt.internal.core.resources.ResourceAdapterFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * The suppression covers deprecated platform API used below, such as savePluginPreferences and the
 * InstanceScope constructor.
 */
@SuppressWarnings("deprecation")
public class FDTCorePlugin extends Plugin {

    public static Object modelTemp = null;

    public static Object pureObject = new Object();
    public static Object coreObject = new Object();
    public static Object inputObject = new Object();
    public static boolean uiIsReady = false;
    /**
     * The latch starts at one, so threads waiting on it are released by a single countDown call.
     */
    public static CountDownLatch initCountDownLatch = new CountDownLatch(1);

    public static String DEPENDENCY_VISUALIZER_NOTHING_SELECTED = "Nothing selected";

    /**
     * Holds the OS-specific base directory, filled on first use by setFdtConfigurationDir; the
     * settings folder name is appended to it afterwards.
     */
    private String configurationDir;

    private static final String FDT_USER_SETTINGS_FOLDER = "FDT";

    /**
     * Set in the constructor and cleared in stop, so getDefault returns null once the bundle has
     * stopped.
     */
    private static FDTCorePlugin plugin;

    /**
     * Filled during construction, in extension registry order, and returned as is by
     * getProblemGenerators.
     */
    private List<IProblemGenerator> problemGenerators = new ArrayList<IProblemGenerator>();
    /**
     * Receives one generator configuration for each generator whose extension element declares
     * problem children.
     */
    private ProblemConfigurationStore defaultProblemConfigurationStore = new ProblemConfigurationStore();

    /**
     * Filled during start with each CoreLibraryDetector extension that instantiates to the right
     * type.
     */
    private List<ICoreLibraryDetector> detectors = new ArrayList<ICoreLibraryDetector>();
    private File fConfigFolder;

    private Path fConfigPath;

    /**
     * Created in start; every add/remove listener method delegates to it, so those methods throw
     * NullPointerException if called before start.
     */
    private FDTResourceListener resourceListener;
    private List<String> languages;
    private FDTResourceModelProjectListener recourceModelListener;
    private OuterModelProjectListener outerModelListener;

    private BundleContext context;

    /**
     * Version and the three header strings below are read in start and feed the version-name
     * getters.
     */
    private Version version;

    private String buildName;

    private String longBuildName;

    private String fdtTitle;

    /**
     * Lazily built cache; null means the next getSdkPreference call reloads it from sdks.xml.
     */
    private SdkPreference sdkPreference;

    private ProjectTypeManager projectTypeManager;

    private ProjectTemplatesManager projectTemplatesManager;

    /**
     * plugin is assigned before loading generators so that log, which goes through getDefault, can
     * reach this instance's log if an extension fails.
     */
    public FDTCorePlugin() {
        super();
        plugin = this;
        createProblemGenerators();
    }

    public String getFullFDTVersion() {
        // Example: with title "T" and bundle version 5.1.2 this returns "T 5.1.2". It needs start
        // to have set fdtTitle and version.
        return this.fdtTitle + " " + this.version.getMajor() + "."
                + this.version.getMinor() + "." + this.version.getMicro();
    }

    public String getFDTVersionNameForWelcomeScreen() {
        // Uses only major and minor, then the short build name; with title "T", version 5.1.2 and
        // build "B" the result is "T 5.1 B".
        return this.fdtTitle + " " + this.version.getMajor() + "."
                + this.version.getMinor() + " " + this.buildName;
    }

    public String getFDTLongVersionName() {
        // Same as the welcome-screen name but with the FDT-LongBuildName header in place of the
        // short build name.
        return this.fdtTitle + " " + this.version.getMajor() + "."
                + this.version.getMinor() + " " + this.longBuildName;
    }

    @Override
    public void start(final BundleContext context) throws Exception {
        // The context is stored before super.start so that getBundleContext works while the rest
        // of startup runs.
        this.context = context;
        super.start(context);
        createResourceListener();
        registerAdapters();
        createCoreLibraryDetectors();

        // A header absent from the manifest gives null, which then shows up as "null" in the
        // version strings.
        this.fdtTitle = getBundle().getHeaders().get("FDT-Title");
        this.buildName = getBundle().getHeaders().get(
                "FDT-BuildName");
        this.longBuildName = getBundle().getHeaders().get(
                "FDT-LongBuildName");
        this.version = getBundle().getVersion();

        // Initialise templats Managers
        getProjectTemplatesManager();
    }

    /**
     * Clears the static instance first, then detaches listeners and saves preferences before the
     * superclass stops the bundle.
     */
    @Override
    public void stop(final BundleContext context) throws Exception {
        plugin = null;
        removeResourceListeners();
        savePluginPreferences();
        super.stop(context);
    }

    public static BundleContext getBundleContext() {
        // Throws NullPointerException when no instance is registered, such as after stop.
        return FDTCorePlugin.getDefault().context;
    }

    private void createResourceListener() {
        // resourceListener must be assigned before the two addProjectListener calls below, since
        // they delegate to it.
        this.resourceListener = new FDTResourceListener();
        getWorkspace().addResourceChangeListener(this.resourceListener);
        this.recourceModelListener = new FDTResourceModelProjectListener();
        addProjectListener(this.recourceModelListener);
        this.outerModelListener = new OuterModelProjectListener();
        addProjectListener(this.outerModelListener);
        ProjectExportResourceUpdater.INSTANCE.init();
    }

    private void registerAdapters() {
        // The IFile type gets two factories: FileAdapterFactory and AntAdapterFactory. The adapter
        // manager also consults factories registered for supertypes such as IContainer and
        // IResource.
        final IAdapterManager manager = Platform.getAdapterManager();
        IAdapterFactory currentFactory = new ProjectAdapterFactory();
        manager.registerAdapters(currentFactory, IProject.class);

        currentFactory = new ContainerAdapterFactory();
        manager.registerAdapters(currentFactory, IContainer.class);

        currentFactory = new FileAdapterFactory();
        manager.registerAdapters(currentFactory, IFile.class);

        currentFactory = new ResourceAdapterFactory();
        manager.registerAdapters(currentFactory, IResource.class);

        currentFactory = new AntAdapterFactory();
        manager.registerAdapters(currentFactory, IFile.class);
    }

    /**
     * Detaches both project listeners before removing the workspace listener they hang off; the
     * resourceListener field itself stays set.
     */
    private void removeResourceListeners() {
        removeProjectListener(this.recourceModelListener);
        this.recourceModelListener = null;
        removeProjectListener(this.outerModelListener);
        this.outerModelListener = null;
        getWorkspace().removeResourceChangeListener(this.resourceListener);
    }

    public static FDTCorePlugin getDefault() {
        return plugin;
    }

    public static String getPluginID() {
        return getDefault().getBundle().getSymbolicName();
    }

    /**
     * Each call builds a new store on the prefs file. Resolving the path may create the settings
     * directory or throw CoreException.
     */
    public IPreferenceStore getUserPreferenceStore() throws CoreException {
        return new PreferenceStore(getUserPreferenceFile());
    }

    public String getUserPreferenceFile() throws CoreException {
        // Example: a settings directory of "/home/user/FDT" gives "/home/user/FDT/prefs" on Unix.
        return getUserPreferenceDirectory() + File.separator + "prefs";
    }

    public String getSdkPreferenceFile() throws CoreException {
        return getUserPreferenceDirectory() + File.separator + "sdks.xml";
    }

    public String getUserPreferenceDirectory() throws CoreException {

        // The option name and the OS default directory go to RuntimeUtil.anlayzeCommandLine, and
        // its result is used as the settings directory.
        String userSettingsPath = RuntimeUtil.anlayzeCommandLine(
                "-FDTSettings", getFdtConfigurationDir());
        final File userSettingsDir = new File(userSettingsPath);

        if (!userSettingsDir.exists()) {
            // mkdir creates only the last path element, so a missing parent makes this fail and
            // raises a CoreException with ERROR status.
            if (!userSettingsDir.mkdir()) {
                final IStatus message = new Status(IStatus.ERROR,
                        "com.mitator.fdt.core",
                        "Could not create directory " + userSettingsPath,
                        new IOException());
                throw new CoreException(message);
            }
        }
        return userSettingsPath;
    }

    /**
     * Computes the base directory once, then appends the settings folder name on every call. On
     * Unix with user.home "/home/user" the result is "/home/user/FDT".
     */
    private String getFdtConfigurationDir() {

        if (this.configurationDir == null) {
            setFdtConfigurationDir();
        }

        return this.configurationDir + File.separator
                + FDTCorePlugin.FDT_USER_SETTINGS_FOLDER;
    }

    private void setFdtConfigurationDir() {
        // The anonymous OSMethod gives one base directory for each of mac, windows and unix, and
        // the value returned by call() is stored.
        this.configurationDir = new OSMethod<String>() {

            @Override
            protected String mac() {
                // Example: user.home "/Users/user" gives "/Users/user/Library/Application
                // Support".
                return System.getProperty("user.home")
                        + "/Library/Application Support";
            }

            @Override
            protected String windows() {
                // Uses the APPDATA environment variable and falls back to user.home when it is
                // unset.
                String dir = System.getenv("APPDATA");
                if (dir == null) {
                    dir = System.getProperty("user.home");
                }
                return dir;
            }

            @Override
            protected String unix() {
                return System.getProperty("user.home");
            }

        }.call();
    }

    public void addProjectListener(final IProjectListener listener) {
        this.resourceListener.addProjectListener(listener);
    }

    public void addClasspathListener(final IClasspathListener listener) {
        this.resourceListener.addClasspathListener(listener);
    }

    public void addPackageListener(final IPackageListener listener) {
        this.resourceListener.addPackageListener(listener);
    }

    public void addFileListener(final IFileListener listener) {
        this.resourceListener.addFileListener(listener);
    }

    public void addResourceListener(final IResourceListener listener) {
        this.resourceListener.addResourceListener(listener);
    }

    public void removeProjectListener(final IProjectListener listener) {
        this.resourceListener.removeProjectListener(listener);
    }

    public void removeClasspathListener(final IClasspathListener listener) {
        this.resourceListener.removeClasspathListener(listener);
    }

    public void removePackageListener(final IPackageListener listener) {
        this.resourceListener.removePackageListener(listener);
    }

    public void removeFileListener(final IFileListener listener) {
        this.resourceListener.removeFileListener(listener);
    }

    public void removeResourceLstener(final IResourceListener listener) {
        this.resourceListener.removeResourceListener(listener);
    }

    public FDTResourceListener getFDTResourceListener() {
        return this.resourceListener;
    }

    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * Resolves the bundle root entry to a local file URL and takes its path. On IOException it
     * logs and returns null.
     */
    public static Path getPluginPath() {
        Path path = null;
        try {
            path = new Path(FileLocator.resolve(
                    getDefault().getBundle().getEntry("/")).getFile());
        } catch (final IOException e) {
            log(e);
        }
        return path;
    }

    public static String getPluginDirectory() {
        final Path p = getPluginPath();
        if (p == null) {
            // An unresolvable plugin path yields an empty string rather than null. Otherwise the
            // absolute path ends with "/" on every OS.
            return "";
        } else {
            return p.toFile().getAbsolutePath() + "/";
        }
    }

    /**
     * errorLevel serves as both severity and status code. If building or writing the status fails,
     * for example because no instance is registered, the stack traces go to stderr.
     */
    private static void log(final int errorLevel, final String message,
            final Throwable e) {
        try {
            final Status s = new Status(errorLevel, getPluginID(), errorLevel,
                    message, e);
            getDefault().getLog().log(s);
        } catch (final Exception e1) {
            e1.printStackTrace();
            System.err.println("log broken, caused by:");
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void log(final int errorLevel, final String message) {
        log(errorLevel, message, null);
    }

    /**
     * Logs at ERROR with a "FDT log: " prefix; an exception without a message is logged as "FDT
     * log: No message gotten.".
     */
    public static void log(final Throwable e) {
        String message = e.getMessage();
        if (message == null) {
            message = "No message gotten.";
        }
        log(IStatus.ERROR, "FDT log: " + message, e);
    }

    /**
     * Same as log(Throwable) but at WARNING severity with a "FDT catched: " prefix.
     */
    public static void catched(final Throwable e) {
        String message = e.getMessage();
        if (message == null) {
            message = "No message gotten.";
        }
        log(IStatus.WARNING, "FDT catched: " + message, e);
    }

    /**
     * Instantiates each element's "class" attribute and keeps only IProblemGenerator instances.
     * Default configurations are registered before the generator is added. A failure in one
     * element is logged, and the loop moves on to the next.
     */
    private void createProblemGenerators() {
        final IExtension[] extensions = Platform
                .getExtensionRegistry()
                .getExtensionPoint("com.mitator.fdt.core.ProblemGenerator")
                .getExtensions();
        for (final IExtension extension : extensions) {
            final IConfigurationElement[] configElements = extension
                    .getConfigurationElements();
            for (final IConfigurationElement configElement : configElements) {
                try {
                    final Object ogenerator = configElement
                            .createExecutableExtension("class");
                    if (ogenerator instanceof IProblemGenerator) {
                        final IProblemGenerator generator = (IProblemGenerator) ogenerator;
                        createDefaultProblemConfigurationsForGenerator(
                                generator, configElement);
                        this.problemGenerators.add(generator);
                    }
                } catch (final Exception e) {
                    log(e);
                }
            }
        }
    }

    /**
     * Does nothing for elements without "problem" children. Otherwise one generator configuration
     * is stored under the element's id, and a problem configuration is added for each language
     * child whose name Language.parse accepts.
     */
    private void createDefaultProblemConfigurationsForGenerator(
            final IProblemGenerator generator,
            final IConfigurationElement configElement) {
        final IConfigurationElement[] problemChildren = configElement
                .getChildren("problem");
        if (problemChildren.length > 0) {
            final String generatorID = configElement.getAttribute("id");
            final String generatorLabel = configElement.getAttribute("label");
            final ProblemGeneratorConfiguration generatorConfiguration = new ProblemGeneratorConfiguration(
                    generator, generatorLabel);
            this.defaultProblemConfigurationStore.addGeneratorConfiguration(
                    generatorID, generatorConfiguration);
            for (final IConfigurationElement problemElement : problemChildren) {
                final String problemID = problemElement.getAttribute("id");
                final String problemLabel = problemElement.getAttribute("label");
                final IConfigurationElement[] children = problemElement
                        .getChildren("language");
                for (final IConfigurationElement languageElement : children) {
                    final Language language = Language
                            .parse(languageElement.getAttribute("name"));
                    // An unknown language name is logged at ERROR and skipped. A problem with two
                    // language children, one misspelled, therefore gets one configuration and one
                    // log entry.
                    if (language == null) {
                        String message = "Language '";
                        message += languageElement.getAttribute("name");
                        message += "' not supported. Maybe a typo in the language name of the problem configuration?";
                        log(IStatus.ERROR, message);
                    } else {
                        // The "standartSeverity" attribute value is passed through as the default
                        // severity, including null when the attribute is absent.
                        final String defaultValue = languageElement
                                .getAttribute("standartSeverity");
                        generatorConfiguration.addProblemConfiguration(
                                problemID, problemLabel, language, defaultValue);
                    }
                }
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made by callers change the plugin's list.
     */
    public List<IProblemGenerator> getProblemGenerators() {
        return this.problemGenerators;
    }

    public ProblemConfigurationStore getDefaultProblemConfigurationStore() {
        return this.defaultProblemConfigurationStore;
    }

    /**
     * Each detector gets its name from the element's "name" attribute, which
     * getCoreLibraryDetector later matches against.
     */
    private void createCoreLibraryDetectors() {
        final IExtension[] extensions = Platform
                .getExtensionRegistry()
                .getExtensionPoint(
                        "com.mitator.fdt.core.CoreLibraryDetector")
                .getExtensions();
        for (final IExtension extension : extensions) {
            final IConfigurationElement[] configElements = extension
                    .getConfigurationElements();
            for (final IConfigurationElement configElement : configElements) {
                try {
                    final Object odetector = configElement
                            .createExecutableExtension("class");
                    if (odetector instanceof ICoreLibraryDetector) {
                        final ICoreLibraryDetector detector = (ICoreLibraryDetector) odetector;
                        detector.setName(configElement.getAttribute("name"));
                        this.detectors.add(detector);
                    }
                } catch (final Exception e) {
                    log(e);
                }
            }
        }
    }

    public List<ICoreLibraryDetector> getCoreLibraryDetectors() {
        return this.detectors;
    }

    /**
     * Returns the first detector whose name equals the argument exactly, including case, or null
     * when none matches.
     */
    public ICoreLibraryDetector getCoreLibraryDetector(final String detectorName) {
        for (final ICoreLibraryDetector d : this.detectors) {
            if (d.getName().equals(detectorName)) {
                return d;
            }
        }
        return null;
    }

    public List<String> getLanguages() {
        // Built once from the "name" attribute of every FDTLanguage extension element, in registry
        // order, and cached for later calls.
        if (this.languages == null) {
            this.languages = new ArrayList<String>();
            final IExtension[] extensions = Platform
                    .getExtensionRegistry()
                    .getExtensionPoint("com.mitator.fdt.core.FDTLanguage")
                    .getExtensions();
            for (final IExtension extension : extensions) {
                final IConfigurationElement[] configElements = extension
                        .getConfigurationElements();
                for (final IConfigurationElement configElement : configElements) {
                    this.languages.add(configElement.getAttribute("name"));
                }
            }
        }
        return this.languages;
    }

    /**
     * Cached after first use. The path is the configuration location plus
     * "com.mitator.fdt.core/.config".
     */
    public Path getConfigPath() {
        if (this.fConfigPath == null) {
            this.fConfigPath = new Path(Platform.getConfigurationLocation()
                    .getURL().getPath()
                    + File.separator
                    + "com.mitator.fdt.core" + File.separator + ".config");
        }
        return this.fConfigPath;
    }

    /**
     * The File is cached, but existence is checked on every call and mkdirs recreates any missing
     * parent directories.
     */
    private File getConfigFolder() {
        if (this.fConfigFolder == null) {
            this.fConfigFolder = getConfigPath().toFile();
        }
        if (!this.fConfigFolder.exists()) {
            this.fConfigFolder.mkdirs();
        }
        return this.fConfigFolder;
    }

    /**
     * An entry with the same name at the top level of the config folder blocks the copy entirely;
     * nothing is overwritten. IOExceptions are logged.
     */
    public void copyToConfigFolder(final File file) {
        try {
            final File configFolder = getConfigFolder();
            if (!fileExistsInFolder(file, configFolder)) {
                if (file.isDirectory()) {
                    copyFolderToFolder(file, configFolder);
                } else {
                    copyFileToFolder(file, configFolder);
                }
            }
        } catch (final IOException e) {
            log(e);
        }
    }

    /**
     * Creates a same-named subfolder, then copies its children recursively, subfolders by
     * recursion and files with copyFileToFolder.
     */
    private void copyFolderToFolder(final File file, final File folder)
            throws IOException {
        final File newFolder = new File(folder, file.getName());
        newFolder.mkdir();
        final File[] files = file.listFiles();
        for (final File child : files) {
            if (child.isDirectory()) {
                copyFolderToFolder(child, newFolder);
            } else {
                copyFileToFolder(child, newFolder);
            }
        }
    }

    /**
     * Copies one byte at a time through buffered streams. createNewFile leaves an existing file in
     * place, and FileOutputStream then truncates it before writing.
     */
    private void copyFileToFolder(final File file, final File folder)
            throws IOException {
        final File newFile = new File(folder, file.getName());
        newFile.createNewFile();
        final BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(file));
        final BufferedOutputStream out = new BufferedOutputStream(
                new FileOutputStream(newFile));
        int b = 0;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        out.flush();
        out.close();
        in.close();
    }

    /**
     * Compares names only, case-sensitively, against the folder's top-level entries.
     * "/tmp/a/lib.swc" counts as present if the folder holds any entry named "lib.swc".
     */
    private boolean fileExistsInFolder(final File file, final File folder) {
        final String[] names = folder.list();
        for (final String name : names) {
            if (name.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the resolved file path of the com.mitator.fdt.ui bundle root, or an empty string
     * after printing an IOException.
     */
    public static String getUIPluginDirectory() {
        String pluginDirectory = "";
        try {
            final Bundle bundle = Platform.getBundle("com.mitator.fdt.ui");
            pluginDirectory = FileLocator.resolve(bundle.getEntry("/"))
                    .getFile();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return pluginDirectory;
    }

    public static boolean isPA() {
        final Bundle b = Platform
                .getBundle("com.mitator.fdt.ui.professional");
        // OSGi state constants rise from INSTALLED (2) to RESOLVED (4), STARTING (8), STOPPING
        // (16) and ACTIVE (32), so this holds for a resolved bundle in any later state.
        if (b != null && b.getState() >= Bundle.RESOLVED) {
            return true;
        }
        return false;
    }

    public static boolean isEA() {
        final Bundle b = Platform
                .getBundle("com.mitator.fdt.ui.enterprise");
        // Same state test as isPA, applied to the com.mitator.fdt.ui.enterprise bundle.
        if (b != null && b.getState() >= Bundle.RESOLVED) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isPA, this only requires the bundle to be installed, whatever its resolution state.
     */
    public static boolean isPI() {
        final Bundle b = Platform
                .getBundle("com.mitator.fdt.ui.professional");
        if (b != null) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isEA, this only requires the enterprise bundle to be installed, whatever its state.
     */
    public static boolean isEI() {
        final Bundle b = Platform
                .getBundle("com.mitator.fdt.ui.enterprise");
        if (b != null) {
            return true;
        }
        return false;
    }

    /**
     * Get the path to the Flex SDK
     * 
     * @param name the name of the SDK
     */

    public String getFlexSdkLocation(String name) {
        // Reads through the cached SdkPreference, so results reflect the last load until
        // setSdkPreferenceDirty is called.
        return getSdkPreference().getFlexSdkLocation(name);
    }

    /**
     * Lazily loads from sdks.xml under the lock. On CoreException it logs and returns null, and
     * the next call tries again.
     */
    public synchronized SdkPreference getSdkPreference() {

        if (this.sdkPreference == null) {
            try {
                this.sdkPreference = new SdkPreference(
                        getDefault().getSdkPreferenceFile());
            } catch (CoreException e) {
                FDTCorePlugin.log(e);
            }
        }

        return this.sdkPreference;

    }

    public synchronized void setSdkPreferenceDirty() {
        // Clearing the cache makes the next getSdkPreference call reread sdks.xml.
        this.sdkPreference = null;
    }

    /**
     * Builds a separate instance from the same file on every call, independent of the cached one.
     * Returns null when the settings directory cannot be resolved.
     */
    public SdkPreference getSdkPreferenceWorkingCopy() {
        try {
            return new SdkPreference(getDefault().getSdkPreferenceFile());
        } catch (CoreException e) {
            FDTCorePlugin.log(e);
            return null;
        }
    }

    /**
     * Lazily created under the lock and rooted at the user settings directory. It stays null and
     * is retried if that directory cannot be created.
     */
    public synchronized IProjectTypeManager getProjectTypeManager() {
        if (this.projectTypeManager == null) {

            try {
                this.projectTypeManager = new ProjectTypeManager(new File(
                        getUserPreferenceDirectory()));
            } catch (CoreException e) {
                FDTCorePlugin.log(e);
            }
        }
        return this.projectTypeManager;
    }

    /**
     * The manager is created once, but readProjectTemplatesCategories runs on every call,
     * including the call made from start.
     */
    public synchronized ProjectTemplatesManager getProjectTemplatesManager() {
        if (this.projectTemplatesManager == null) {

            try {
                this.projectTemplatesManager = new ProjectTemplatesManager(
                        new File(getUserPreferenceDirectory()));
            } catch (CoreException e) {
                FDTCorePlugin.log(e);
            }
        }
        if (this.projectTemplatesManager != null) {
            this.projectTemplatesManager.readProjectTemplatesCategories();
        }
        return this.projectTemplatesManager;
    }

    /**
     * Prints the stack trace of a new UnsupportedOperationException carrying the message, without
     * throwing it, so the caller carries on.
     */
    public static void fixit(String string) {

        RuntimeException e = new UnsupportedOperationException(string);
        e.printStackTrace();
        final String force16Compilation = "";
        if (force16Compilation.isEmpty()) {
            force16Compilation.isEmpty();
        }

    }

    /**
     * @return a new scoped preference store for core bundle
     */
    public IEclipsePreferences getPreferenceStore() {
        // The node is keyed by the bundle's symbolic name, the same value getPluginID returns, in
        // instance scope.
        return new InstanceScope().getNode(this.getBundle().getSymbolicName());
    }

}

package com.mitator.fdt.haxe.core.sdkprefs;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.haxe.core.Activator;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Base for preference initializers that locate an Sdk installation dir: first the stored workbench
 * preference, then valid sub-folders of the base path, then dirs declared through a bundle
 * manifest header. Subclasses decide what a valid dir is and how launches are set up.
 */
public abstract class AbstractInstallationPreferences extends AbstractPreferenceInitializer {

    /** Name of the PATH environment variable */
    protected static final String ENVVAR_PATH = "PATH";
    /** Name of the Unix system library search path environment variable */
    protected static final String ENVVAR_LD_LIB_PATH = "LD_LIBRARY_PATH";
    /** Name of the MacOS System library search path environment variable */
    protected static final String ENVVAR_DYLD_LIB_PATH = "DYLD_LIBRARY_PATH";
    /**
     * Key of the selected installation dir in the instance-scope preferences.
     */
    private final String preferenceKey;
    /**
     * Key of the comma-separated list of previously used installation paths.
     */
    private final String previousUsedPreferenceKey;
    private final String bundleHeader;
    /**
     * Standard locations are its sub-folders. Plugin-declared paths are resolved against it, and
     * installed Sdks are copied into it.
     */
    private final File basePath;

    /**
     * Create a Sdk installation
     * 
     * @param sdkPrefKey
     *            the key identifying the Sdk installation
     * @param usedSdksPrefKey
     *            the key identifying the previously used Sdk installation
     * @param bundleHeader
     *            the bundle header key that can be used in plugins to declare a
     *            sdk's installation dir or jar
     * @param defaultInstallationDir
     *            the default installation location
     */
    AbstractInstallationPreferences(String sdkPrefKey, String usedSdksPrefKey, String bundleHeader,
            File defaultInstallationDir) {
        this.preferenceKey = sdkPrefKey;
        this.previousUsedPreferenceKey = usedSdksPrefKey;
        this.bundleHeader = bundleHeader;
        this.basePath = defaultInstallationDir;
    }

    /**
     * Returns the location of the Eclipse installation dir
     * 
     * @return the location of the Eclipse installation dir
     */
    public static File getEclipseInstallDir() {
        // URL.getPath() returns the path part as it is, without percent-decoding.
        return new File(Platform.getInstallLocation().getURL().getPath());
    }

    /**
     * Returns this plugin's IEclipsePreferences for the given Project
     * 
     * @param project
     * @return IEclipsePreferences
     */
    public static Preferences getProjectPreferences(IProject project) {
        ProjectScope scope = new ProjectScope(project);
        // Same qualifier as the instance-scope node in getWorkbenchPreferences.
        return scope.getNode("com.mitator.fdt.haxe.core");
    }

    /**
     * Returns the key under which the selected location is stored in the Eclipse preferences for the installation dir.
     * 
     * @return the Eclipse preference key
     */
    public String getPreferenceKey() {
        return preferenceKey;
    }

    /**
     * Returns the default installation directory of the selected Sdk's installation. This method checks the workbench
     * preferences first for a location of the installation dir. If none is found, the workbench state is scanned for
     * standard locations in {@link #getStandardPaths()} and then in all registered Eclipse bundles that declare a
     * location for this installation dir. If none was found, <code>null</code> is returned.
     * 
     * @return the default installation directory or <code>null</code>
     */
    public File getDefaultDir() {
        File sdkDir = null;

        IEclipsePreferences wsprefs = getWorkbenchPreferences();
        // A stored path wins as it is; it is not checked against validateInstallDir here.
        String sdkPath = wsprefs.get(preferenceKey, null);

        if (sdkPath != null) {
            sdkDir = new File(sdkPath);
        }
        else {
            // collect all candidates containing a Sdk installation
            Set<URL> declaredUrls = new LinkedHashSet<URL>();
            declaredUrls.addAll(getStandardPaths());
            declaredUrls.addAll(findPluginDeclaredPaths());

            // pick the first
            if ((declaredUrls != null) && !declaredUrls.isEmpty()) {
                URL url = declaredUrls.iterator().next();
                try {
                    // If the conversion fails, it is only logged and null is returned.
                    sdkDir = new File(url.toURI());
                }
                catch (URISyntaxException e) {
                    Activator
                            .getInstance()
                            .getLog()
                            .log(
                                    new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
                                            "Invalid haXe SDK url: " + url, e));
                }
            }
        }
        return sdkDir;
    }

    /**
     * This method returns a list of all Sdk installation dirs that are standard locations, i.e. all sub-folders of the
     * selected Sdk's base installation dir that are a valid Sdk installation dir.
     * 
     * @return a list of standard Sdk installation dirs
     */
    private List<URL> getStandardPaths() {
        List<URL> result = new LinkedList<URL>();
        // A missing or non-directory base path gives an empty list.
        if (!basePath.isDirectory()) {
            return result;
        }
        // listFiles gives no fixed order, so which standard path comes first can differ between
        // systems.
        for (File child : basePath.listFiles()) { // search the base path for sub
            // directories
            if (child.isDirectory() && validateInstallDir(child)) {
                try {
                    result.add(child.toURI().toURL());
                }
                catch (MalformedURLException e) {
                    FDTCorePlugin.log(e);
                }
            }
        }
        return result;
    }

    /**
     * This method returns the list of previously used Sdk installation path
     * 
     * @return the list of previously used Sdk installation path
     */
    public List<String> loadPreviouslyUsedPaths() {
        List<String> result = new LinkedList<String>();
        IEclipsePreferences prefs = getWorkbenchPreferences();
        // A missing key gives "", which yields no tokens. Empty tokens are skipped and entries are
        // trimmed, e.g. "a, b,,c" gives [a, b, c].
        String sdkListStr = prefs.get(previousUsedPreferenceKey, "");
        StringTokenizer tok = new StringTokenizer(sdkListStr, ",");
        while (tok.hasMoreTokens()) {
            result.add(tok.nextToken().trim());
        }
        return result;
    }

    /**
     * This method saves a list of previously used Sdk installation paths
     * 
     * @param paths
     */
    public void savePreviouslyUsedPaths(Collection<String> paths) {
        // Joined with ',' and no spaces. A path that contains a comma comes back split into two
        // entries.
        StringBuilder builder = new StringBuilder();
        Iterator<String> iter = paths.iterator();
        while (iter.hasNext()) {
            builder.append(iter.next());
            if (iter.hasNext()) {
                builder.append(',');
            }
        }
        try {
            IEclipsePreferences prefs = getWorkbenchPreferences();
            prefs.put(previousUsedPreferenceKey, builder.toString());
            // sync writes to the backing store now. A failure is logged, not thrown.
            prefs.sync();
        }
        catch (BackingStoreException e) {
            Activator
                    .getInstance()
                    .getLog()
                    .log(
                            new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
                                    "Error saving SDK preference", e));
        }
    }

    /**
     * This method returns the list of Sdk installations declared by plugins as supplied with this plugin.
     * 
     * @return the list of Sdk installations declared by plugins as supplied with this plugin
     */
    public List<URL> findPluginDeclaredPaths() {
        List<URL> result = new LinkedList<URL>();

        for (ISdkBundle sdkBundle : getSdkBundles()) {
            Bundle bundle = sdkBundle.getBundle();
            // The declared path is taken relative to basePath, not the bundle. Only existing
            // directories are kept.
            String haxeSdk = sdkBundle.getSdk().toOSString();
            try {
                File file = new File(basePath, haxeSdk);
                URL url = file.toURI().toURL();
                if (file.exists() && file.isDirectory()) {
                    result.add(url);
                }
            }
            catch (MalformedURLException e) {
                Activator
                        .getInstance()
                        .getLog()
                        .log(
                                new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
                                        "Invalid haXe SDK url in plugin " + bundle.getLocation(), e));
            }
        }
        return result;
    }

    private List<ISdkBundle> getSdkBundles() {
        List<ISdkBundle> result = new ArrayList<ISdkBundle>();

        BundleContext context = com.mitator.fdt.haxe.core.Activator.getContext();
        for (Bundle bundle : context.getBundles()) {
            // The state is a bit value. Only bundles that are resolved or further along are read;
            // INSTALLED and UNINSTALLED are skipped.
            if ((bundle.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.STOPPING | Bundle.ACTIVE)) > 0) {
                // The header value is the Sdk path, optionally followed by ';' and a configurator
                // class name.
                String descriptor = bundle.getHeaders().get(bundleHeader);
                if (descriptor != null) {
                    System.out.println("HaXe Sdk Bundle: " + bundle.getSymbolicName());
                    result.add(new SdkBundle(bundle, descriptor));
                }
            }
        }
        return result;
    }

    /**
     * Checks if the specified directory looks like a valid Sdk installation dir.
     * 
     * @param installDir
     *            the Sdk installation dir
     * @return true if installDir seems to be valid
     */
    public abstract boolean validateInstallDir(File installDir);

    // AbstractPreferenceInitializer API

    @Override
    public void initializeDefaultPreferences() {
        IEclipsePreferences wsprefs = getWorkbenchPreferences();
        // The list is only rewritten when a new path was appended.
        boolean added = false;

        List<String> usedSDKs = loadPreviouslyUsedPaths();
        List<URL> sdks = findPluginDeclaredPaths();
        for (URL url : sdks) {
            try {
                // Converted to a plain file path so it compares with the stored entries, which are
                // not URLs. The comparison is on exact strings.
                String path = new File(url.toURI()).toString();
                if (!usedSDKs.contains(path)) {
                    usedSDKs.add(path);
                    added = true;
                }
            }
            catch (URISyntaxException e) {
                Activator.getInstance().getLog().log(
                        new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
                                "Invalid installation URL: " + url.toString(), e));
            }
        }

        if (added) {
            savePreviouslyUsedPaths(usedSDKs);
        }

        // set initial value if none was set yet
        String currentSDK = wsprefs.get(preferenceKey, null);
        if (currentSDK == null && !usedSDKs.isEmpty()) {
            try {
                // select the first one in the list
                currentSDK = usedSDKs.get(0);
                wsprefs.put(preferenceKey, currentSDK);
                wsprefs.sync();
            }
            catch (BackingStoreException e) {
                Activator
                        .getInstance()
                        .getLog()
                        .log(
                                new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
                                        "Error saving SDK preference", e));
            }
        }
    }

    // helper

    private IEclipsePreferences getWorkbenchPreferences() {
        return new InstanceScope().getNode("com.mitator.fdt.haxe.core");
    }

    // Setup SDK for launches

    public abstract void setupLauncherEnvironment(Map<String, String> environment, File installDir);

    /**
     * Appends after any existing value using this JVM's path separator; an absent variable becomes
     * just the path. For example, PATH "/usr/bin" on Unix plus "/opt/haxe" gives
     * "/usr/bin:/opt/haxe".
     */
    protected void appendPathToEnvVar(Map<String, String> environment, String var, String pathToAppend) {
        String pathSep = System.getProperty("path.separator");
        StringBuilder builder = new StringBuilder();
        String stringPath = environment.get(var);
        if (stringPath != null) {
            builder.append(stringPath).append(pathSep);
        }
        builder.append(pathToAppend);
        environment.put(var, builder.toString());
    }

    // Auto-Installation

    /**
     * Check if this Sdk installation is used by another Eclipse plugin. If a plugin was found, an installation is
     * required.
     * 
     * @return true if the Sdk is used by another Eclipse plugin. If a plugin was found, an installation is required.
     */
    public boolean needsInstallation() {
        // Rescans all bundles on every call.
        return !findSdksToInstall().isEmpty();
    }

    /**
     * This methods installs all Sdks that are used by plugins and not yet installed in this Sdk's installation
     * location.
     */
    public void installSdks(IProgressMonitor pm) {
        List<ISdkBundle> bundles = findSdksToInstall();
        // 10 ticks per bundle, each passed whole to installSdk.
        SubMonitor monitor = SubMonitor.convert(pm, "Install haXe Sdks", bundles.size() * 10);

        for (ISdkBundle sdkBundle : bundles) {
            installSdk(sdkBundle, monitor.newChild(10));
        }
        monitor.done();
    }

    /**
     * This method returns all Sdks that are used by plugins and not yet installed in this Sdk's installation location.
     */
    private List<ISdkBundle> findSdksToInstall() {
        List<ISdkBundle> result = new LinkedList<ISdkBundle>();

        for (ISdkBundle sdkBundle : getSdkBundles()) {
            Bundle bundle = sdkBundle.getBundle();
            IPath sdkPath = sdkBundle.getSdk();
            // Here the path is looked up inside the declaring bundle itself.
            File file = getSdkDir(bundle, sdkPath.toString());
            if (file != null && file.exists() && file.isDirectory()) {
                // Counted as installed when anything with the Sdk dir's name exists in basePath;
                // its contents are not checked.
                File dest = new File(basePath, file.getName());
                if (!dest.exists()) {
                    result.add(sdkBundle);
                }
            }
        }
        return result;
    }

    private File getSdkDir(Bundle bundle, String path) {
        // getEntry gives null when the bundle has no such path.
        URL entry = bundle.getEntry(path);
        System.out.println("Haxe Sdk Bundle: " + bundle.getSymbolicName() + " - " + path + " -> " + entry);
        if (entry != null) {
            try {
                URL resolve = FileLocator.resolve(entry);
                System.out.println("Haxe Sdk Bundle dir found: " + bundle.getSymbolicName() + " - " + path + " - "
                        + entry + " - " + resolve);
                // File(URI) rejects non-file URIs, such as one from a packed bundle. The catch
                // then returns null.
                return new File(resolve.toURI());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void installSdk(ISdkBundle sdkBundle, IProgressMonitor pm) {
        Bundle bundle = sdkBundle.getBundle();
        File srcDir = getSdkDir(bundle, sdkBundle.getSdk().toString());
        // The copy keeps only the last name segment of the source dir.
        File destDir = new File(basePath, srcDir.getName());
        // 6 ticks: 4 for the copy, 2 for the configurator.
        SubMonitor monitor = SubMonitor.convert(pm, "Install haXe Sdk " + srcDir, 6);
        try {
            FileUtils.copyDirectory(srcDir, destDir);
            monitor.worked(4);
            // check if the Sdk also needs to be configured
            String installerClassName = sdkBundle.getInstallerClassName();
            if (installerClassName != null) {
                // Loaded through the declaring bundle, so the class may live there. It needs a
                // no-arg constructor and must implement ISdkConfigurator.
                Class< ? > clazz = bundle.loadClass(installerClassName);
                ISdkConfigurator configurator = (ISdkConfigurator) clazz.newInstance();
                configurator.configure(sdkBundle, srcDir, destDir, monitor.newChild(2));
            }
        }
        catch (IOException e) {
            installFailed(destDir, e);
        }
        catch (ClassNotFoundException e) {
            installFailed(destDir, e);
        }
        catch (InstantiationException e) {
            installFailed(destDir, e);
        }
        catch (IllegalAccessException e) {
            installFailed(destDir, e);
        }
    }

    private void installFailed(File destDir, Exception e) {
        Activator.getInstance().getLog().log(
                new Status(IStatus.ERROR, "com.mitator.fdt.haxe.core", 0,
                        "Error installing haXe SDK into " + destDir, e));
        // remove the incomplete copy so the Sdk is installed again next time
        FileUtils.deleteQuietly(destDir);
    }
}

/*
 * Builds the compiler configuration for a mobile launch from the data provider's compiler argument
 * settings and the project's classpath. configure first sets debugging. It then adds source paths,
 * libraries and externs where the settings ask for them. Next it turns the user's argument strings
 * into a name/value map plus a list of name=value arguments, and records any requested link
 * report. In debug mode it either registers SDK runtime shared libraries or forces static linking,
 * and finally hands the argument list to the configuration. getOptions appends a "-- " entry
 * naming the main class file, and filterArguments drops everything from a bare "--" onward.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.IConfiguration;
import com.mitator.fdt.core.launch.mobile.MobileLaunchConfigurationDataProvider;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class MobileConfigurator extends
        BuilderConfigurator<MobileLaunchConfigurationDataProvider> implements
        IApplicationDataProvider {
    /**
     * These names are used as keys into the map built by createArgumentsMap, so they carry no
     * leading dash.
     */
    private static final String
    // base compiler arguments validations
    STATIC_LINK_RUNTIME_SHARED_LIBRARIES = "static-link-runtime-shared-libraries",

    // extra validations
    LINK_REPORT = "link-report";

    public MobileConfigurator(MobileLaunchConfigurationDataProvider dataProvider) {
        super(dataProvider);
    }

    /**
     * Extends the inherited option list in place; the added entry is one string, "-- " followed by
     * the absolute main class path, e.g. "-- /work/app/Main.as".
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<String> getOptions() {
        List<String> res = super.getOptions();
        res.add(
                new StringBuilder("-- ").append(dataProvider.mainClassFile.getAbsolutePath())
                        .toString());
        return res;
    }

    @Override
    protected void filterArguments(List<String> arguments) {
        super.filterArguments(arguments);

        // Only an element that equals "--" exactly matches, so the combined "-- path" entry from
        // getOptions is not found here.
        int index = arguments.indexOf("--");
        if (index > -1) {
            // Clearing the subList view removes the marker and every element after it from the
            // caller's list itself.
            arguments.subList(index, arguments.size()).clear();
        }
    }

    @Override
    protected void configure(IConfiguration configuration, Set<LaunchMode> modes)
            throws CoreException {
        configuration.enableDebugging(modes.contains(LaunchMode.DEBUG), "");
        // Stays null unless the classpath is passed, and configureClasspath returns null as well,
        // so addString always receives null here.
        String extraString = null;
        if (dataProvider.compilerArgumentSettings.getPassClasspath()) {
            extraString = configureClasspath(configuration);
        }
        if (dataProvider.compilerArgumentSettings.getPassSwcs()) {
            configureLibraries(configuration);
        }
        if (dataProvider.compilerArgumentSettings.getPassExterns()) {
            configureExterns(configuration);
        }
        String[] interpretedArguments = getInterpretedArguments(
                dataProvider.compilerArgumentSettings.getArguments(), modes
                );
        List<String> apiArgs = new ArrayList<String>();
        // apiArgs is filled as a side effect with each recognised argument in name=value form, and
        // that list, not the raw strings, is what reaches the configuration.
        Map<String, String> argumentsMap = createArgumentsMap(new ArrayList<String>(Arrays
                .asList(interpretedArguments)), apiArgs);

        scanArgumentsForApi(argumentsMap, configuration);

        // In debug mode a user-supplied static-link-runtime-shared-libraries=true wins. Otherwise
        // RSLs are configured when passing them is enabled, and if it is not, static linking is
        // forced. For example, with passRsls false and no such argument, apiArgs gains
        // "-static-link-runtime-shared-libraries=true".
        if (modes.contains(LaunchMode.DEBUG)) {
            String staticLinked = argumentsMap.get(STATIC_LINK_RUNTIME_SHARED_LIBRARIES);
            // Any value other than "true" (ignoring case), including "false", counts as no
            // override.
            boolean manualOverride = staticLinked != null
                    && Boolean.parseBoolean(staticLinked);
            boolean passRsls = dataProvider.compilerArgumentSettings.getPassRsls();
            if (!manualOverride && passRsls) {
                if (passRsls) {
                    // Sets the inherited rslsConfigured flag before the RSL paths are added.
                    rslsConfigured = true;
                    configureRsls(configuration);
                }
            }
            else if (!manualOverride) {
                apiArgs.add("-" + STATIC_LINK_RUNTIME_SHARED_LIBRARIES + "=true");
            }
        }

        configuration.setConfiguration(
                addString(extraString, apiArgs.toArray(new String[apiArgs.size()])));
    }

    /**
     * Scans arguments for specific arguments (API related or others) and stores
     * them in the list or builds up the argument map
     * 
     * @param args The arguments
     * @param apiArgs The list for found arguments
     * @return The argument Map containing all arguments with the format name, value
     *         (always trimmed and without additional - name value)
     */
    public static Map<String, String> createArgumentsMap(List<String> args, List<String> apiArgs) {
        Map<String, String> map = new HashMap<String, String>();
        // Arguments that have no "=" and no leading dash, and are not consumed as values of a
        // preceding dash argument, are dropped from both the map and apiArgs.
        for (int i = 0; i < args.size(); i++) {
            String arg = args.get(i);
            // Arguments containing "=" go into apiArgs verbatim. For the map, "+=" is turned into
            // "=" and the name is split at the first "=" with its leading dashes removed; e.g.
            // "-library-path+=libs" maps library-path to "libs".
            if (arg.contains("=")) {
                apiArgs.add(arg);
                arg = arg.replace("+=", "=");
                int idx = arg.indexOf('=');
                map.put(StringUtil.trimLeadingDashes(arg.substring(0, idx)),
                        arg.substring(idx + 1));
            }
            else if (arg.startsWith("-")) {
                String argName = StringUtil.trimLeadingDashes(arg);
                String value = "";
                String sep = "";
                for (; i + 1 < args.size(); i++) {
                    String currentValue = args.get(i + 1);
                    if (currentValue.startsWith("-")) {
                        break;
                    }
                    value += sep + currentValue;
                    sep = ",";
                }
                // A later argument with the same name replaces the earlier map entry, while
                // apiArgs keeps both.
                map.put(argName, value);
                apiArgs.add(arg + "=" + value);
            }
        }
        return map;
    }

    /**
     * Passes a requested link report target on to the data provider and the configuration.
     */
    private void scanArgumentsForApi(Map<String, String> map, IConfiguration cfg) {
        // The target can come from either "-link-report=file" or "-link-report file".
        String target = map.get(LINK_REPORT);
        if (target != null) {
            dataProvider.linkReport = target;
            cfg.keepLinkReport(target != null);
        }
    }

    /**
     * Adds the source paths of the classpath to the configuration; always returns null.
     */
    private String configureClasspath(IConfiguration configuration) throws CoreException {
        IFlashProject flashProject = getFlashProject();
        IClasspath classpath = getClassPath(flashProject);
        List<File> sourcePaths = new ArrayList<File>();
        List<File> omittedSourcePaths = new ArrayList<File>();
        // Only SOURCE entries are visited here.
        for (Iterator<?> iterator = classpath.iteratorForLauncher(ClasspathEntryType.SOURCE, true); iterator
                .hasNext(); ) {
            String path;
            File file;
            ClasspathEntry entry = (ClasspathEntry) iterator.next();
            path = entry.name;
            // Entry names are resolved as members of the entry's project; a missing or nonexistent
            // member aborts with a ConfigurationException of code 4 naming the path.
            IResource resource = getEntryProject(entry).findMember(path);
            if (resource == null || !resource.exists()) {
                throw new ConfigurationException(4, "Can't configure compiler ... looks like a build path problem with \"" + path + "\".");
            }
            file = resource.getLocation().toFile();
            // Entries marked as shared source are handed to addExternalLibraryPath instead of
            // addSourcePath.
            if (entry.useAsSharedSource) {
                omittedSourcePaths.add(file);
            }
            else {
                sourcePaths.add(file);
            }
            if (file == null || !file.exists()) {
                throw new ConfigurationException(4, "Can't configure compiler ... looks like a build path problem with \"" + path + "\".");
            }
        }
        // Each configuration call is made only when its list is non-empty.
        if (!omittedSourcePaths.isEmpty()) {
            configuration.addExternalLibraryPath(omittedSourcePaths
                    .toArray(new File[omittedSourcePaths.size()]));
        }
        if (!sourcePaths.isEmpty()) {
            configuration.addSourcePath(sourcePaths.toArray(new File[sourcePaths.size()]));
        }
        return null;
    }

    /**
     * For each SDK-based library entry, looks up the SWC and its RSL SWF through the SDK
     * preference and registers the SWC path together with the SWF's file name and an empty string.
     * Non-SDK entries are ignored, a missing SWC throws, and an SWC without an RSL SWF is skipped
     * without error.
     */
    private void configureRsls(IConfiguration configuration) throws CoreException {
        IFlashProject flashProject = getFlashProject();
        IClasspath classpath = getClassPath(flashProject);
        SdkPreference sdkPreference = FDTCorePlugin.getDefault().getSdkPreference();
        for (Iterator<?> iterator = classpath.iteratorForLauncher(ClasspathEntryType.LIB, true); iterator
                .hasNext(); ) {
            ClasspathEntry entry = (ClasspathEntry) iterator.next();
            String entryPath = entry.name;

            // only valid for sdk based paths
            if (entry.sdkBased) {
                IPath relativePath = new Path(entryPath);
                IFlashProject entryFlashProject = getEntryProject(entry).getAdapter(IFlashProject.class);
                IPath path = sdkPreference.getPathToSwc(relativePath, entryFlashProject);
                if (path != null && path.toFile().exists()) {
                    Path swf = sdkPreference.getPathToRslSwfOfSwc(relativePath, entryFlashProject);
                    if (swf != null) {
                        String p = path.toOSString();
                        configuration.addRuntimeSharedLibraryPath(p, new String[] { swf
                                .lastSegment() }, new String[] { "" }
                                );
                    }
                }
                else {
                    throw new ConfigurationException(4, "Can't configure compiler ... looks like a build path problem with \"" + entryPath + "\".");
                }

            }

        }
    }

}

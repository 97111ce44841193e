/*
 * Turns an application launch's compiler settings into an IConfiguration. configure switches
 * debugging on for debug launches, adds source paths, SWC libraries and externs when the settings
 * ask for them, parses the user's arguments into a name-to-value map and a list of name=value
 * strings, and for debug launches chooses between RSLs and static linking. The collected strings
 * are then passed to setConfiguration together with the classpath step's extra string.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IApplicationDataProvider;
import com.mitator.fdt.core.launch.compile.IConfiguration;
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
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

public class ApplicationConfigurator extends
        BuilderConfigurator<ApplicationLaunchConfigurationDataProvider>
        implements IApplicationDataProvider {
	
	/**
	 * Used both bare, as a key of the parsed argument map, and with a leading dash, as the flag
	 * added for static linking.
	 */
	private static final String STATIC_LINK_RUNTIME_SHARED_LIBRARIES = "static-link-runtime-shared-libraries";

    public ApplicationConfigurator(
            ApplicationLaunchConfigurationDataProvider dataProvider) {
        super(dataProvider);

    }

    @Override
    public List<String> getOptions() {
        List<String> res = super.getOptions();
        // The main class goes in as one element, "-- " plus its absolute path, so mainClassFile
        // must be set.
        res.add("-- "
                + dataProvider.mainClassFile.getAbsolutePath());
        return res;
    }

    @Override
    protected void filterArguments(List<String> arguments) {
        super.filterArguments(arguments);
        // Only an element exactly equal to "--" matches; it and everything after it are cut in
        // place through the subList view, e.g. [-debug, --, Main.as] becomes [-debug].
        int index = arguments.indexOf("--");
        if(index > -1){
            arguments.subList(index, arguments.size()).clear();
        }
    }

    protected void configure(IConfiguration configuration, Set<LaunchMode> modes)
            throws CoreException {

        configuration.enableDebugging(modes.contains(LaunchMode.DEBUG), "");
        
        String extraString = null;
        if (dataProvider.compilerArgumentSettings.getPassClasspath())
            extraString = configureClasspath(configuration);
        
        if(dataProvider.compilerArgumentSettings.getPassSwcs())
            configureLibraries(configuration);
        
        if(dataProvider.compilerArgumentSettings.getPassExterns())
        	configureExterns(configuration);
        
        String[] interpretedArguments = getInterpretedArguments(dataProvider.compilerArgumentSettings.getArguments(), modes);
        
        List<String> apiArgs = new ArrayList<String>();
        Map<String, String> argumentsMap = createArgumentsMap(new ArrayList<String>(Arrays.asList(interpretedArguments)), apiArgs);
        scanArgumentsForApi(argumentsMap, configuration);

        // Debug builds use RSLs unless static linking is requested or RSLs are not passed
        if (modes.contains(LaunchMode.DEBUG)) {
        	String staticLinked = argumentsMap.get(STATIC_LINK_RUNTIME_SHARED_LIBRARIES);
			// Only an explicit true counts: "-static-link-runtime-shared-libraries=false" or the
			// flag with no value leaves manualOverride false, so RSLs are still used when passRsls
			// is set.
			boolean manualOverride = staticLinked != null && Boolean.parseBoolean(staticLinked);
        	boolean passRsls = dataProvider.compilerArgumentSettings.getPassRsls();
        	if(!manualOverride && passRsls){
            	if(passRsls){
            		rslsConfigured = true;
            		configureRsls(configuration);
            	}
            } else {
                // Reached when RSLs are not passed or the user set static linking to true; the
                // flag is added only in the first case, since in the second the user's own flag is
                // already in apiArgs.
                if (!manualOverride) {
                	apiArgs.add("-"+STATIC_LINK_RUNTIME_SHARED_LIBRARIES+"=true");
                }
            }
        }
        
        // extraString is always null here, as configureClasspath returns null.
        configuration.setConfiguration(addString(extraString, apiArgs.toArray(new String[apiArgs.size()])));
    }

	/**
	 * Worked example: [-debug=true, -source-path, src, lib, -optimize] yields apiArgs
	 * [-debug=true, -source-path=src,lib, -optimize=] and map entries debug to true, source-path
	 * to src,lib and optimize to empty. A token with no "=" and no leading dash that no flag
	 * consumed is dropped.
	 */
	public static Map<String, String> createArgumentsMap(List<String> args, List<String> apiArgs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < args.size(); i++) {
			String arg = args.get(i);
			if (arg.contains("=")) {
				// apiArgs keeps the token as written, += included; only the map copy is
				// normalized. A repeated name overwrites the earlier map value, but both tokens
				// stay in apiArgs.
				apiArgs.add(arg);
				// Treat += like = so the name and value can be split below.
				arg = arg.replace("+=", "=");
				int idx = arg.indexOf('=');
				map.put(StringUtil.trimLeadingDashes(arg.substring(0, idx)), arg.substring(idx + 1));
			} else if (arg.startsWith("-")) {
				String argName = StringUtil.trimLeadingDashes(arg);
				String value = "";
				String sep = "";
				// Following tokens without a leading dash are joined with commas and consumed by
				// advancing i, so they are not parsed again.
				while ((i + 1) < args.size()) {
					String currentValue = args.get(i + 1);
					if (currentValue.startsWith("-")) {
						break;
					}
					value += sep + currentValue;
					sep = ",";
					i++;
				}
				map.put(argName, value);
				apiArgs.add(arg + "=" + value);
			}
		}
		return map;
	}

	private void scanArgumentsForApi(Map<String, String> map, IConfiguration cfg) {

		// A link-report argument is recorded on the data provider and the configuration is asked
		// to keep the report; without one nothing changes.
		String target = map.get("link-report");
		if (target != null) {
			dataProvider.linkReport = target;
			cfg.keepLinkReport(target != null);
		}

	}

    private String configureClasspath(IConfiguration configuration)
            throws CoreException {
        IFlashProject flashProject = getFlashProject();
        IClasspath classpath = getClassPath(flashProject);

        List<File> sourcePaths = new ArrayList<File>();
		List<File> omittedSourcePaths = new ArrayList<File>();
        Iterator<?> iterator = classpath
                .iteratorForLauncher(ClasspathEntryType.SOURCE, true);
        while (iterator.hasNext()) {
            ClasspathEntry entry = (ClasspathEntry) iterator.next();
            String path = entry.name;
            // Each source entry must resolve to an existing workspace resource, else a
            // ConfigurationException stops configuration.
            IResource resource = getEntryProject(entry).findMember(path);
            if (resource != null && resource.exists()) {
                File file = resource.getLocation().toFile();
				// Shared-source entries go to the external library path rather than the source
				// path.
				if (entry.useAsSharedSource) {
					omittedSourcePaths.add(file);
				} else {
					sourcePaths.add(file);
				}
                if(file == null || !file.exists()){
                	throw new ConfigurationException(IStatus.ERROR, "Can't configure compiler ... looks like a build path problem with \""+path+"\".");
                }
            } else {
                throw new ConfigurationException(IStatus.ERROR, "Can't configure compiler ... looks like a build path problem with \""+path+"\".");
            }
            
        }

        if(!omittedSourcePaths.isEmpty()){
	      	configuration.addExternalLibraryPath(omittedSourcePaths.toArray(new File[omittedSourcePaths.size()]));
        }
        
        if(!sourcePaths.isEmpty()){
        	configuration.addSourcePath(sourcePaths.toArray(new File[sourcePaths.size()]));
        }
        return null;
    }

    private void configureRsls(IConfiguration configuration) throws CoreException {
        IFlashProject flashProject = getFlashProject();
        IClasspath classpath = getClassPath(flashProject);
        SdkPreference sdkPreference = FDTCorePlugin.getDefault().getSdkPreference();

        Iterator<?> iterator = classpath.iteratorForLauncher(
                ClasspathEntryType.LIB, true);
        while (iterator.hasNext()) {
            ClasspathEntry entry = (ClasspathEntry) iterator.next();
            String entryPath = entry.name;

            // Only SDK-based SWC entries become RSLs; a missing SWC throws, while one with no RSL
            // SWF is skipped.
            if (entry.sdkBased) {
                IPath relativePath = new Path(entryPath);
                IFlashProject entryFlashProject = getEntryProject(entry)
                        .getAdapter(IFlashProject.class);
                IPath path = sdkPreference.getPathToSwc(relativePath,
                        entryFlashProject);
                if (path != null && path.toFile().exists()) {
                    Path swf = sdkPreference.getPathToRslSwfOfSwc(
                            relativePath, entryFlashProject);
                    if (swf != null) {
                        String p = path.toOSString();
                        // Only the SWF's file name is passed; ApplicationCompilerRunnable copies
                        // the SDK's RSL SWFs next to the output file when rslsConfigured is set.
                        configuration.addRuntimeSharedLibraryPath(p,
                                new String[] { swf.lastSegment() },
                                new String[] { "" });
                    }
                } else {
                    throw new ConfigurationException(IStatus.ERROR,
                            "Can't configure compiler ... looks like a build path problem with \""
                                    + entryPath + "\".");
                }
            }
        }
    }

}

/*
 * Prepares a compiler builder for one launch and turns launch arguments into compiler command-line
 * arguments. configure sets the output, clears autoOptions and sets the flexlib and, for AIR,
 * configname tokens on the builder's default configuration, then lets the subclass fill it before
 * handing it back. getOptions reads that same configuration, so configure must run first.
 * getInterpretedArguments resolves variables, adds a target player when none is given, rewrites
 * path keys to append form and strips quotes. The protected helpers add externs and libraries from
 * the project's classpath and referenced projects.
 */
package com.mitator.fdt.core.internal.launch.compile.concrete;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.launch.LaunchCorePlugin;
import com.mitator.fdt.core.launch.LaunchCoreUtil;
import com.mitator.fdt.core.launch.LaunchMode;
import com.mitator.fdt.core.launch.compile.IBuilder;
import com.mitator.fdt.core.launch.compile.IConfiguration;
import com.mitator.fdt.core.preferences.ClasspathEntry;
import com.mitator.fdt.core.preferences.ClasspathEntryType;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;
import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashFile;
import com.mitator.fdt.core.resources.IFlashProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

public abstract class BuilderConfigurator<DP extends LaunchConfigurationDataProvider> {

  /**
   * Set by configure and read later by getOptions, which fails if configure has not run.
   */
  protected IConfiguration configuration;
  public DP dataProvider;
  public boolean rslsConfigured = false;

  /**
   * Extra options that are cleared on each configure and placed right after -output in getOptions.
   */
  public List<String> autoOptions = new ArrayList<String>();

  public BuilderConfigurator(DP dataProvider) {
    this.dataProvider = dataProvider;
  }

  public void configure(IBuilder builder, Set<LaunchMode> modes) throws CoreException {
    builder.setOutput(dataProvider.outputFile);
    // Clearing here keeps options from an earlier configure on the same instance from piling up.
    autoOptions.clear();

    configuration = builder.getDefaultConfiguration();
	configuration.setToken("flexlib", dataProvider.flexSdkLocation + File.separator + "frameworks");
	
	if ( dataProvider.runtime == IProjectType.Runtime.AIR ) {
		configuration.setToken("configname", "air");
	}
	
    // The subclass fills the configuration after the tokens are set, so it can rely on them.
    configure(configuration, modes);
    builder.setConfiguration(configuration);
  }

  /**
   * Configures the IConfiguration of the IBuilder
   * 
   * @param configuration
   * @param modes
   * @throws CoreException
   */
  protected abstract void configure(IConfiguration configuration, Set<LaunchMode> modes) throws CoreException;

  /**
   * Builds the option list in a fixed order: the -output option, then autoOptions, then the
   * configuration's own option string split into separate options.
   */
  public List<String> getOptions() {
    List<String> options = new ArrayList<String>();
    options.add("-output " + dataProvider.outputFile.getAbsolutePath());
    options.addAll(autoOptions);
    options.addAll(splitOptions(configuration.getOptions()));
    return options;
  }

  /**
   * Splits one option string at each " -" and puts the dash back on each piece, since split
   * removes it.
   */
  private Collection<? extends String> splitOptions(String options) {
    List<String> result = new ArrayList<String>();

    for (String option : options.split(" -")) {
      option = "-" + option;
      result.add(option.trim());
    }

    return result;
  }

  /**
   * The check for -target-player looks at each entry before its variables are resolved. When no
   * entry has it, "-target-player={playerVersion}" is resolved and put first. Then come the
   * subclass filter, the append rewrite and the quote stripping, in that order.
   */
  protected String[] getInterpretedArguments(List<String> arguments, Set<LaunchMode> modes) {
	  
    arguments = LaunchCoreUtil.trimArguments(arguments);

    boolean playerSet = false;
    for (int i = 0; i < arguments.size(); i++) {
      String lineEntry = arguments.get(i);

      arguments.set(i, dataProvider.resolveUserVariables(lineEntry, modes));

      playerSet = playerSet || lineEntry.contains("-target-player");
    }

    if (!playerSet) {
      arguments.add(0, dataProvider.resolveUserVariables("-target-player={playerVersion}", modes));
    }

    // Filter what is not needed!
    filterArguments(arguments);

    // Normalize append keys for mxmlc
    correctAppendFor(arguments, "-library-path", "-external-library-path", "-source-path", "-include-sources");

    String[] args = arguments.toArray(new String[arguments.size()]);

    correctArgsForSystem(args);

    return args;
  }

  /**
   * Turns a bare key followed by its value, such as "-library-path" then "libs", into the single
   * entry "-library-path+=libs". Any "key=value" entry becomes "key+=value", so the compiler adds
   * to its defaults instead of replacing them. Only the first bare occurrence of each key is
   * merged with its value.
   */
  private void correctAppendFor(List<String> arguments, String... keys) {
    for (String key : keys) {
      int indexOf = arguments.indexOf(key);
      // The key must not be the last entry, or there would be no value to merge.
      if ((indexOf != -1) && (indexOf < arguments.size() - 1)) {
        // copy path and remove key
        String argValue = arguments.get(indexOf + 1);
        arguments.set(indexOf, key + "+=" + argValue);
        arguments.remove(indexOf + 1);
      }
      // if the argument is set multiple times ...
      for (int j = 0; j < arguments.size(); j++) {
        String arg = arguments.get(j);
        if (arg.startsWith(key + "=")) {
          String correctedArg = arg.replaceFirst("=", "+=");
          arguments.set(j, correctedArg);
        }
      }
    }
  }

  /**
   * Strips double quotes from dash options other than -define, so -title="My App" becomes
   * -title=My App. Entries without a leading dash, and all -define options, keep their quotes.
   */
  private void correctArgsForSystem(String[] arguments) {
    for (int i = 0; i < arguments.length; i++) {
      boolean special = true;
      if (arguments[i].startsWith("-"))
        special = arguments[i].startsWith("-define");
      if (!special) {
        // strip quotes from options other than -define
        arguments[i] = arguments[i].replace("\"", "");
      }
    }
  }

  protected void filterArguments(List<String> arguments) {
    // template method for subclasses to replace the arguments with custom
    // decisions
  }

  /**
   * Configure the External classes in the IConfiguration
   * 
   * @param configuration
   * @throws CoreException
   */
  protected void configureExterns(IConfiguration configuration) throws CoreException {
    // The excluded files of every referenced build-tree project are sorted into SWC files and
    // class names. SWC files go to the external library path and class names to externs, so they
    // are left out of the output.
    List<String> mastersToExclude = new ArrayList<String>();
    List<File> swcsToExclude = new ArrayList<File>();

    for (IProject p : getFlashProject().getOrderedReferencedBuildTreeProjects(false)) {
      for (IFile f : ProjectExportResourceUpdater.INSTANCE.getExcludedFiles(p)) {

        if ("swc".equals(f.getFileExtension()))
          swcsToExclude.add(f.getLocation().toFile());
        else {
          // Files that do not adapt to IFlashFile are skipped without a message.
          IFlashFile ff = f.getAdapter(IFlashFile.class);
          if (ff != null)
            mastersToExclude.add(ff.getPackageAndTypeName());
        }
      }
    }

    if (!mastersToExclude.isEmpty())
      configuration.addExterns(mastersToExclude.toArray(new String[mastersToExclude.size()]));

    if (!swcsToExclude.isEmpty())
      configuration.addExternalLibraryPath(swcsToExclude.toArray(new File[swcsToExclude.size()]));

  }

  /**
   * Configure the Libraries in the IConfiguration
   * 
   * @param configuration
   * @throws CoreException
   */
  protected void configureLibraries(IConfiguration configuration) throws CoreException {

    // Resolves each LIB entry of the classpath to a file on disk. SDK-based entries are looked up
    // through the SDK preference for the entry's own project, and other entries through the
    // workspace resource. An entry that cannot be found, or whose file does not exist, stops
    // configuration with a ConfigurationException that names the entry.
    IFlashProject flashProject = getFlashProject();
    IClasspath classpath = getClassPath(flashProject);

    boolean partial = true;
    Iterator<?> iterator;

    SdkPreference sdkPreference = FDTCorePlugin.getDefault().getSdkPreference();

    List<File> libraries = new ArrayList<File>();
    List<File> omittedlibraries = new ArrayList<File>();

    iterator = classpath.iteratorForLauncher(ClasspathEntryType.LIB, partial);

    while (iterator.hasNext()) {
      ClasspathEntry entry = (ClasspathEntry) iterator.next();
      String entryPath = entry.name;
      IProject entryProject = getEntryProject(entry);
      IResource resource = entryProject.findMember(entryPath);
      IPath path = null;

      if (entry.sdkBased) {
        path = sdkPreference.getPathToSwc(new Path(entry.name),
            entryProject.getAdapter(IFlashProject.class));
      } else {
        if (resource == null) {
          throw new ConfigurationException(IStatus.ERROR, "Can't configure compiler ... looks like a build path problem with \""
              + entryPath + "\".");
        } else {
          path = resource.getLocation();
        }
      }

      if (path == null || !path.toFile().exists()) {
        throw new ConfigurationException(IStatus.ERROR, "Can't configure compiler ... looks like a build path problem with \""
            + entryPath + "\".");
      }

      libraries.add(path.toFile());
      // Shared-source libraries go on the library path and also on the external library path.
      if (entry.useAsSharedSource) {
        omittedlibraries.add(path.toFile());
      }
    }

    if (!libraries.isEmpty()) {
      configuration.addLibraryPath(libraries.toArray(new File[libraries.size()]));
    }
    if (!omittedlibraries.isEmpty()) {
      configuration.addExternalLibraryPath(omittedlibraries.toArray(new File[omittedlibraries.size()]));
    }
  }

  /**
   * get the ClassPath of a Flash project
   * 
   * @param flashProject
   * @return
   */
  protected IClasspath getClassPath(IFlashProject flashProject) {
    return flashProject.getServiceFactory().getClasspath();
  }

  /**
   * Convert the project to flashProject instance
   * 
   * @return
   */
  protected IFlashProject getFlashProject() {
    return dataProvider.project.getAdapter(IFlashProject.class);
  }

  /**
   * replace user variables in a given argument
   * 
   * @param arguments
   * @param project
   * @return
   */
  protected String resolveUserVariables(String arguments, IProject project) {
    // Replaces {project}, {flexSDK} and {playerVersion} with the project location, the data
    // provider's SDK location and the Flash project's player version. getInterpretedArguments uses
    // the data provider's own resolver, not this method.
    String project_loc = project.getLocation().toString();

    String result = arguments.replace("{project}", project_loc);

    String sdk = dataProvider.flexSdkLocation;
    result = result.replace("{flexSDK}", sdk);

    IFlashProject flashProject = project.getAdapter(IFlashProject.class);

    String targetVersion = flashProject.getPlayerVersion();
    result = result.replace("{playerVersion}", targetVersion);
    return result;
  }

  public void setFlexSdkLocation(String flexSdkLocation) {
    this.dataProvider.flexSdkLocation = flexSdkLocation;

  }

  public File getOutputFile() {
    return dataProvider.outputFile;
  }

  public IProject getProject() {
    return dataProvider.project;
  }

  public String getFlexSdkLocation() {
    return dataProvider.flexSdkLocation;
  }

  public File getTempFile() {
    // The name is built from the config name and the output file's name without its ending, so
    // each configuration and output gets its own file in the compiler temp directory.
    String name = dataProvider.configName + "_" + PathUtil.removeFileEnding(dataProvider.outputFile.getName()) + ".compilerData";

    return new File(LaunchCorePlugin.getDefault().getCompilerTempFileDirectory(), name);
  }

  /**
   * Returns a new array with string placed first, so "a" and ["b", "c"] give ["a", "b", "c"]. A
   * null string returns the input array itself.
   */
  protected String[] addString(String string, String[] interpretedArguments) {
    if (string == null) {
      return interpretedArguments;
    }

    String[] args = new String[interpretedArguments.length + 1];
    int i = 0;
    args[i++] = string;
    for (String arg : interpretedArguments) {
      args[i++] = arg;
    }
    return args;
  }

  /**
   * Appends the absolute paths to the prefix, joined by commas, with no separator after the
   * prefix: "-source-path=" with /a and /b gives "-source-path=/a,/b". An empty list returns the
   * prefix unchanged.
   */
  protected String combineToParameter(String parameterString, List<File> paths) {
    String sep = "";
    for (File sp : paths) {
      parameterString += sep + sp.getAbsolutePath();

      sep = ",";
    }
    return parameterString;
  }

  protected IProject getEntryProject(ClasspathEntry entry) {
    return FDTCorePlugin.getWorkspace().getRoot().getProject(entry.projectName);
  }

}

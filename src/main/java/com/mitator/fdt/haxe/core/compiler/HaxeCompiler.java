/*
 * Builds and runs one haxe compiler process for a project. Callers set up switches, source files,
 * an optional hxml file, a types xml target and the working directory through setters, then call
 * execute. getProcessBuilder assembles the command line and environment from that state. execute
 * starts the process and hands its streams to the ICompilerOutputParser given at construction. A
 * missing compiler executable is reported through that parser's noOutput rather than as an
 * exception.
 */
package com.mitator.fdt.haxe.core.compiler;

import com.mitator.fdt.haxe.core.HaxeProject;
import com.mitator.fdt.haxe.core.sdkprefs.HaxeSDKPreferences;
import com.mitator.fdt.haxe.core.sdkprefs.NekoVMPreferences;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Convenience wrapper for command line compiler
 */
public class HaxeCompiler {

    private final HaxeProject haxeProject;
    private final ICompilerOutputParser outputParser;

    /**
     * Switches are emitted in the order they were added, before the types xml, hxml and source
     * file arguments.
     */
    private final List<ICompilerSwitch> compilerSwitches = new LinkedList<ICompilerSwitch>();
    private final List<IPath> sourceFiles = new LinkedList<IPath>();

    /**
     * Read only by getClassPaths and its getter; building the command line does not consult it.
     */
    private boolean excludeStandardLibrary = false;
    private boolean traceCommandLine = false;
    /**
     * When this is set and no override directory is given, the project's shadow directory for this
     * path becomes the working directory.
     */
    private IPath shadowSourcePath = null;

    private File overrideWorkingDir = null;

    private File hxmlFile = null;

    private File typesXml = null;

    public static final String SWITCH_CLASSPATH = "-cp";
    public static final String SWITCH_TYPES_XML = "-xml";
    public static final String SWITCH_MAIN_CLASS = "-main";
    public static final String SWITCH_DEBUG = "-debug";
    public static final String SWITCH_SWF_VERSION = "-swf-version";
    public static final String SWITCH_SWF_HEADER = "-swf-header";
    /**
     * Separates compiler calls in an hxml file; HXMLParserFormatter splits on it when parsing and
     * writes it when formatting.
     */
    public static final String SWITCH_NEXT = "--next";

    private static final String ENVVAR_HAXE_LIBRARY_PATH = "HAXE_LIBRARY_PATH";
    private static final String STANDARD_LIBRARY_DIRNAME = "std";

    public HaxeCompiler(HaxeProject haxeProject,
            ICompilerOutputParser outputParser) {
        // Checked only when assertions are enabled. Otherwise nulls are stored and fail later.
        assert haxeProject != null && outputParser != null;

        this.haxeProject = haxeProject;
        this.outputParser = outputParser;
    }

    private ProcessBuilder getProcessBuilder() throws IOException,
            CoreException {
        File sdkDir = haxeProject.getSDK();
        File executable = HaxeSDKPreferences.getHaxeCompilerExecutable(sdkDir);
        List<String> commandLine = new LinkedList<String>();
        // Returning null here makes execute return false without starting any process.
        if (!executable.isFile()) {
            outputParser.noOutput("Missing compiler executable: "
                    + executable.getAbsolutePath());
            return null;
        }
        commandLine.add(executable.getAbsolutePath());

        // Argument order is: executable, each switch's strings, -xml and its file, the hxml file,
        // then the source files.
        for (ICompilerSwitch compilerSwitch : compilerSwitches) {
            for (String string : compilerSwitch.getSwitches()) {
                commandLine.add(string);
            }
        }

        if (typesXml != null) {
            commandLine.add(SWITCH_TYPES_XML);
            commandLine.add(typesXml.toString());
        }

        if (hxmlFile != null) {
            commandLine.add(hxmlFile.toString());
        }

        for (IPath sourceFile : sourceFiles) {
            commandLine.add(sourceFile.toString());
        }

        // Working directory precedence is the override directory, then the shadow directory for
        // shadowSourcePath, then the project's own location.
        final File workingDir;
        if (overrideWorkingDir != null) {
            workingDir = overrideWorkingDir;
        } else {
            workingDir = shadowSourcePath != null ? haxeProject
                    .getShadowDir(shadowSourcePath) : haxeProject.getProject()
                    .getLocation().toFile();
        }
        ProcessBuilder builder = new ProcessBuilder(commandLine);
        builder.directory(workingDir);
        Map<String, String> environment = builder.environment();

        // The library path is set before the SDK and Neko setups run on the same map, so any value
        // they write for this key replaces it.
        environment.put(ENVVAR_HAXE_LIBRARY_PATH, getStandardLibraryPath(sdkDir));
        setupHaxeEnvironment(environment, sdkDir);
        setupNekoEnvironment(environment);

        // Debug aid: prints the space-joined command, the directory and the library path to
        // standard output. Arguments containing spaces are not quoted in this printout.
        if (traceCommandLine) {
            StringBuilder buff = new StringBuilder();
            boolean first = true;
            for (String segment : commandLine) {
                if (!first) {
                    buff.append(' ');
                }
                buff.append(segment);
                first = false;
            }
            System.out.println("EXECUTING CMD:\n" + buff.toString());
            System.out.println("IN DIR:\n" + workingDir.getAbsolutePath());
            System.out.println(ENVVAR_HAXE_LIBRARY_PATH + "="
                    + getStandardLibraryPath(sdkDir));
        }

        return builder;
    }

    private void setupHaxeEnvironment(Map<String, String> environment,
            File sdkDir) {
        HaxeSDKPreferences prefs = new HaxeSDKPreferences();
        prefs.setupLauncherEnvironment(environment, sdkDir);
    }

    private void setupNekoEnvironment(Map<String, String> environment) {
        NekoVMPreferences neko = new NekoVMPreferences();
        File nekoDir = neko.getDefaultDir();
        // Neko setup is skipped when no default directory is configured or when it is not a
        // directory.
        if (nekoDir == null || !nekoDir.isDirectory()) {
            return;
        }
        neko.setupLauncherEnvironment(environment, nekoDir);
    }

    private String getStandardLibraryPath(File sdkDir) {
        return new File(sdkDir, STANDARD_LIBRARY_DIRNAME).toString();
    }

    protected List<File> getClassPaths(File sdkDir) {
        List<File> paths = new LinkedList<File>();
        // Returns the SDK's std directory unless excludeStandardLibrary is true, in which case the
        // list is empty.
        if (!excludeStandardLibrary) {
            paths.add(new File(sdkDir, STANDARD_LIBRARY_DIRNAME));
        }
        return paths;
    }

    public boolean execute() throws IOException, CoreException,
            InterruptedException {
        ProcessBuilder processBuilder = getProcessBuilder();
        if (processBuilder != null) {
            // The process streams go to the parser before waitFor is called.
            Process process = processBuilder.start();
            if (process != null) {
                if (outputParser != null) {
                    outputParser.consumeStreams(process);
                }
                process.waitFor();
                // True means the process was started and has ended. Its exit code is not read, so
                // a failed compile also returns true.
                return true;
            }
        }
        return false;
    }

    public boolean isExcludeStandardLibrary() {
        return excludeStandardLibrary;
    }

    public IPath getShadowSourcePath() {
        return shadowSourcePath;
    }

    public void setShadowSourcePath(IPath shadowSourcePath) {
        this.shadowSourcePath = shadowSourcePath;
    }

    public boolean isTraceCommandLine() {
        return traceCommandLine;
    }

    public void setTraceCommandLine(boolean traceCommandLine) {
        this.traceCommandLine = traceCommandLine;
    }

    public void addCompilerSwitch(ICompilerSwitch compilerSwitch) {
        compilerSwitches.add(compilerSwitch);
    }

    public void addSourceFile(IPath sourceFile) {
        sourceFiles.add(sourceFile);
    }

    public File getOverrideWorkingDir() {
        return overrideWorkingDir;
    }

    public void setOverrideWorkingDir(File overrideWorkingDir) {
        this.overrideWorkingDir = overrideWorkingDir;
    }

    public File getHXML() {
        return hxmlFile;
    }

    public void setHXML(File file) {
        // Echoes the chosen file to standard output on every call.
        System.out.println("HXML:" + file);
        this.hxmlFile = file;
    }

    public File getTypesXml() {
        return typesXml;
    }

    public void setTypesXml(File typesXml) {
        this.typesXml = typesXml;
    }

}

/*
 * Holds the settings for one haxe compiler invocation, as parsed from or written to one hxml
 * section. These cover class paths, extra arguments, class names, main class, output type and
 * file, SWF version and header, and a debug flag. Lists keep insertion order and allow duplicates.
 * clone and makeAbsolute build separate copies, and makeAbsolute also resolves class paths against
 * a project.
 */
package com.mitator.fdt.haxe.core.compiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class HaxeCompilerCall implements Cloneable {
    /**
     * makeAbsolute resolves these through the project's folders into file-system locations.
     */
    private final List<IPath> classPaths = new LinkedList<IPath>();

    /**
     * Whole lines the parser did not recognise; the formatter writes them back verbatim.
     */
    private final List<String> extraArgs = new LinkedList<String>();

    private final List<String> classNames = new LinkedList<String>();

    private String mainClass;
    private HaxeOutputType outputType;
    private IPath outputFile;

    private String swfVersion;

    private SwfHeader swfHeader;

    private boolean debug;

    public HaxeCompilerCall() {
        super();
    }

    public void addClassPath(IPath path) {
        classPaths.add(path);
    }

    public void removeClassPath(IPath path) {
        // List.remove removes only the first equal entry when there are duplicates.
        classPaths.remove(path);
    }

    public void clearClassPaths() {
        classPaths.clear();
    }

    public List<IPath> getClassPaths() {
        // Returns a read-only view that shows later changes to this call, not a snapshot.
        return Collections.unmodifiableList(classPaths);
    }

    public void addExtraArg(String line) {
        extraArgs.add(line);
    }

    public void removeExtraArg(String line) {
        extraArgs.remove(line);
    }

    public List<String> getExtraArgs() {
        return Collections.unmodifiableList(extraArgs);
    }

    public void clearExtraArgs() {
        extraArgs.clear();
    }

    public void addClassName(String className) {
        classNames.add(className);
    }

    public void removeClassName(String className) {
        classNames.remove(className);
    }

    public List<String> getClassNames() {
        return Collections.unmodifiableList(classNames);
    }

    public void clearClassNames() {
        classNames.clear();
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public void setOutputType(HaxeOutputType outputType) {
        this.outputType = outputType;
    }

    public HaxeOutputType getOutputType() {
        return outputType;
    }

    public void setOutputFile(IPath path) {
        this.outputFile = path;
    }

    public IPath getOutputFile() {
        return outputFile;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getSwfVersion() {
        return swfVersion;
    }

    public void setSwfVersion(String value) {
        swfVersion = value;
    }

    public SwfHeader getSwfHeader() {
        return swfHeader;
    }

    public void setSwfHeader(SwfHeader swfHeader) {
        this.swfHeader = swfHeader;
    }

    @Override
    public HaxeCompilerCall clone() {
        HaxeCompilerCall copy = new HaxeCompilerCall();
        // The lists are copied so they change independently, but the paths and the SwfHeader
        // inside them are the same object references.
        copy.classPaths.addAll(classPaths);
        copy.extraArgs.addAll(extraArgs);
        copy.classNames.addAll(classNames);
        copy.mainClass = mainClass;
        copy.outputType = outputType;
        copy.outputFile = outputFile;
        copy.debug = debug;
        copy.swfVersion = swfVersion;
        copy.swfHeader = swfHeader;
        return copy;
    }
    
    public HaxeCompilerCall makeAbsolute(IProject project) {
        HaxeCompilerCall copy = new HaxeCompilerCall();
        // Same as clone except for class paths, which are replaced by their resolved locations.
        copy.classPaths.addAll(getClassPathLocations(project));
        copy.extraArgs.addAll(extraArgs);
        copy.classNames.addAll(classNames);
        copy.mainClass = mainClass;
        copy.outputType = outputType;
        copy.outputFile = outputFile;
        copy.debug = debug;
        copy.swfVersion = swfVersion;
        copy.swfHeader = swfHeader;
        return copy;
    }

    public List<IPath> getClassPathLocations(IProject project) {
        List<IPath> result = new ArrayList<IPath>();
        for (IPath cp : classPaths) {
            result.add(getLocation(project, cp));
        }
        return result;
    }

    private IPath getLocation(IProject project, IPath cp) {
        // With a null project the path is returned unchanged. Otherwise it is looked up as a
        // folder of the project and that folder's file-system location is returned, printing each
        // mapping to standard output.
        IFolder folder = project == null ? null : project.getFolder(cp);
        System.out.println(cp + " -- " + folder);
        return project == null ? cp : folder.getLocation();
    }
}

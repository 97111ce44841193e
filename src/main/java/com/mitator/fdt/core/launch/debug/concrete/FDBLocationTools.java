package com.mitator.fdt.core.launch.debug.concrete;

import com.mitator.fdt.core.launch.debug.IFDBSourceLocation;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Diverse Hilfsfunktionen
 * 
 * 
 */
public class FDBLocationTools {
    /**
     * Erzeugt ein IFile aus einem Pfad
     * 
     * @param absoluteSourcePath
     *            Absoluter Pfad mit System-Trennzeichen
     * @return File, null wenn nicht innerhalb der Eclipse-Workbench oder in
     *         einem nicht referenzierten Projekt liegt.
     */
    public static IFile getFileFromAbsoluteSourcePath(IProject project, String absoluteSourcePath) {
	IPath ipath = Path.fromOSString(absoluteSourcePath);
	IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	// A path outside the workspace gives null, which is returned as it is.
	IFile file = root.getFileForLocation(ipath);
	if (file != null) {
	    IProject foundFileInProject = file.getProject();
	    // A file in another project is accepted only if that project is in this project's
	    // referenced build tree.
	    if (!foundFileInProject.equals(project)) {
		IFlashProject fp = project.getAdapter(IFlashProject.class);
		if (!fp.getOrderedReferencedBuildTreeProjects(false).contains(foundFileInProject)) {
		    return null;
		}
	    }
	}
	return file;
    }

    /**
     * Erzeugt ein IFile aus einer SourceLocation
     * 
     * @param location
     * @return File, kann null sein
     */
    public static IFile getFileFromLocation(IProject project, IFDBSourceLocation location) {
	// A null location or a location without a source path gives null.
	if (location != null) {
	    String path = location.getAbsoluteSourcePath();
	    if (path == null) {
		return null;
	    }
	    return getFileFromAbsoluteSourcePath(project, path);
	}
	return null;
    }

    /**
     * Vergleicht zwei SourceLocations
     * 
     * @param value
     * @param old
     * @return True, wenn gleich
     */
    public static boolean equal(IFDBSourceLocation value, IFDBSourceLocation old) {
	if (value == old) {
	    return true;
	}
	if (value == null) {
	    return false;
	}
	if (old == null) {
	    return false;
	}
	// Only the line number and the source name are compared; two null names count as equal.
	if (value.getLineNumber() == old.getLineNumber()) {
	    if (value.getSourceName() == null) {
		if (old.getSourceName() == null) {
		    return true;
		}
		return false;
	    }
	    if (value.getSourceName().equals(old.getSourceName())) {
		return true;
	    }
	}
	return false;
    }
}

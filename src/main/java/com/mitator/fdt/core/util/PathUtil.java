/*
 * Static helpers turn path strings into platform form, quoting them when needed, and map between
 * workspace resources and paths. getDotRelativePathTo and getAbsolutePathUsing are a pair: one
 * makes an absolute path relative to a base, climbing with "../" segments, and the other appends a
 * relative path to a base; both return an empty path for input they cannot handle.
 */
package com.mitator.fdt.core.util;

import java.io.File;
import java.net.URI;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Static methods for path transformations.
 * 
 */
public class PathUtil {

	private static Pattern CYRILLIC_CHARS = Pattern.compile("[А-я]");

	public static String fixPathSeparators(String path) {
		String result = path;
		result = result.replace('/', File.separatorChar).replace('\\', File.separatorChar);
		return result;
	}

	public static String convertPathToOSString(String path) {
		String result = path;
		result = result.replace('/', File.separatorChar).replace('\\', File.separatorChar);
		// Quotes only unquoted paths holding whitespace or a Cyrillic letter; on Windows, "C:/My
		// Docs" becomes "C:\My Docs" in double quotes.
		if (!result.startsWith("\"") && (Pattern.compile("\\s").matcher(result).find() || CYRILLIC_CHARS.matcher(result).find())) {
			result = '"' + result + '"';
		}
		return result;
	}

	public static IPath getResourcePath(IResource resource) {
		return resource.getFullPath().removeFirstSegments(ResourcesPlugin.getWorkspace().getRoot().getFullPath().segmentCount());
	}

	public static IFile getFile(IPath path) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(path);
	}

	public static IFolder getFolder(IPath path) {
		return ResourcesPlugin.getWorkspace().getRoot().getFolder(path);
	}

	public static IProject getProject(IPath path) {
		// The cast fails with a ClassCastException if the member at the path is not a project.
		return (IProject) ResourcesPlugin.getWorkspace().getRoot().findMember(path);
	}

	// workspace location test ...

	public static boolean areEqualInWorkspaceOrOnDisk(IResource r1, IResource r2) {
		if (r1 == null || r2 == null)
			return false;
		if (r1.equals(r2)) {
			return true;
		}
		// Distinct resources still count as equal when both resolve to the same location URI; a
		// resource with no location compares false.
		URI r1Location = r1.getLocationURI();
		URI r2Location = r2.getLocationURI();
		if (r1Location == null || r2Location == null)
			return false;

		return r1Location.equals(r2Location);
	}

	public static IPath getAbsolutePathUsing(IPath dotRelativePath, IPath dotBase) {

		if (!dotBase.isAbsolute() || dotBase.isEmpty())
			return new Path("");
		if (dotRelativePath.isAbsolute() || dotRelativePath.isEmpty())
			return new Path("");

		return dotBase.append(dotRelativePath);
	}

	public static IPath getDotRelativePathTo(IPath absolutePath, IPath dotBase) {

		if (!dotBase.isAbsolute() || dotBase.isEmpty() || absolutePath.isEmpty())
			return new Path("");

		if (dotBase.isPrefixOf(absolutePath))
			return absolutePath.makeRelativeTo(dotBase);

		// With base /a/b/c and path /a/x, one segment matches, so two "../" segments precede x,
		// giving ../../x.
		int ms = dotBase.matchingFirstSegments(absolutePath);
		int dotsCount = dotBase.segmentCount() - ms;
		IPath newBase = dotBase.uptoSegment(ms);
		IPath rp = new Path("");
		for (int i = 0; i < dotsCount; i++) {
			rp = rp.append("../");
		}
		return rp.append(absolutePath.makeRelativeTo(newBase));
	}
}

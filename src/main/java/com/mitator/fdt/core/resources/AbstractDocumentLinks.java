/*
 * Stores and looks up two kinds of URL per SWC library, an ASDoc link and a source link, each in
 * its own preference node. Subclasses supply the storage through the abstract putPreference and
 * getPreference. IFile arguments are turned into keys by joining the workspace path segments with
 * dots. The String overloads use the given key unchanged.
 */
package com.mitator.fdt.core.resources;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public abstract class AbstractDocumentLinks {

	public static final String ASDOC_PREFERENCES = "com.mitator.fdt.ui.asDoc";

	public static final String SOURCE_LINK_PREFERENCES = "com.mitator.fdt.ui.sourceLocation";

	protected final IFlashProject flashProject;

	public AbstractDocumentLinks(IFlashProject flashProjectAdapter) {
		this.flashProject = flashProjectAdapter;
	}


	/**
	 * The key is derived from the file's workspace path, e.g. /proj/libs/a.swc becomes
	 * "proj.libs.a.swc".
	 */
	public void addASDocLink(IFile swcFile, String asDocURL) {
		putPreference(swcFile, asDocURL, ASDOC_PREFERENCES);
	}

	/**
	 * The string is used as the key unchanged, so it must already be in the dotted form to match
	 * links stored through the IFile overload.
	 */
	public void addASDocLink(String swcFile, String asDocURL) {
		putPreference(swcFile, asDocURL, ASDOC_PREFERENCES);
	}

	public void addSourceLink(String swcFile, String sourceUrl) {
		putPreference(swcFile, sourceUrl, SOURCE_LINK_PREFERENCES);
	}

	protected abstract void putPreference(String swcKey, String value, String nodeName);

	private void putPreference(IFile swcFile, String value, String nodeName) {

		String path = convertPathToString(swcFile.getFullPath());
		putPreference(path, value, nodeName);
	}

	public String getASDocLink(IFile swcFile) {
		return getPreference(swcFile, ASDOC_PREFERENCES);
	}

	public String getASDocLink(String swcFile) {
		return getPreference(swcFile, ASDOC_PREFERENCES);
	}

	public String getSourceLink(String swcPath) {
		return getPreference(swcPath, SOURCE_LINK_PREFERENCES);
	}

	private String getPreference(IFile swcFile, String nodeName) {
		String swcKey = getKeyForSWC(swcFile);
		return getPreference(swcKey, nodeName);
	}

	protected abstract String getPreference(String swcKey, String nodeName);

	/**
	 * Relies on getPreference returning an empty string, not null, when no link is stored.
	 */
	public boolean hasASDocLink(IFile swcFile) {
		String asDocLink = getASDocLink(swcFile);
		return !asDocLink.equals("");
	}

	public boolean hasSourceLink(String swcPath) {
		return !getSourceLink(swcPath).equals("");
	}

	private String getKeyForSWC(IFile swcFile) {
		IPath fullPath = swcFile.getFullPath();
		return convertPathToString(fullPath);
	}

	/**
	 * Segments are joined with "." and no leading separator; a path with no segments gives an
	 * empty key.
	 */
	private String convertPathToString(IPath fullPath) {
		StringBuffer buffer = new StringBuffer();
		String[] segments = fullPath.segments();
		for (int i = 0; i < segments.length; i++) {
			String segment = segments[i];
			buffer.append(segment);
			if (i != segments.length - 1) {
				buffer.append(".");
			}
		}
		return buffer.toString();
	}

	protected IProject getProject() {
		return flashProject.getProject();
	}
}

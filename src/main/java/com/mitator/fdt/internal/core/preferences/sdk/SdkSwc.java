package com.mitator.fdt.internal.core.preferences.sdk;

import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.core.preferences.sdk.SdkPreference;

import java.io.File;
import java.net.URI;

import org.eclipse.core.runtime.IPath;

/**
 * One SWC of an SDK: its path relative to the SDK root, its file, and the AsDoc and source
 * locations attached to it.
 */
public class SdkSwc implements ISdkSwc {

	private final IPath relativePath;

	private File path;

	private URI asDocLocation;

	private File sourceLocation;

	public SdkSwc(IPath relativePath, File path, URI asDocLocation, File sourceLocation) {
		this.relativePath = relativePath;
		this.path = path;
		this.asDocLocation = asDocLocation;
		this.sourceLocation = sourceLocation;
	}

	public File getPath() {
		return path;
	}

	public URI getAsDocLocation() {
		return asDocLocation;
	}

	public File getSourceLocation() {
		return sourceLocation;
	}

	public void setAsDocLocation(URI asDocLocation) {
		this.asDocLocation = asDocLocation;
	}

	public void setSourceLocation(File sourceLocation) {
		this.sourceLocation = sourceLocation;
	}

	public void setPath(File file) {
		this.path = file;
	}

	/**
	 * The file name, e.g. "framework.swc".
	 */
	public String getName() {
		return relativePath.lastSegment();
	}

	public IPath getRelativePath() {
		return relativePath;
	}

	/**
	 * The player-version specific global SWCs (frameworks/libs/player/&lt;version&gt;/playerglobal.swc)
	 * are special: the project's player version picks one of them.
	 */
	public boolean isSpecialSwc() {
		return SdkPreference.isPathOfSpecialSwc(relativePath.toString());
	}

	@Override
	public String toString() {
		return relativePath.toString();
	}

}

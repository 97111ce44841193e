/*
 * Read-only view of one project type definition loaded from an XML file. Its fields are
 * package-private and filled in by ProjectTypeReader, which creates the instance. The getters
 * return the stored objects as they are, so the lists and the player set are not copied.
 */
package com.mitator.fdt.internal.core.preferences.projectType;

import com.mitator.fdt.core.ICompilerArgumentSettings;
import com.mitator.fdt.core.PlatformType;
import com.mitator.fdt.core.preferences.projectType.IProjectType;
import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

public class ProjectType implements IProjectType {

	String name;
	String description;
	List<ISdkVersionRange> sdkVersionRanges;
	List<String> relativeSwcPaths;
	PlatformType platformType;
	Runtime runtime;
	EnumSet<Player> compatiblePlayers;
	/**
	 * Set by the reader only for a player marked as default; it stays null when none is, and the
	 * last one read wins when several are.
	 */
	Player defaultPlayer;
	ICompilerArgumentSettings compilerArgumentSettings;
	/**
	 * Source file the type was read from, as given to the reader.
	 */
	File file;
	
	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public List<ISdkVersionRange> getCompatibleSdkVersionRanges() {
		return sdkVersionRanges;
	}

	public List<String> getRelativeSwcPaths() {
		return relativeSwcPaths;
	}

	public PlatformType getPlatformType() {
		return platformType;
	}

	public Runtime getRuntime() {
		return runtime;
	}

	public EnumSet<Player> getCompatiblePlayers() {
		return compatiblePlayers;
	}

	public Player getDefaultPlayer() {
		return defaultPlayer;
	}

	public ICompilerArgumentSettings getCompilerArgumentSettings() {
		return compilerArgumentSettings;
	}

	public File getFile() {
		return file;
	}
	
}

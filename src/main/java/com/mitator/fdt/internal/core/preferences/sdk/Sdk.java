package com.mitator.fdt.internal.core.preferences.sdk;

import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.ISdkSwc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * An SDK folder known by name, with its version, its SWCs and the state its last check gave.
 */
public class Sdk implements ISdk {

	private String name;

	private final String version;

	private File path;

	private final List<ISdkSwc> swcs = new ArrayList<ISdkSwc>();

	private State state = State.NONE;

	private String airVersion;

	private boolean airVersionRead;

	public Sdk(String name, String version, File path) {
		this.name = name;
		this.version = version;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public File getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(File path) {
		this.path = path;
		airVersionRead = false;
	}

	public State getState() {
		return state;
	}

	/**
	 * The live list; callers add and remove SWCs on it.
	 */
	public List<ISdkSwc> getSwcs() {
		return swcs;
	}

	/**
	 * The SWC with this SDK relative path, or null.
	 */
	public ISdkSwc getSwc(IPath path) {
		for (ISdkSwc swc : swcs) {
			if (swc.getRelativePath().equals(path)) {
				return swc;
			}
		}
		return null;
	}

	public void setErrorState(State error) {
		state = error;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The AIR version the SDK folder declares, read once per path; null when it has none.
	 */
	public String getAirVersion() {
		if (!airVersionRead) {
			airVersion = path == null ? null : new SdkScanner().getAirVersionForPath(path);
			airVersionRead = true;
		}
		return airVersion;
	}

	@Override
	public String toString() {
		return name;
	}

}

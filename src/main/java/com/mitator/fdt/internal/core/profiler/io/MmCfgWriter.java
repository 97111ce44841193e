/*
 * Edits mm.cfg so that it preloads the bundled profiler agent SWF along with the host and port the
 * agent reports to. The file sits in the user's home directory or in a custom directory set in the
 * profiler preferences. readConfig loads the file into the inherited buffer, configure swaps any
 * PreloadSWF line for a new one and saves, and reset strips that line again. reset only works
 * after configure, because it removes the exact line that configure kept in param.
 */
package com.mitator.fdt.internal.core.profiler.io;

import com.mitator.fdt.core.launch.CfgWriter;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Configures mm.cfg to preload the profiler agent SWF.
 */
public class MmCfgWriter extends CfgWriter {

	File mmCfg;

	/**
	 * The exact line written by the last configure call; reset removes every copy of this value.
	 */
	private String param;

	public MmCfgWriter() throws IOException {
		this(mmCfgPath(), "mm.cfg");
	}

	/**
	 * Returns the directory of mm.cfg: the user.home system property when the mmCfgLocation
	 * preference is "local" or unset, otherwise the mmCfgCustomPath preference, which is an empty
	 * string when unset.
	 */
	private static String mmCfgPath() {
		IEclipsePreferences preferences = new InstanceScope().getNode("com.mitator.fdt.core.profiler");
		String mmCfgLocal = "local";
		String mmCfgLocation = preferences.get("com.mitator.fdt.core.profiler.mmCfgLocation", mmCfgLocal);
		if (mmCfgLocal.equals(mmCfgLocation)) {
			return System.getProperty("user.home");
		} else {
			return preferences.get("com.mitator.fdt.core.profiler.mmCfgCustomPath", "");
		}
	}

	public MmCfgWriter(String userHome, String fileName) {
		super();
		mmCfg = new File(userHome, fileName);
	}

	public void readConfig() throws IOException {
		readBufferFrom(mmCfg);
	}

	public String configure(String host, int port) throws IOException {
		String path = new File(getAbsoluteAgentSWFPath()).getAbsolutePath();
		String profilerPrefix = "PreloadSWF=";
		// Drops every earlier PreloadSWF line, so at most one preload entry is left in the buffer.
		removeLinesWithPrefix(profilerPrefix);
		// For example "PreloadSWF=/agent/ProfilerAgent.swf?host=localhost&port=9999".
		param = profilerPrefix + path + "?host=" + host + "&port=" + port;
		if (paramIndex(param) == -1) {
			buffer.add(param);
			saveBufferTo(mmCfg);
		}
		return param;
	}

	public static String getAgentSWFParentPath() throws IOException {
		return new File(getAbsoluteAgentSWFPath()).getParentFile().getAbsolutePath() + File.separator;
	}

	public static String getAbsoluteAgentSWFPath() throws IOException {
		// FileLocator.resolve turns the bundle resource URL into a platform URL, and only its path
		// part is returned.
		URL url = FileLocator.resolve(getURLToAgentSWF());
		return url.getPath();
	}

	private static URL getURLToAgentSWF() throws IOException {
		// The resource is looked up relative to this class's package, and a missing resource
		// becomes an IOException.
		URL url = MmCfgWriter.class.getResource("ProfilerAgent.swf");
		if (url == null) {
			throw new IOException("Could not find ProfilerAgent.swf");
		}
		return url;
	}

	private void removeLinesWithPrefix(String profilerPrefix) {
		for (int i = 0; i < buffer.size(); i++) {
			String line = buffer.get(i);
			if (line.startsWith(profilerPrefix)) {
				buffer.remove(line);
				// Step back so that the line which shifted into slot i is checked as well.
				i--;
			}
		}
	}

	public void reset() throws IOException {
		// remove returns true while a copy is found, so all copies of param are gone before the
		// buffer is saved.
		while (buffer.remove(param)) {
		}
		saveBufferTo(mmCfg);
	}

	public String getMmCfgPath() {
		return mmCfg.getAbsolutePath();
	}

}

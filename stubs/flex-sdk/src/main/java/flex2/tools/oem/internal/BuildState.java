// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * What one successful build used and produced: the sources (with their definitions), the
 * libraries and the source-path folders with the time stamps of their files, and the main
 * settings. It answers whether anything changed since, and can be saved and loaded.
 */
public class BuildState {

	/** Source file path to its definitions. */
	public final Map<String, List<String>> sources = new LinkedHashMap<String, List<String>>();

	/** Source file path to its source name (path relative to the source-path root). */
	public final Map<String, String> sourceNames = new LinkedHashMap<String, String>();

	/** Every file the build depends on (sources, referenced files, libraries) with its time stamp. */
	public final Map<String, Long> stamps = new LinkedHashMap<String, Long>();

	/** Source-path folders; a new source file in them also counts as a change. */
	public final List<String> sourcePath = new ArrayList<String>();

	public final List<String> libraries = new ArrayList<String>();

	public final Map<String, String> settings = new LinkedHashMap<String, String>();

	public String configuration = "";

	public long buildTime;

	public void stamp(File file) {
		stamps.put(file.getAbsolutePath(), file.exists() ? file.lastModified() : -1L);
	}

	/**
	 * Whether a file the build depended on changed, vanished or appeared (a new ActionScript or
	 * MXML file in a source-path folder).
	 */
	public boolean contentUpdated() {
		for (Map.Entry<String, Long> e : stamps.entrySet()) {
			File f = new File(e.getKey());
			long now = f.exists() ? f.lastModified() : -1L;
			if (now != e.getValue().longValue()) {
				return true;
			}
		}
		for (String root : sourcePath) {
			if (hasNewSource(new File(root))) {
				return true;
			}
		}
		return false;
	}

	private boolean hasNewSource(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (hasNewSource(f)) {
					return true;
				}
			} else if ((f.getName().endsWith(".as") || f.getName().endsWith(".mxml"))
					&& !stamps.containsKey(f.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Records every ActionScript and MXML file below the source-path folders, so that changing
	 * any of them counts as a change of the build's content.
	 */
	public void stampSourcePath(List<File> roots) {
		for (File root : roots) {
			sourcePath.add(root.getAbsolutePath());
			stampTree(root);
		}
	}

	private void stampTree(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				stampTree(f);
			} else if (f.getName().endsWith(".as") || f.getName().endsWith(".mxml")) {
				stamp(f);
			}
		}
	}

	public void save(OutputStream out) throws IOException {
		Properties p = new Properties();
		p.setProperty("buildTime", String.valueOf(buildTime));
		p.setProperty("configuration", configuration);
		int i = 0;
		for (Map.Entry<String, List<String>> e : sources.entrySet()) {
			p.setProperty("source." + i, e.getKey());
			p.setProperty("source." + i + ".name", sourceNames.containsKey(e.getKey()) ? sourceNames.get(e.getKey()) : "");
			p.setProperty("source." + i + ".defs", join(e.getValue()));
			i++;
		}
		i = 0;
		for (Map.Entry<String, Long> e : stamps.entrySet()) {
			p.setProperty("stamp." + i, e.getKey());
			p.setProperty("stamp." + i + ".time", String.valueOf(e.getValue()));
			i++;
		}
		p.setProperty("sourcePath", join(sourcePath));
		p.setProperty("libraries", join(libraries));
		for (Map.Entry<String, String> e : settings.entrySet()) {
			p.setProperty("setting." + e.getKey(), e.getValue());
		}
		p.store(out, "stand-in compiler build state");
		out.flush();
	}

	public static BuildState load(InputStream in) throws IOException {
		Properties p = new Properties();
		p.load(in);
		BuildState s = new BuildState();
		s.buildTime = Long.parseLong(p.getProperty("buildTime", "0"));
		s.configuration = p.getProperty("configuration", "");
		for (int i = 0; p.getProperty("source." + i) != null; i++) {
			String path = p.getProperty("source." + i);
			s.sources.put(path, split(p.getProperty("source." + i + ".defs", "")));
			s.sourceNames.put(path, p.getProperty("source." + i + ".name", ""));
		}
		for (int i = 0; p.getProperty("stamp." + i) != null; i++) {
			s.stamps.put(p.getProperty("stamp." + i), Long.valueOf(p.getProperty("stamp." + i + ".time", "-1")));
		}
		s.sourcePath.addAll(split(p.getProperty("sourcePath", "")));
		s.libraries.addAll(split(p.getProperty("libraries", "")));
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("setting.")) {
				s.settings.put(key.substring("setting.".length()), p.getProperty(key));
			}
		}
		return s;
	}

	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			if (sb.length() > 0) {
				sb.append(File.pathSeparatorChar);
			}
			sb.append(v);
		}
		return sb.toString();
	}

	private static List<String> split(String value) {
		if (value.length() == 0) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(value.split(File.pathSeparator)));
	}
}

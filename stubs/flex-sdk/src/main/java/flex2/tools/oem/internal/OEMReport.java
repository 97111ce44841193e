// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import flex2.tools.oem.Report;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Report of a stand-in build. Everything is in frame 1; the stand-in knows no dependencies
 * between sources.
 */
public class OEMReport implements Report {

	private final BuildState state;

	public OEMReport(BuildState state) {
		this.state = state;
	}

	public String[] getSourceNames(Object report) {
		return state.sources.keySet().toArray(new String[0]);
	}

	public String[] getAssetNames(Object report) {
		return assets().toArray(new String[0]);
	}

	public String[] getAssetNames(int frame) {
		return frame == 1 ? getAssetNames(COMPILER) : new String[0];
	}

	private List<String> assets() {
		List<String> result = new ArrayList<String>();
		for (String path : state.stamps.keySet()) {
			if (!state.sources.containsKey(path) && !state.libraries.contains(path) && !path.endsWith(".as")
					&& !path.endsWith(".mxml")) {
				result.add(path);
			}
		}
		return result;
	}

	public String[] getLibraryNames(Object report) {
		return state.libraries.toArray(new String[0]);
	}

	public String[] getResourceBundleNames() {
		return new String[0];
	}

	public String[] getDefinitionNames(String sourceName) {
		List<String> defs = state.sources.get(sourceName);
		if (defs == null) {
			for (Map.Entry<String, String> e : state.sourceNames.entrySet()) {
				if (e.getValue().equals(sourceName)) {
					defs = state.sources.get(e.getKey());
				}
			}
		}
		return defs == null ? new String[0] : defs.toArray(new String[0]);
	}

	public String[] getDefinitionNames(int frame) {
		if (frame != 1) {
			return new String[0];
		}
		List<String> result = new ArrayList<String>();
		for (List<String> defs : state.sources.values()) {
			result.addAll(defs);
		}
		return result.toArray(new String[0]);
	}

	public String getLocation(String definition) {
		for (Map.Entry<String, List<String>> e : state.sources.entrySet()) {
			if (e.getValue().contains(definition)) {
				return e.getKey();
			}
		}
		return null;
	}

	public String[] getPrerequisites(String sourceName) {
		return new String[0];
	}

	public String[] getDependencies(String sourceName) {
		return new String[0];
	}

	/**
	 * The link report: one script per source with its definitions.
	 */
	public long writeLinkReport(Writer output) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<report>\n  <scripts>\n");
		for (Map.Entry<String, List<String>> e : state.sources.entrySet()) {
			Long stamp = state.stamps.get(e.getKey());
			sb.append("    <script name=\"").append(xml(e.getKey())).append("\" mod=\"").append(stamp == null ? 0 : stamp)
					.append("\">\n");
			for (String def : e.getValue()) {
				sb.append("      <def id=\"").append(xml(def)).append("\" />\n");
			}
			sb.append("    </script>\n");
		}
		sb.append("  </scripts>\n  <external-defs>\n  </external-defs>\n</report>\n");
		output.write(sb.toString());
		output.flush();
		return sb.length();
	}

	/**
	 * The options of the build in configuration-file form.
	 */
	public long writeConfigurationReport(Writer output) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<flex-config>\n");
		for (Map.Entry<String, String> e : state.settings.entrySet()) {
			sb.append("  <").append(e.getKey()).append('>').append(xml(e.getValue())).append("</").append(e.getKey())
					.append(">\n");
		}
		sb.append("  <!-- options: ").append(xml(state.configuration)).append(" -->\n");
		sb.append("</flex-config>\n");
		output.write(sb.toString());
		output.flush();
		return sb.length();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("--", "- -");
	}

	private int setting(String name, int def) {
		String v = state.settings.get(name);
		try {
			return v == null ? def : Settings.parseNumber(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int getBackgroundColor() {
		return setting("default-background-color", 0x869CA7);
	}

	public String getPageTitle() {
		String title = state.settings.get("title");
		return title == null ? "" : title;
	}

	public int getDefaultWidth() {
		return setting("width", 500);
	}

	public int getDefaultHeight() {
		return setting("height", 375);
	}

	public int getWidth() {
		return getDefaultWidth();
	}

	public int getHeight() {
		return getDefaultHeight();
	}

	public double getWidthPercent() {
		return 0;
	}

	public double getHeightPercent() {
		return 0;
	}

	public String getCompilerVersion() {
		return CompilerVersion.VERSION;
	}

	public int getFrameCount() {
		return 1;
	}

	public boolean contentUpdated() {
		return state.contentUpdated();
	}
}

// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The effective options of one build: the SDK defaults with every option applied on top, in
 * order. List options are replaced by "=" and extended by "+=".
 */
public class Settings {

	private static final Set<String> LIST_OPTIONS = new HashSet<String>(Arrays.asList("source-path",
			"library-path", "external-library-path", "include-libraries", "include-sources", "include-classes",
			"externs", "include-file", "runtime-shared-libraries", "runtime-shared-library-path", "theme",
			"locale", "load-config", "load-externs", "keep-as3-metadata", "fonts.managers", "include-namespaces",
			"namespaces.namespace", "frames.frame", "define", "license", "include-lookup-only"));

	private static final Set<String> KNOWN_OPTIONS = new HashSet<String>(Arrays.asList("accessibility",
			"actionscript-file-encoding", "advanced-telemetry", "allow-source-path-overlap", "as3", "benchmark",
			"compatibility-version", "compute-digest", "context-root", "contributor", "creator", "date", "debug",
			"debug-password", "default-background-color", "default-frame-rate", "default-script-limits",
			"default-size", "defaults-css-url", "description", "directory", "dump-config", "enable-runtime-design-layers",
			"es", "fonts.advanced-anti-aliasing", "fonts.flash-type", "fonts.languages.language-range",
			"fonts.local-fonts-snapshot", "fonts.max-cached-fonts", "fonts.max-glyphs-per-face", "generate-frame-loader",
			"headless-server", "incremental", "inline", "isolate-styles", "keep-all-type-selectors",
			"keep-generated-actionscript", "keep-generated-signatures", "language", "link-report", "mobile",
			"omit-trace-statements", "optimize", "output", "preloader", "publisher", "raw-metadata", "remove-dead-code",
			"report-invalid-styles-as-warnings", "services", "show-actionscript-warnings", "show-binding-warnings",
			"show-deprecation-warnings", "show-invalid-css-property-warnings", "show-shadowed-device-font-warnings",
			"show-unused-type-selector-warnings", "size-report", "static-link-runtime-shared-libraries", "strict",
			"swf-version", "target-player", "title", "tools-locale", "use-network", "use-resource-bundle-metadata",
			"verbose-stacktraces", "verify-digests", "warnings", "keep-link-report", "keep-configuration-report"));

	public final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

	/** Names of options this compiler does not know, in the order they came. */
	public final List<String> unknown = new ArrayList<String>();

	public Settings() {
		set("default-size", "500", "375");
		set("default-frame-rate", "24");
		set("default-background-color", "0x869CA7");
		set("target-player", "11.1.0");
		set("use-network", "true");
		set("debug", "false");
		set("actionscript-file-encoding", "UTF-8");
		set("default-script-limits", "1000", "60");
	}

	private void set(String name, String... v) {
		values.put(name, new ArrayList<String>(Arrays.asList(v)));
	}

	/**
	 * The canonical name: "compiler.source-path" and "sp" both give "source-path".
	 */
	public static String canonical(String name) {
		String n = name.trim();
		for (String prefix : new String[] { "compiler.", "metadata.", "runtime-shared-library-settings." }) {
			if (n.startsWith(prefix)) {
				n = n.substring(prefix.length());
			}
		}
		if (n.equals("l")) {
			return "library-path";
		}
		if (n.equals("el")) {
			return "external-library-path";
		}
		if (n.equals("sp")) {
			return "source-path";
		}
		if (n.equals("o")) {
			return "output";
		}
		if (n.equals("rsl")) {
			return "runtime-shared-libraries";
		}
		return n;
	}

	public static boolean isKnown(String canonicalName) {
		return KNOWN_OPTIONS.contains(canonicalName) || LIST_OPTIONS.contains(canonicalName)
				|| canonicalName.startsWith("warn-") || canonicalName.startsWith("frames.")
				|| canonicalName.startsWith("namespaces.") || canonicalName.startsWith("fonts.");
	}

	public void apply(Option option) {
		String name = canonical(option.name);
		if (!isKnown(name) && !unknown.contains(name)) {
			unknown.add(name);
		}
		List<String> current = values.get(name);
		if (option.append && current != null) {
			current.addAll(option.values);
		} else {
			values.put(name, new ArrayList<String>(option.values));
		}
	}

	public List<String> list(String name) {
		List<String> v = values.get(name);
		return v == null ? new ArrayList<String>() : v;
	}

	public String first(String name, String def) {
		List<String> v = values.get(name);
		return v == null || v.isEmpty() ? def : v.get(0);
	}

	public boolean flag(String name, boolean def) {
		String v = first(name, null);
		return v == null ? def : Boolean.parseBoolean(v.trim());
	}

	/**
	 * The n-th value as a number; "0x" and "#" prefixes mean hexadecimal.
	 * 
	 * @throws NumberFormatException
	 *             for values that are no numbers
	 */
	public int number(String name, int index, int def) {
		List<String> v = values.get(name);
		if (v == null || v.size() <= index) {
			return def;
		}
		return parseNumber(v.get(index));
	}

	public static int parseNumber(String text) {
		String t = text.trim();
		if (t.startsWith("0x") || t.startsWith("0X")) {
			return (int) Long.parseLong(t.substring(2), 16);
		}
		if (t.startsWith("#")) {
			return (int) Long.parseLong(t.substring(1), 16);
		}
		return Integer.parseInt(t);
	}

	public int width() {
		return number("default-size", 0, 500);
	}

	public int height() {
		return number("default-size", 1, 375);
	}

	public float frameRate() {
		return Float.parseFloat(first("default-frame-rate", "24"));
	}

	public int backgroundColor() {
		return number("default-background-color", 0, 0x869CA7) & 0xFFFFFF;
	}

	public boolean debug() {
		return flag("debug", false);
	}

	/**
	 * The SWF version: the swf-version option, else the one the target player reads.
	 */
	public int swfVersion() {
		String explicit = first("swf-version", null);
		if (explicit != null) {
			return parseNumber(explicit);
		}
		return swfVersionFor(first("target-player", "11.1.0"));
	}

	/**
	 * Flash Player 9 reads SWF 9, 10.0 and 10.1 read SWF 10, 10.2 reads 11, 10.3 reads 12, 11.0
	 * reads 13 and each later 11.x one more; 12 reads 23 and each later major one more.
	 */
	public static int swfVersionFor(String targetPlayer) {
		String[] parts = targetPlayer.trim().split("\\.");
		int major = Integer.parseInt(parts[0]);
		int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		if (major < 10) {
			return major;
		}
		if (major == 10) {
			return minor <= 1 ? 10 : 9 + minor;
		}
		if (major == 11) {
			return 13 + minor;
		}
		return 23 + (major - 12);
	}
}

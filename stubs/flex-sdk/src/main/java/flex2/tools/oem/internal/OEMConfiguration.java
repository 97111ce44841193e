// Part of the stand-in for the Flex SDK compiler (not served anywhere).
package flex2.tools.oem.internal;

import flex2.tools.oem.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in compiler's configuration. Every call is kept as an option in command-line form;
 * {@link #resolve(List)} turns the SDK's configuration file (frameworks/&lt;configname&gt;-config.xml)
 * and these options, in order, into the settings of a build. Tokens such as ${flexlib} are
 * replaced in all values.
 */
public class OEMConfiguration implements Configuration, Cloneable {

	private List<Option> options = new ArrayList<Option>();

	private Map<String, String> tokens = new LinkedHashMap<String, String>();

	public OEMConfiguration(File sdkFrameworks) {
		if (sdkFrameworks != null) {
			tokens.put("flexlib", sdkFrameworks.getAbsolutePath());
		}
		tokens.put("configname", "flex");
	}

	/**
	 * The frameworks folder of the SDK that holds this compiler: the jar lies in &lt;sdk&gt;/lib.
	 */
	public static File findSdkFrameworks() {
		try {
			File jar = new File(OEMConfiguration.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			File sdk = jar.isFile() ? jar.getParentFile().getParentFile() : null;
			if (sdk != null && new File(sdk, "frameworks").isDirectory()) {
				return new File(sdk, "frameworks");
			}
		} catch (Exception e) {
			// no code source: no SDK defaults
		}
		return null;
	}

	public OEMConfiguration copy() {
		try {
			OEMConfiguration c = (OEMConfiguration) super.clone();
			c.options = new ArrayList<Option>(options);
			c.tokens = new LinkedHashMap<String, String>(tokens);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<Option> getOptionList() {
		return options;
	}

	public String getToken(String key) {
		return tokens.get(key);
	}

	/**
	 * The settings of a build. Problems with configuration files are added to the list.
	 */
	public Settings resolve(List<String> problems) {
		Settings settings = new Settings();
		String flexlib = tokens.get("flexlib");
		if (flexlib != null) {
			File sdkConfig = new File(flexlib, tokens.get("configname") + "-config.xml");
			if (sdkConfig.isFile()) {
				applyFile(settings, sdkConfig, problems);
			}
		}
		for (Option option : options) {
			applyOption(settings, option, problems);
		}
		return settings;
	}

	private void applyOption(Settings settings, Option option, List<String> problems) {
		List<String> values = new ArrayList<String>();
		for (String v : option.values) {
			values.add(replaceTokens(v));
		}
		Option resolved = new Option(option.name, values, option.append);
		if (Settings.canonical(option.name).equals("load-config")) {
			for (String v : values) {
				applyFile(settings, new File(v), problems);
			}
		}
		settings.apply(resolved);
	}

	private void applyFile(Settings settings, File file, List<String> problems) {
		if (!file.isFile()) {
			problems.add("unable to open configuration file '" + file + "'");
			return;
		}
		try {
			for (Option option : ConfigFileReader.read(file)) {
				applyOption(settings, option, problems);
			}
		} catch (IOException e) {
			problems.add(e.getMessage());
		}
	}

	public String replaceTokens(String value) {
		String result = value;
		for (Map.Entry<String, String> token : tokens.entrySet()) {
			result = result.replace("${" + token.getKey() + "}", token.getValue());
		}
		return result;
	}


	private void add(String name, boolean append, File[] files) {
		List<String> values = new ArrayList<String>();
		if (files != null) {
			for (File f : files) {
				values.add(f.getAbsolutePath());
			}
		}
		options.add(new Option(name, values, append));
	}

	private void add(String name, boolean append, String... values) {
		options.add(new Option(name, values == null ? new ArrayList<String>() : Arrays.asList(values), append));
	}

	public void enableAccessibility(boolean flag) {
		add("accessibility", false, String.valueOf(flag));
	}

	public void setActionScriptFileEncoding(String enc) {
		add("actionscript-file-encoding", false, enc);
	}

	public void allowSourcePathOverlap(boolean flag) {
		add("allow-source-path-overlap", false, String.valueOf(flag));
	}

	public void useActionScript3(boolean flag) {
		add("as3", false, String.valueOf(flag));
	}

	public void setContextRoot(String contextRoot) {
		add("context-root", false, contextRoot);
	}

	public void enableDebugging(boolean flag, String debugPassword) {
		add("debug", false, String.valueOf(flag));
		if (debugPassword != null && debugPassword.length() > 0) {
			add("debug-password", false, debugPassword);
		}
	}

	public void setDefaultCSS(File url) {
		add("defaults-css-url", false, url.getAbsolutePath());
	}

	public void useECMAScript(boolean flag) {
		add("es", false, String.valueOf(flag));
	}

	public void setExternalLibraryPath(File[] path) {
		add("external-library-path", false, path);
	}

	public void addExternalLibraryPath(File[] path) {
		add("external-library-path", true, path);
	}

	public void setFontLanguageRange(String unicodeRange, String fontName) {
		add("fonts.languages.language-range", true, fontName, unicodeRange);
	}

	public void setLocalFontSnapshot(File snapshot) {
		add("fonts.local-fonts-snapshot", false, snapshot.getAbsolutePath());
	}

	public void setFontManagers(String[] managers) {
		add("fonts.managers", false, managers);
	}

	public void addFontManagers(String[] managers) {
		add("fonts.managers", true, managers);
	}

	public void setMaximumCachedFonts(int n) {
		add("fonts.max-cached-fonts", false, String.valueOf(n));
	}

	public void setMaximumGlyphsPerFace(int n) {
		add("fonts.max-glyphs-per-face", false, String.valueOf(n));
	}

	public void useHeadlessServer(boolean flag) {
		add("headless-server", false, String.valueOf(flag));
	}

	public void setActionScriptMetadata(String[] names) {
		add("keep-as3-metadata", false, names);
	}

	public void addActionScriptMetadata(String[] names) {
		add("keep-as3-metadata", true, names);
	}

	public void keepAllTypeSelectors(boolean flag) {
		add("keep-all-type-selectors", false, String.valueOf(flag));
	}

	public void keepCompilerGeneratedActionScript(boolean flag) {
		add("keep-generated-actionscript", false, String.valueOf(flag));
	}

	public void keepLinkReport(boolean flag) {
		add("keep-link-report", false, String.valueOf(flag));
	}

	public void keepConfigurationReport(boolean flag) {
		add("keep-configuration-report", false, String.valueOf(flag));
	}

	public void includeLibraries(File[] libs) {
		add("include-libraries", true, libs);
	}

	public void setLibraryPath(File[] library) {
		add("library-path", false, library);
	}

	public void addLibraryPath(File[] library) {
		add("library-path", true, library);
	}

	public void setLocale(String[] locales) {
		add("locale", false, locales);
	}

	public void setLocale(Locale locale) {
		add("locale", false, locale.toString());
	}

	public void setComponentManifest(String namespace, File manifest) {
		add("namespaces.namespace", true, namespace, manifest.getAbsolutePath());
	}

	public void optimize(boolean flag) {
		add("optimize", false, String.valueOf(flag));
	}

	public void setServiceConfiguration(File file) {
		add("services", false, file.getAbsolutePath());
	}

	public void showActionScriptWarnings(boolean show) {
		add("show-actionscript-warnings", false, String.valueOf(show));
	}

	public void showBindingWarnings(boolean show) {
		add("show-binding-warnings", false, String.valueOf(show));
	}

	public void showDeprecationWarnings(boolean show) {
		add("show-deprecation-warnings", false, String.valueOf(show));
	}

	public void showShadowedDeviceFontWarnings(boolean show) {
		add("show-shadowed-device-font-warnings", false, String.valueOf(show));
	}

	public void showUnusedTypeSelectorWarnings(boolean show) {
		add("show-unused-type-selector-warnings", false, String.valueOf(show));
	}

	public void setSourcePath(File[] path) {
		add("source-path", false, path);
	}

	public void addSourcePath(File[] path) {
		add("source-path", true, path);
	}

	public void enableStrictChecking(boolean flag) {
		add("strict", false, String.valueOf(flag));
	}

	public void setTheme(File[] theme) {
		add("theme", false, theme);
	}

	public void addTheme(File[] theme) {
		add("theme", true, theme);
	}

	public void useResourceBundleMetaData(boolean flag) {
		add("use-resource-bundle-metadata", false, String.valueOf(flag));
	}

	public void enableVerboseStacktraces(boolean flag) {
		add("verbose-stacktraces", false, String.valueOf(flag));
	}

	public void enableFlashType(boolean flag) {
		add("fonts.flash-type", false, String.valueOf(flag));
	}

	public void enableAdvancedAntiAliasing(boolean flag) {
		add("fonts.advanced-anti-aliasing", false, String.valueOf(flag));
	}

	/**
	 * The warning code goes into the option name as a number (code 3 gives warn-3), whereas the
	 * SDK's OEMConfiguration maps each WARN_ constant to its named option, such as
	 * warn-array-tostring-changes.
	 */
	public void checkActionScriptWarning(int warning, boolean value) {
		add("warn-" + warning, false, String.valueOf(value));
	}

	public void setDefaultBackgroundColor(int color) {
		add("default-background-color", false, String.format("0x%06X", color & 0xFFFFFF));
	}

	public void setDefaultFrameRate(int rate) {
		add("default-frame-rate", false, String.valueOf(rate));
	}

	public void setDefaultScriptLimits(int maxRecursionDepth, int maxExecutionTime) {
		add("default-script-limits", false, String.valueOf(maxRecursionDepth), String.valueOf(maxExecutionTime));
	}

	public void setDefaultSize(int width, int height) {
		add("default-size", false, String.valueOf(width), String.valueOf(height));
	}

	public void setExterns(String[] symbols) {
		add("externs", false, symbols);
	}

	public void addExterns(String[] symbols) {
		add("externs", true, symbols);
	}

	public void setConfiguration(File file) {
		add("load-config", false, file.getAbsolutePath());
	}

	public void addConfiguration(File file) {
		add("load-config", true, file.getAbsolutePath());
	}

	/**
	 * Command-line arguments such as "-default-size=550,400" or "-library-path+=libs". A value
	 * given as the next argument ("-title", "My App") is joined to its option; other text that
	 * is no option is ignored.
	 */
	public void setConfiguration(String[] args) {
		if (args == null) {
			return;
		}
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg == null) {
				continue;
			}
			Option option = Option.parse(arg);
			if (option == null) {
				continue;
			}
			if (arg.indexOf('=') == -1 && i + 1 < args.length && args[i + 1] != null
					&& !args[i + 1].trim().startsWith("-")) {
				List<String> values = new ArrayList<String>();
				while (i + 1 < args.length && args[i + 1] != null && !args[i + 1].trim().startsWith("-")) {
					values.addAll(Option.splitValues(args[++i].trim()));
				}
				option = new Option(option.name, values, false);
			}
			options.add(option);
		}
	}

	public void setExterns(File[] files) {
		add("load-externs", false, files);
	}

	public void addExterns(File[] files) {
		add("load-externs", true, files);
	}

	public void setFrameLabel(String label, String[] symbol) {
		List<String> values = new ArrayList<String>();
		values.add(label);
		values.addAll(Arrays.asList(symbol));
		options.add(new Option("frames.frame", values, true));
	}

	public void setIncludes(String[] symbols) {
		add("include-classes", false, symbols);
	}

	public void addIncludes(String[] symbols) {
		add("include-classes", true, symbols);
	}

	public void setLicense(String product, String serialNumber) {
		add("license", true, product, serialNumber);
	}

	public void setSWFMetaData(int field, Object value) {
		String text = String.valueOf(value);
		if ((field & CONTRIBUTOR) != 0) {
			add("contributor", false, text);
		}
		if ((field & CREATOR) != 0) {
			add("creator", false, text);
		}
		if ((field & DATE) != 0) {
			add("date", false, text);
		}
		if ((field & DESCRIPTION) != 0) {
			add("description", false, text);
		}
		if ((field & TITLE) != 0) {
			add("title", false, text);
		}
		if ((field & LANGUAGE) != 0) {
			add("language", false, text);
		}
		if ((field & PUBLISHER) != 0) {
			add("publisher", false, text);
		}
	}

	public void setSWFMetaData(String configText) {
		add("raw-metadata", false, configText);
	}

	public void setRuntimeSharedLibraries(String[] urls) {
		add("runtime-shared-libraries", false, urls);
	}

	public void addRuntimeSharedLibraries(String[] urls) {
		add("runtime-shared-libraries", true, urls);
	}

	public void useNetwork(boolean flag) {
		add("use-network", false, String.valueOf(flag));
	}

	public void setToken(String key, String value) {
		tokens.put(key, value);
	}

	public void setTargetPlayer(int major, int minor, int revision) {
		add("target-player", false, major + "." + minor + "." + revision);
	}

	public void setCompatibilityVersion(int major, int minor, int revision) {
		add("compatibility-version", false, major + "." + minor + "." + revision);
	}

	public void setRuntimeSharedLibraryPath(String path, String[] domains, String[] rsls) {
		options.add(new Option("runtime-shared-library-path", rslValues(path, domains, rsls), false));
	}

	public void addRuntimeSharedLibraryPath(String path, String[] domains, String[] rsls) {
		options.add(new Option("runtime-shared-library-path", rslValues(path, domains, rsls), true));
	}

	private List<String> rslValues(String path, String[] urls, String[] policies) {
		List<String> values = new ArrayList<String>();
		values.add(path);
		for (int i = 0; urls != null && i < urls.length; i++) {
			values.add(urls[i]);
			values.add(policies != null && i < policies.length ? policies[i] : "");
		}
		return values;
	}

	public void enableDigestVerification(boolean flag) {
		add("verify-digests", false, String.valueOf(flag));
	}

	public void enableDigestComputation(boolean flag) {
		add("compute-digest", false, String.valueOf(flag));
	}

	public void addDefineDirective(String fully, String value) {
		add("define", true, fully, value);
	}

	public void setDefineDirective(String[] qualifiedName, String[] value) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; qualifiedName != null && i < qualifiedName.length; i++) {
			values.add(qualifiedName[i]);
			values.add(value != null && i < value.length ? value[i] : "");
		}
		options.add(new Option("define", values, false));
	}

	/**
	 * The options in command-line form, each starting with " -".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Option option : options) {
			sb.append(' ').append(option.toString());
		}
		return sb.toString();
	}
}

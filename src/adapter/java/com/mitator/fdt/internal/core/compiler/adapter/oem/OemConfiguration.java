/*
 * Wraps one SDK Configuration and forwards every setter unchanged to it, so any checks on values,
 * null or ranges are left to the SDK. OemBuilder hands out a new wrapper on each getConfiguration
 * call and unwraps this field in setConfiguration. Two wrappers of the same builder therefore
 * write to one shared SDK configuration. getOptions is the only method that reshapes a result,
 * turning the SDK's text form into option pieces.
 */
package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IConfiguration;

import flex2.tools.oem.Configuration;

import java.io.File;
import java.util.Locale;

/**
 * The options of one SDK builder. Every setting is handed to the SDK's configuration as it is.
 */
public class OemConfiguration implements IConfiguration {

	/**
	 * Package-private so that OemBuilder.setConfiguration can pass the SDK object back to its
	 * builder without a cast to the getter.
	 */
	final Configuration configuration;

	/**
	 * Keeps no state besides the SDK object, so every setting made through this wrapper is visible
	 * through any other wrapper of the same configuration.
	 */
	public OemConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void enableAccessibility(boolean flag) {
		configuration.enableAccessibility(flag);
	}

	public void setActionScriptFileEncoding(String enc) {
		configuration.setActionScriptFileEncoding(enc);
	}

	public void allowSourcePathOverlap(boolean flag) {
		configuration.allowSourcePathOverlap(flag);
	}

	public void useActionScript3(boolean flag) {
		configuration.useActionScript3(flag);
	}

	public void setContextRoot(String contextRoot) {
		configuration.setContextRoot(contextRoot);
	}

	/**
	 * The host goes to the SDK together with the flag even when the flag is false.
	 */
	public void enableDebugging(boolean flag, String host) {
		configuration.enableDebugging(flag, host);
	}

	public void setDefaultCSS(File url) {
		configuration.setDefaultCSS(url);
	}

	public void useECMAScript(boolean flag) {
		configuration.useECMAScript(flag);
	}

	/**
	 * This set method and the add method below reach different SDK methods; how replacing differs
	 * from appending is decided by the SDK alone.
	 */
	public void setExternalLibraryPath(File[] path) {
		configuration.setExternalLibraryPath(path);
	}

	public void addExternalLibraryPath(File[] path) {
		configuration.addExternalLibraryPath(path);
	}

	public void setFontLanguageRange(String unicodeRange, String fontName) {
		configuration.setFontLanguageRange(unicodeRange, fontName);
	}

	public void setLocalFontSnapshot(File snapshot) {
		configuration.setLocalFontSnapshot(snapshot);
	}

	public void setFontManagers(String[] managers) {
		configuration.setFontManagers(managers);
	}

	public void addFontManagers(String[] managers) {
		configuration.addFontManagers(managers);
	}

	public void setMaximumCachedFonts(int n) {
		configuration.setMaximumCachedFonts(n);
	}

	public void setMaximumGlyphsPerFace(int n) {
		configuration.setMaximumGlyphsPerFace(n);
	}

	public void useHeadlessServer(boolean flag) {
		configuration.useHeadlessServer(flag);
	}

	public void setActionScriptMetadata(String[] names) {
		configuration.setActionScriptMetadata(names);
	}

	public void addActionScriptMetadata(String[] names) {
		configuration.addActionScriptMetadata(names);
	}

	public void keepAllTypeSelectors(boolean flag) {
		configuration.keepAllTypeSelectors(flag);
	}

	public void keepCompilerGeneratedActionScript(boolean flag) {
		configuration.keepCompilerGeneratedActionScript(flag);
	}

	public void keepLinkReport(boolean flag) {
		configuration.keepLinkReport(flag);
	}

	public void keepConfigurationReport(boolean flag) {
		configuration.keepConfigurationReport(flag);
	}

	public void includeLibraries(File[] libs) {
		configuration.includeLibraries(libs);
	}

	public void setLibraryPath(File[] library) {
		configuration.setLibraryPath(library);
	}

	public void addLibraryPath(File[] library) {
		configuration.addLibraryPath(library);
	}

	/**
	 * Overloaded with the Locale form below; Java picks by the argument's static type, so a bare
	 * null literal does not compile and needs a cast.
	 */
	public void setLocale(String[] locales) {
		configuration.setLocale(locales);
	}

	public void setLocale(Locale locale) {
		configuration.setLocale(locale);
	}

	public void setComponentManifest(String namespace, File manifest) {
		configuration.setComponentManifest(namespace, manifest);
	}

	public void optimize(boolean flag) {
		configuration.optimize(flag);
	}

	public void setServiceConfiguration(File file) {
		configuration.setServiceConfiguration(file);
	}

	public void showActionScriptWarnings(boolean show) {
		configuration.showActionScriptWarnings(show);
	}

	public void showBindingWarnings(boolean show) {
		configuration.showBindingWarnings(show);
	}

	public void showDeprecationWarnings(boolean show) {
		configuration.showDeprecationWarnings(show);
	}

	public void showShadowedDeviceFontWarnings(boolean show) {
		configuration.showShadowedDeviceFontWarnings(show);
	}

	public void showUnusedTypeSelectorWarnings(boolean show) {
		configuration.showUnusedTypeSelectorWarnings(show);
	}

	public void setSourcePath(File[] path) {
		configuration.setSourcePath(path);
	}

	public void addSourcePath(File[] path) {
		configuration.addSourcePath(path);
	}

	public void enableStrictChecking(boolean flag) {
		configuration.enableStrictChecking(flag);
	}

	public void setTheme(File[] theme) {
		configuration.setTheme(theme);
	}

	public void addTheme(File[] theme) {
		configuration.addTheme(theme);
	}

	public void useResourceBundleMetaData(boolean flag) {
		configuration.useResourceBundleMetaData(flag);
	}

	public void enableVerboseStacktraces(boolean flag) {
		configuration.enableVerboseStacktraces(flag);
	}

	public void enableFlashType(boolean flag) {
		configuration.enableFlashType(flag);
	}

	public void enableAdvancedAntiAliasing(boolean flag) {
		configuration.enableAdvancedAntiAliasing(flag);
	}

	/**
	 * The warning code goes through as an int without any check here, so only codes the SDK knows
	 * have an effect.
	 */
	public void checkActionScriptWarning(int warning, boolean value) {
		configuration.checkActionScriptWarning(warning, value);
	}

	public void setDefaultBackgroundColor(int color) {
		configuration.setDefaultBackgroundColor(color);
	}

	public void setDefaultFrameRate(int rate) {
		configuration.setDefaultFrameRate(rate);
	}

	/**
	 * Both limits are plain ints in this order, recursion depth first and then execution time, so
	 * swapping them at a call site still compiles.
	 */
	public void setDefaultScriptLimits(int maxRecursionDepth, int maxExecutionTime) {
		configuration.setDefaultScriptLimits(maxRecursionDepth, maxExecutionTime);
	}

	/**
	 * Width comes before height, and neither is checked here.
	 */
	public void setDefaultSize(int width, int height) {
		configuration.setDefaultSize(width, height);
	}

	public void setExterns(String[] symbols) {
		configuration.setExterns(symbols);
	}

	public void addExterns(String[] symbols) {
		configuration.addExterns(symbols);
	}

	public void setConfiguration(File file) {
		configuration.setConfiguration(file);
	}

	public void addConfiguration(File file) {
		configuration.addConfiguration(file);
	}

	/**
	 * Overloads setConfiguration(File) above; a null argument must be cast to pick one.
	 */
	public void setConfiguration(String[] preLoaderClasses) {
		configuration.setConfiguration(preLoaderClasses);
	}

	/**
	 * Same overload rule as setExterns(String[]) above: a null needs a cast to File[] or String[].
	 */
	public void setExterns(File[] files) {
		configuration.setExterns(files);
	}

	public void addExterns(File[] files) {
		configuration.addExterns(files);
	}

	public void setFrameLabel(String label, String[] symbol) {
		configuration.setFrameLabel(label, symbol);
	}

	public void setIncludes(String[] symbols) {
		configuration.setIncludes(symbols);
	}

	public void addIncludes(String[] symbols) {
		configuration.addIncludes(symbols);
	}

	public void setLicense(String product, String serialNumber) {
		configuration.setLicense(product, serialNumber);
	}

	/**
	 * The value is typed Object, so a value of the wrong type for the field is only caught, if at
	 * all, inside the SDK.
	 */
	public void setSWFMetaData(int field, Object value) {
		configuration.setSWFMetaData(field, value);
	}

	/**
	 * Unlike the two-argument form, this one passes the metadata as a single text.
	 */
	public void setSWFMetaData(String configText) {
		configuration.setSWFMetaData(configText);
	}

	public void setRuntimeSharedLibraries(String[] urls) {
		configuration.setRuntimeSharedLibraries(urls);
	}

	public void addRuntimeSharedLibraries(String[] urls) {
		configuration.addRuntimeSharedLibraries(urls);
	}

	public void useNetwork(boolean flag) {
		configuration.useNetwork(flag);
	}

	public void setToken(String key, String value) {
		configuration.setToken(key, value);
	}

	/**
	 * The three version parts follow the order major, minor, revision, matching
	 * setCompatibilityVersion below.
	 */
	public void setTargetPlayer(int major, int minor, int revision) {
		configuration.setTargetPlayer(major, minor, revision);
	}

	public void setCompatibilityVersion(int major, int minor, int revision) {
		configuration.setCompatibilityVersion(major, minor, revision);
	}

	/**
	 * The path and the two arrays are passed together in one call, and neither array is checked or
	 * changed here.
	 */
	public void setRuntimeSharedLibraryPath(String path, String[] domains, String[] rsls) {
		configuration.setRuntimeSharedLibraryPath(path, domains, rsls);
	}

	public void addRuntimeSharedLibraryPath(String path, String[] domains, String[] rsls) {
		configuration.addRuntimeSharedLibraryPath(path, domains, rsls);
	}

	public void enableDigestVerification(boolean flag) {
		configuration.enableDigestVerification(flag);
	}

	public void enableDigestComputation(boolean flag) {
		configuration.enableDigestComputation(flag);
	}

	/**
	 * Adds a single directive, while setDefineDirective below takes names and values as two
	 * arrays.
	 */
	public void addDefineDirective(String fully, String value) {
		configuration.addDefineDirective(fully, value);
	}

	public void setDefineDirective(String[] qualifiedName, String[] value) {
		configuration.setDefineDirective(qualifiedName, value);
	}

	/**
	 * The options in command-line form without the first dash, so that splitting at " -" gives
	 * one option per piece: "debug=true -source-path+=/p/src".
	 */
	public String getOptions() {
		// Trimming first lets a leading dash after whitespace be found, for example "  -debug=true
		// -source-path+=/p/src".
		String options = configuration.toString().trim();
		// Only the first dash is cut, giving "debug=true -source-path+=/p/src"; a text without a
		// leading dash, or an empty one, is returned unchanged.
		if (options.startsWith("-")) {
			options = options.substring(1);
		}
		return options;
	}
}

/*
 * Takes compiler options for a builder. These include source, library, theme and extern paths,
 * warning switches, fonts, locale, player and compatibility versions, SWF metadata, and defaults
 * such as size, frame rate and background colour. Many options come as a set and add pair that
 * take the same argument type. getOptions returns a String.
 */
package com.mitator.fdt.core.launch.compile;

import java.io.File;
import java.util.Locale;

public interface IConfiguration
{
	/**
	 * Field ids for setSWFMetaData(int, Object). Each is a distinct power of two from 1 to 64, so
	 * each occupies its own bit.
	 */
	int CONTRIBUTOR = 1;
	int CREATOR = 2;
	int DATE = 4;
	int DESCRIPTION = 8;
	int TITLE = 16;
	int LANGUAGE = 32;
	int PUBLISHER = 64;
	/**
	 * A token key string, of the type setToken takes as its key.
	 */
	String DEFAULT_OUTPUT_DIRECTORY_TOKEN = "com.adobe.flex.default.output.directory";

	void enableAccessibility(boolean flag);

	void setActionScriptFileEncoding(String enc);

	void allowSourcePathOverlap(boolean flag);

	void useActionScript3(boolean flag);

	void setContextRoot(String contextRoot);

	void enableDebugging(boolean flag, String host);

	void setDefaultCSS(File url);

	void useECMAScript(boolean flag);

	void setExternalLibraryPath(File[] path);

	void addExternalLibraryPath(File[] path);

	void setFontLanguageRange(String unicodeRange, String fontName);

	void setLocalFontSnapshot(File snapshot);

	void setFontManagers(String[] managers);

	void addFontManagers(String[] managers);

	void setMaximumCachedFonts(int n);

	void setMaximumGlyphsPerFace(int n);

	void useHeadlessServer(boolean flag);

	void setActionScriptMetadata(String[] names);

	void addActionScriptMetadata(String[] names);

	void keepAllTypeSelectors(boolean flag);

	void keepCompilerGeneratedActionScript(boolean flag);

	void keepLinkReport(boolean flag);

	void keepConfigurationReport(boolean flag);

	void includeLibraries(File[] libs);

	void setLibraryPath(File[] library);

	void addLibraryPath(File[] library);

	void setLocale(String[] locales);

	void setLocale(Locale locale);

	void setComponentManifest(String namespace, File manifest);

	void optimize(boolean flag);

	void setServiceConfiguration(File file);

	void showActionScriptWarnings(boolean show);

	void showBindingWarnings(boolean show);

	void showDeprecationWarnings(boolean show);

	void showShadowedDeviceFontWarnings(boolean show);

	void showUnusedTypeSelectorWarnings(boolean show);

	void setSourcePath(File[] path);

	void addSourcePath(File[] path);

	void enableStrictChecking(boolean flag);

	void setTheme(File[] theme);

	void addTheme(File[] theme);

	void useResourceBundleMetaData(boolean flag);

	void enableVerboseStacktraces(boolean flag);

	void enableFlashType(boolean flag);

	void enableAdvancedAntiAliasing(boolean flag);

	/**
	 * Takes a warning id as an int, with an on or off value.
	 */
	void checkActionScriptWarning(int warning, boolean value);

	void setDefaultBackgroundColor(int color);

	void setDefaultFrameRate(int rate);

	/**
	 * Both script limits are set together: maximum recursion depth first, then maximum execution
	 * time.
	 */
	void setDefaultScriptLimits(int maxRecursionDepth, int maxExecutionTime);

	/**
	 * Width comes before height.
	 */
	void setDefaultSize(int width, int height);

	void setExterns(String[] symbols);

	void addExterns(String[] symbols);

	void setConfiguration(File file);

	void addConfiguration(File file);

	void setConfiguration(String[] preLoaderClasses);

	/**
	 * Externs can be given as symbol names or as files, and each form has its own set and add
	 * method.
	 */
	void setExterns(File[] files);

	void addExterns(File[] files);

	void setFrameLabel(String label, String[] symbol);

	void setIncludes(String[] symbols);

	void addIncludes(String[] symbols);

	void setLicense(String product, String serialNumber);

	/**
	 * field takes one of the metadata ids above. value is untyped.
	 */
	void setSWFMetaData(int field, Object value);

	/**
	 * Alternative form that takes the metadata as a single configuration text.
	 */
	void setSWFMetaData(String configText);

	void setRuntimeSharedLibraries(String[] urls);

	void addRuntimeSharedLibraries(String[] urls);

	void useNetwork(boolean flag);

	void setToken(String key, String value);

	/**
	 * Versions are given as major, minor and revision, for example 10, 0, 0 for 10.0.0.
	 */
	void setTargetPlayer(int major, int minor, int revision);

	void setCompatibilityVersion(int major, int minor, int revision);

	/**
	 * Pairs one path with the domains and rsls arrays.
	 */
	void setRuntimeSharedLibraryPath(String path, String[] domains, String[] rsls);

	void addRuntimeSharedLibraryPath(String path, String[] domains, String[] rsls);

	void enableDigestVerification(boolean flag);

	void enableDigestComputation(boolean flag);

	void addDefineDirective(String fully, String value);

	/**
	 * Takes parallel arrays of qualified names and values. addDefineDirective adds a single pair.
	 */
	void setDefineDirective(String[] qualifiedName, String[] value);

	String getOptions();

}

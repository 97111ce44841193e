// Stand-in for the Flex SDK compiler API (flex2.tools.oem.Configuration), which is not served anywhere.
package flex2.tools.oem;

import java.io.File;
import java.util.Locale;

/**
 * The compiler options of a builder, set through methods or as command-line arguments
 * ({@link #setConfiguration(String[])}). toString gives the options in command-line form.
 */
public interface Configuration {
	int CONTRIBUTOR = 1;
	int CREATOR = 2;
	int DATE = 4;
	int DESCRIPTION = 8;
	int TITLE = 16;
	int LANGUAGE = 32;
	int PUBLISHER = 64;
	String DEFAULT_OUTPUT_DIRECTORY_TOKEN = "com.adobe.flex.default.output.directory";

	void enableAccessibility(boolean flag);
	void setActionScriptFileEncoding(String enc);
	void allowSourcePathOverlap(boolean flag);
	void useActionScript3(boolean flag);
	void setContextRoot(String contextRoot);
	void enableDebugging(boolean flag, String debugPassword);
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
	void checkActionScriptWarning(int warning, boolean value);
	void setDefaultBackgroundColor(int color);
	void setDefaultFrameRate(int rate);
	void setDefaultScriptLimits(int maxRecursionDepth, int maxExecutionTime);
	void setDefaultSize(int width, int height);
	void setExterns(String[] symbols);
	void addExterns(String[] symbols);
	void setConfiguration(File file);
	void addConfiguration(File file);
	void setConfiguration(String[] args);
	void setExterns(File[] files);
	void addExterns(File[] files);
	void setFrameLabel(String label, String[] symbol);
	void setIncludes(String[] symbols);
	void addIncludes(String[] symbols);
	void setLicense(String product, String serialNumber);
	void setSWFMetaData(int field, Object value);
	void setSWFMetaData(String configText);
	void setRuntimeSharedLibraries(String[] urls);
	void addRuntimeSharedLibraries(String[] urls);
	void useNetwork(boolean flag);
	void setToken(String key, String value);
	void setTargetPlayer(int major, int minor, int revision);
	void setCompatibilityVersion(int major, int minor, int revision);
	void setRuntimeSharedLibraryPath(String path, String[] domains, String[] rsls);
	void addRuntimeSharedLibraryPath(String path, String[] domains, String[] rsls);
	void enableDigestVerification(boolean flag);
	void enableDigestComputation(boolean flag);
	void addDefineDirective(String fully, String value);
	void setDefineDirective(String[] qualifiedName, String[] value);
}

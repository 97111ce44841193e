// Stand-in for the Flex SDK compiler API (flex2.tools.oem.Report), which is not served anywhere.
package flex2.tools.oem;

import java.io.IOException;
import java.io.Writer;

/**
 * What the last successful build of a builder produced.
 */
public interface Report {
	Object COMPILER = "COMPILER";
	Object LINKER = "LINKER";

	String[] getSourceNames(Object report);

	String[] getAssetNames(Object report);

	String[] getAssetNames(int frame);

	String[] getLibraryNames(Object report);

	String[] getResourceBundleNames();

	String[] getDefinitionNames(String sourceName);

	String[] getDefinitionNames(int frame);

	String getLocation(String definition);

	String[] getPrerequisites(String sourceName);

	String[] getDependencies(String sourceName);

	long writeLinkReport(Writer output) throws IOException;

	long writeConfigurationReport(Writer output) throws IOException;

	int getBackgroundColor();

	String getPageTitle();

	int getDefaultWidth();

	int getDefaultHeight();

	int getWidth();

	int getHeight();

	double getWidthPercent();

	double getHeightPercent();

	String getCompilerVersion();

	int getFrameCount();

	/**
	 * Whether a source or library of the build changed (or appeared or vanished) since the build.
	 */
	boolean contentUpdated();
}

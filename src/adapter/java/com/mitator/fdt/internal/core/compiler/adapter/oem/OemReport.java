/*
 * Forwards every report query to the SDK report and keeps the boolean from the build. Report kinds
 * of the launch core are mapped to the SDK's two kinds, and contentUpdated(boolean) uses the
 * stored boolean so that asking with a different value counts as changed.
 */
package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IReport;

import flex2.tools.oem.Report;

import java.io.IOException;
import java.io.Writer;

/**
 * The SDK's report of a build, together with the flag the build was made with (the launch core
 * passes whether it was a debug build), so that a build for the other flag counts as changed
 * content.
 */
public class OemReport implements IReport {

	private final Report report;

	/**
	 * Set once from OemBuilder's remembered flag and never changed afterwards.
	 */
	private final boolean builtWith;

	public OemReport(Report report, boolean builtWith) {
		this.report = report;
		this.builtWith = builtWith;
	}

	/**
	 * Only IReport.LINKER maps to the SDK's linker kind; any other value, including null because
	 * equals then returns false, maps to the SDK's compiler kind.
	 */
	private static Object translate(Object kind) {
		if (IReport.LINKER.equals(kind)) {
			return Report.LINKER;
		}
		return Report.COMPILER;
	}

	public String[] getSourceNames(Object kind) {
		return report.getSourceNames(translate(kind));
	}

	public String[] getAssetNames(Object kind) {
		return report.getAssetNames(translate(kind));
	}

	/**
	 * Called with an Integer object instead of an int, Java picks getAssetNames(Object), so the
	 * value is translated to the compiler kind and not read as a frame.
	 */
	public String[] getAssetNames(int frame) {
		return report.getAssetNames(frame);
	}

	public String[] getLibraryNames(Object kind) {
		return report.getLibraryNames(translate(kind));
	}

	public String[] getResourceBundleNames() {
		return report.getResourceBundleNames();
	}

	public String[] getDefinitionNames(String sourceName) {
		return report.getDefinitionNames(sourceName);
	}

	public String[] getDefinitionNames(int frame) {
		return report.getDefinitionNames(frame);
	}

	public String getLocation(String definition) {
		return report.getLocation(definition);
	}

	public String[] getPrerequisites(String sourceName) {
		return report.getPrerequisites(sourceName);
	}

	public String[] getDependencies(String sourceName) {
		return report.getDependencies(sourceName);
	}

	public long writeLinkReport(Writer output) throws IOException {
		return report.writeLinkReport(output);
	}

	public long writeConfigurationReport(Writer output) throws IOException {
		return report.writeConfigurationReport(output);
	}

	public int getBackgroundColor() {
		return report.getBackgroundColor();
	}

	public String getPageTitle() {
		return report.getPageTitle();
	}

	public int getDefaultWidth() {
		return report.getDefaultWidth();
	}

	public int getDefaultHeight() {
		return report.getDefaultHeight();
	}

	public int getWidth() {
		return report.getWidth();
	}

	public int getHeight() {
		return report.getHeight();
	}

	public double getWidthPercent() {
		return report.getWidthPercent();
	}

	public double getHeightPercent() {
		return report.getHeightPercent();
	}

	public String getCompilerVersion() {
		return report.getCompilerVersion();
	}

	public int getFrameCount() {
		return report.getFrameCount();
	}

	/**
	 * Ignores the stored flag and answers from the SDK alone.
	 */
	public boolean contentUpdated() {
		return report.contentUpdated();
	}

	/**
	 * Whether the content changed or the build was made with the other flag.
	 */
	public boolean contentUpdated(boolean value) {
		// With builtWith true, contentUpdated(false) is true whatever the SDK says, while
		// contentUpdated(true) returns the SDK's own answer.
		return value != builtWith || report.contentUpdated();
	}
}

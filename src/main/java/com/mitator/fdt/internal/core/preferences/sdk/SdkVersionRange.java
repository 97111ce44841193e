/*
 * Holds inclusive lower and upper version bounds as integer arrays, and checks whether a version
 * string lies between them. VersionTools splits the string into numeric parts and compares them.
 */
package com.mitator.fdt.internal.core.preferences.sdk;

import com.mitator.fdt.core.preferences.projectType.ISdkVersionRange;
import com.mitator.fdt.core.util.VersionTools;

/**
 * A closed range of SDK versions, compared part by part.
 */
public class SdkVersionRange implements ISdkVersionRange {

	private final int[] minimumVersion;

	private final int[] maximumVersion;

	/**
	 * The arrays are stored and returned as given, so changing a caller's array changes the range.
	 */
	public SdkVersionRange(int[] minimumVersion, int[] maximumVersion) {
		this.minimumVersion = minimumVersion;
		this.maximumVersion = maximumVersion;
	}

	public int[] getMinimumVersion() {
		return minimumVersion;
	}

	public int[] getMaximumVersion() {
		return maximumVersion;
	}

	/**
	 * False for null and for versions that are not dot separated numbers.
	 */
	public boolean covers(String sdkVersion) {
		if (sdkVersion == null) {
			return false;
		}
		int[] parts;
		try {
			// Trimming first lets " 4.6 " match; text that fails number parsing ends up as false
			// rather than an exception.
			parts = VersionTools.versionParts(sdkVersion.trim());
		} catch (NumberFormatException e) {
			return false;
		}
		// Both comparisons allow equality, so each bound itself is covered.
		return VersionTools.compare(minimumVersion, parts) <= 0 && VersionTools.compare(parts, maximumVersion) <= 0;
	}

	@Override
	public String toString() {
		return toString(minimumVersion) + " - " + toString(maximumVersion);
	}

	private static String toString(int[] parts) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				b.append('.');
			}
			// A part of Integer.MAX_VALUE prints as "*", so {4, MAX_VALUE} reads "4.*".
			b.append(parts[i] == Integer.MAX_VALUE ? "*" : String.valueOf(parts[i]));
		}
		return b.toString();
	}

}

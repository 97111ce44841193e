/*
 * Compares dotted numeric version strings such as "3.2.1" part by part. The string compare splits
 * both with versionParts and hands the int arrays to the array compare; the static predicates and
 * the sorting and matching helpers all go through the shared instance.
 */
package com.mitator.fdt.core.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VersionTools implements Comparator<String> {

	public static final VersionTools instance = new VersionTools();

	public static final String VERSION_PART_SEPERATOR = ".";

	public static boolean lessOrEqual(String version1, String version2) {
		if (instance.compare(version1, version2) <= 0)
			return true;
		return false;
	}

	public static boolean lessThan(String version1, String version2) {
		if (instance.compare(version1, version2) < 0)
			return true;
		return false;
	}

	public static boolean greaterOrEqual(String version1, String version2) {
		if (instance.compare(version1, version2) >= 0)
			return true;
		return false;
	}

	public static boolean equal(String version1, String version2) {
		if (instance.compare(version1, version2) == 0)
			return true;
		return false;
	}

	@Override
	public int compare(String version1, String version2) {
		return compare(versionParts(version1), versionParts(version2));
	}

	/**
	 * Parts past the shorter length count only when nonzero, so "2.0.0" equals "2" but "2.0.1" is
	 * greater than "2".
	 */
	public static int compare(int[] version1parts, int[] version2parts) {
		int len = Math.min(version1parts.length, version2parts.length);
		for (int i = 0; i < len; i++) {
			int p1 = version1parts[i];
			int p2 = version2parts[i];
			if (p1 > p2)
				return 1;
			if (p1 < p2)
				return -1;
		}
		if (version1parts.length > len) { // version1parts longer then
											// version2parts
			// version1parts with additional parts is probably newer
			for (int i = len; i < version1parts.length; i++)
				if (version1parts[i] > 0)
					return 1;
			// if additional parts == 0 or are 0 version1parts is treated like
			// version2parts
			return 0;
		} else if (version2parts.length > len) { // version2parts longer then
													// version1parts
			// version2parts with additional parts is probably newer
			for (int i = len; i < version2parts.length; i++)
				if (version2parts[i] > 0)
					return -1;
			// if additional parts == 0 or are 0 version2parts is treated like
			// version1parts
			return 0;
		}
		return 0;
	}

	public static int[] versionParts(String version) {
		if (version == null) {
			// A null version becomes a single part of Integer.MAX_VALUE, so it compares after
			// every ordinary version.
			return new int[] { Integer.MAX_VALUE };
		}
		String[] versionStrParts = version.split("\\" + VERSION_PART_SEPERATOR);
		int len = versionStrParts.length;
		int[] versionParts = new int[len];
		for (int i = 0; i < len; i++) {
			// Each part must be a plain integer; "1.2b" or an empty string throws
			// NumberFormatException.
			versionParts[i] = Integer.parseInt(versionStrParts[i]);
		}
		return versionParts;
	}

	public static boolean inRange(String min, String max, String version) {
		// Both bounds are inclusive.
		if (lessOrEqual(min, version) && lessOrEqual(version, max))
			return true;
		else
			return false;
	}

	public static void orderVerions(String[] versions) {
		Arrays.sort(versions, VersionTools.instance);
	}

	/**
	 * Returns the index of the first target that compares equal, so "1.0" matches a target "1";
	 * gives -1 for a null or empty current version or when nothing matches.
	 */
	public static int getMatchingVersion(String currentVersion, List<String> targetVersions) {
		if (currentVersion == null || currentVersion.length() == 0)
			return -1;
		int i = 0;
		for (String version : targetVersions) {
			if (VersionTools.instance.compare(version, currentVersion) == 0) {
				return i;
			}
			i++;
		}
		return -1;

	}

	public static int[] countUp(int[] in) {
		int[] t = new int[in.length];
		System.arraycopy(in, 0, t, 0, in.length);
		// Only the last part is incremented, e.g. [1,2,9] becomes [1,2,10]; a last part at
		// Integer.MAX_VALUE stays as is, and an empty array comes back empty.
		if (in.length > 0 && t[in.length - 1] < Integer.MAX_VALUE)
			t[in.length - 1]++;
		return t;
	}

}

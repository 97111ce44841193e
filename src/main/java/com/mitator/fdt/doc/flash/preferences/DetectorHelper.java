/*
 * Finds installed Flash help folders and turns each into a Version. getVersionList empties the
 * shared fVersionList, then addToList scans testDir for Flash-named version folders and their
 * language subfolders. A Version is added when both the _sharedassets and Help folders under
 * Configuration/HelpPanel exist. When either is missing, searchRekursiv climbs from the temp
 * directory to a folder named after the user, and searchAhead looks below that folder for the
 * missing one. All calls on one instance share fVersionList.
 */
package com.mitator.fdt.doc.flash.preferences;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class DetectorHelper {

	/**
	 * Filled by addToList. Each getVersionList call swaps in a new list and returns that list
	 * itself.
	 */
	private List<Version> fVersionList;

	/**
	 * The list starts empty on each call, so nothing from an earlier scan carries over.
	 */
	public List<Version> getVersionList(File dir, File testDir) {
		fVersionList = new ArrayList<Version>();
		addToList(dir, testDir);
		return fVersionList;

	}

	/**
	 * Walks up the ancestors of startDir, not startDir itself, and returns the first existing
	 * child named dirTofind. Example: from /a/b/c looking for d it checks /a/b/d, then /a/d, then
	 * /d, and returns null once the root is reached. A start that is not a directory also gives
	 * null.
	 */
	public File searchRekursiv(File startDir, String dirTofind) {
		boolean found = false;
		if (startDir.isDirectory()) {
			boolean searching = true;
			int securityCounter = 0;
			while (searching) {
				securityCounter++;
				// Caps the climb at 100 levels; a deeper chain throws an unchecked exception.
				if (securityCounter > 100) {
					throw new RuntimeException(
							"Securitycounter in FlashHelpPreferencePage");
				}
				// Stops at the filesystem root, where there is no parent to move to.
				if (startDir.getParentFile() == null
						|| startDir.getParentFile().equals(startDir)
						|| startDir.getParent() == null) {
						searching = false;
						found = false;
						break;
				} else {
					startDir = new File(startDir.getParent());
					// An ancestor that is missing or not a directory is skipped, and the next pass
					// moves up from it.
					if (startDir == null || !startDir.exists()
							|| !startDir.isDirectory()) {
						found = false;
						searching = true;
						continue;
					}
					File dirLookingFor = new File(startDir.getAbsolutePath()
							+ File.separatorChar + dirTofind);
					if (dirLookingFor != null && dirLookingFor.exists()) {
						startDir = dirLookingFor;
						searching = false;
						found = true;
						break;
					}
				}
			}
		}
		if (found) {
			return startDir;
		} else {
			return null;
		}
	}

	@SuppressWarnings("unused")
	private void addToList(File dir, File testDir) {
		FilenameFilter flashFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("Flash");
			}
		};
		String[] fileList = testDir.list(flashFilter);
		for (int j = 0; j < fileList.length; j++) {
			File versionDir = new File(testDir.getAbsolutePath()
					+ File.separatorChar + fileList[j]);
			String[] languageList = versionDir.list();
			// A null listing gives no languages, so that entry is passed over.
			for (int k = 0; languageList != null && k < languageList.length; k++) {
				File sharedAssets = new File(versionDir.getAbsolutePath()
						+ File.separatorChar + languageList[k]
						+ File.separatorChar + "Configuration"
						+ File.separatorChar + "HelpPanel" + File.separatorChar
						+ "_sharedassets");
				File help = new File(versionDir.getAbsolutePath()
						+ File.separatorChar + languageList[k]
						+ File.separatorChar + "Configuration"
						+ File.separatorChar + "HelpPanel" + File.separatorChar
						+ "Help");
				Version version = new Version();
				version.setVersionName(fileList[j]);
				version.setLanguageName(languageList[k]);
				if (sharedAssets.exists() && help.exists()) {
					version.setSharedAssetsDir(sharedAssets);
					version.setHelpDir(help);
					fVersionList.add(version);
				} else {
					// The fallback root may come back null; searchAhead then returns null and this
					// Version is dropped.
					dir = new File(System.getProperty("java.io.tmpdir"));
					dir = searchRekursiv(dir, System.getProperty("user.name"));
					if (!sharedAssets.exists()) {
						sharedAssets = searchAhead(dir, "_sharedassets",
								fileList[j], languageList[k]);
					}
					if (!help.exists()) {
						help = searchAhead(dir, "Help", fileList[j],
								languageList[k]);
					}
					// Only Versions whose two folders were both resolved are kept.
					if (sharedAssets != null && help != null) {
						version.setSharedAssetsDir(sharedAssets);
						version.setHelpDir(help);
						fVersionList.add(version);
					}
				}
			}
		}
	}

	/**
	 * Looks for Macromedia/build/lang/Configuration/HelpPanel/dirTofind inside an A-prefixed
	 * folder of an L-prefixed folder of startDir. Returns that path or null. For each L-prefixed
	 * directory, only its first A-prefixed subdirectory is checked.
	 */
	private File searchAhead(File startDir, String dirTofind, String build,
			String lang) {
		boolean found = false;
		if (startDir != null && startDir.isDirectory()) {
			boolean searching = true;
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.startsWith("L");
				}
			};
			int securityCounter = 0;
			// The body runs once: every route through it either clears searching or leaves through
			// the check at its end.
			while (searching) {
				securityCounter++;
				if (securityCounter > 10000) {
					throw new RuntimeException(
							"Securitycounter in FlashHelpPreferencePage (searchAhead)");
				}
				String[] result = startDir.list(filter);
				for (int i = 0; i < result.length; i++) {
					System.out
							.println("FlashHelpPreferencePage.searchAhead()"
									+ result[i]);
					File foundDir = new File(startDir.getPath() + File.separatorChar
							+ result[i]);
					if (foundDir.isDirectory()) {
						FilenameFilter filterA = new FilenameFilter() {
							public boolean accept(File dir, String name) {
								return name.startsWith("A");
							}
						};
						String[] resultA = foundDir.list(filterA);
						for (int j = 0; j < resultA.length; j++) {
							File foundA = new File(foundDir.getPath()
									+ File.separatorChar + resultA[j]);
							if (foundA.isDirectory()) {
								File lookingFor = new File(foundA.getPath()
										+ File.separatorChar + "Macromedia"
										+ File.separatorChar + build
										+ File.separatorChar + lang
										+ File.separatorChar + "Configuration"
										+ File.separatorChar + "HelpPanel"
										+ File.separatorChar + dirTofind);
								if (lookingFor.exists()) {
									found = true;
									searching = false;
									startDir = lookingFor;
								} else {
									found = false;
									searching = false;
								}
								break;
							}
						}
						// An L-prefixed directory with no A-prefixed entries ends the scan as not
						// found.
						if (resultA.length == 0) {
							searching = false;
							found = false;
							break;
						}
					}
				}
				// An empty listing, or a pass that decides nothing, ends the search with null.
				if (result.length == 0 || searching) {
					searching = false;
					found = false;
					break;
				}
			}
		}

		if (found) {
			return startDir;
		} else {
			return null;
		}
	}

}

/*
 * Scans Mac library folders for installed Flash help and returns one Version per language folder
 * that has both a HelpPanel Help and a _sharedassets folder. detectAllFlashVersions runs the scan
 * for Adobe and then Macromedia. Each scan checks the Library folder of every /Users entry
 * starting with "S", then /Library. getHelpDir walks Application Support, the company folder, its
 * Flash* folders and their language folders. No state is shared between calls.
 */
package com.mitator.fdt.doc.flash.preferences;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches for Flash installed on Mac
 * 
 */
public class MacOSFlashDetector implements FlashDetector { 

	/**
	 * Adobe entries come before Macromedia entries; both company folders are scanned under every
	 * Library folder.
	 */
	public List<Version> detectAllFlashVersions() {
		List<Version> result = new ArrayList<Version>();
		result.addAll(detectInstalledFlashVersionsMac("Adobe"));
		result.addAll(detectInstalledFlashVersionsMac("Macromedia"));
		return result;
	}

	public List<Version> detectInstalledFlashVersionsMac(String companyName) {
		final List<Version> result = new ArrayList<Version>();
		File dir = new File("/Users");
		if (dir.isDirectory()) {
			FilenameFilter dirsWithS = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.startsWith("S");
				}
			};
			// Only entries whose names start with "S" are taken, e.g. /Users/Shared yields
			// /Users/Shared/Library; that folder need not exist, since getHelpDir checks it.
			String[] fileList = dir.list(dirsWithS);
			for (int i = 0; i < fileList.length; i++) {
				File libraryDir = new File(dir.getAbsolutePath()
						+ File.separatorChar + fileList[i]
						+ File.separatorChar + "Library");
				result.addAll(getHelpDir(companyName, libraryDir));
			}
		}
		// /Library is checked after the /Users folders, so its entries end each company's list.
		File file = new File("/Library");
		result.addAll(getHelpDir(companyName, file));
		return result;
	}

	/**
	 * Returns an empty list as soon as a folder on the path is missing.
	 */
	private List<Version> getHelpDir(String companyName, File libraryDir) {
		List<Version> result = new ArrayList<Version>();
		if (libraryDir.exists() && libraryDir.isDirectory()) {
			File applicationSupportDir = new File(
					libraryDir.getAbsolutePath() + File.separator
							+ "Application Support");
			if (applicationSupportDir.exists()
					&& applicationSupportDir.isDirectory()) {
				File companyDir = new File(
						applicationSupportDir.getAbsolutePath()
								+ File.separator + companyName);
				if (companyDir.exists() && companyDir.isDirectory()) {
					FilenameFilter flashFilter = new FilenameFilter() {
						public boolean accept(File dir, String name) {
							return name.startsWith("Flash");
						}
					};
					// Each matching folder name, e.g. "Flash 8", becomes the version name of the
					// entries found under it.
					String[] versionDirNames = companyDir.list(flashFilter);
					for (int j = 0; j < versionDirNames.length; j++) {
						File versionDir = new File(companyDir.getAbsolutePath()
								+ File.separatorChar + versionDirNames[j]);
						final String[] languageList = versionDir.list();
						// list() returns null when the entry is not a directory or cannot be read,
						// so such Flash* entries are skipped.
						if (languageList == null) {
							continue;
						}
						for (int k = 0; k < languageList.length; k++) {
							// Only names without a dot are taken as language folders; the rest are
							// skipped.
							if (languageList[k].indexOf(".") == -1) {
								// For "Flash 8" and "en" this is the version folder plus
								// en/Configuration/HelpPanel/_sharedassets; the help path differs
								// only in its last segment.
								File sharedAssets = new File(
										versionDir.getAbsolutePath()
												+ File.separatorChar
												+ languageList[k]
												+ File.separatorChar
												+ "Configuration"
												+ File.separatorChar
												+ "HelpPanel"
												+ File.separatorChar
												+ "_sharedassets");
								File help = new File(versionDir
										.getAbsolutePath()
										+ File.separatorChar
										+ languageList[k]
										+ File.separatorChar
										+ "Configuration"
										+ File.separatorChar
										+ "HelpPanel"
										+ File.separatorChar + "Help");
								Version version = new Version();
								version.setVersionName(versionDirNames[j]);
								version.setLanguageName(languageList[k]);
								if (sharedAssets.exists() && help.exists()) {
									version.setSharedAssetsDir(sharedAssets);
									version.setHelpDir(help);
									// Do not add Flash-Versions without readable
									// help
									result.add(version);
								}
							}
						}
					}
					// Each exit returns the same list, which stays empty unless the company folder
					// was reached.
					return result;
				}
			}
			return result;
		}
		return result;
	}
}

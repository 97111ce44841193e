package com.mitator.fdt.doc.flash.preferences;

import com.mitator.fdt.core.FDTCorePlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WindowsFlashDetector implements FlashDetector
{
	/**
	 * Marker folder name: it selects the language folders and is also the doc folder returned
	 * inside each of them.
	 */
	private static final String AS3_LANGUAGE_REFERENCE_FOLDER_NAME = "AS3LCR";

	/**
	 * Holds the result of the latest detectAllFlashVersions call; every call replaces it with a
	 * new list.
	 */
	private List<Version> versionList;

	public WindowsFlashDetector()
	{
	}

	public List<Version> detectAllFlashVersions()
	{
		versionList = new ArrayList<Version>();

		// search flash CS4 docs
		versionList.addAll(detectCS4());

		// search old docs
		try
		{
			// search Adobe docs
			versionList.addAll(detectOldVersionsForCompany("Adobe"));

			// search Macromedia docs
			versionList.addAll(detectOldVersionsForCompany("Macromedia"));
		}
		catch (Throwable t)
		{
			// Only failures from the Adobe and Macromedia scans are logged here, and an exception
			// from detectCS4 reaches the caller. If the Adobe scan throws, the Macromedia scan is
			// skipped and the CS4 entries are still returned.
			FDTCorePlugin.log(t);
		}

		return versionList;
	}

	public List<Version> detectOldVersionsForCompany(String companyName)
	{
		List<Version> versionList = new ArrayList<Version>();

		DetectorHelper detectorHelper = new DetectorHelper();

		File dir;
		dir = new File(System.getProperty("java.io.tmpdir"));

		// Gives null when no "All Users" folder is found, and the method then returns an empty
		// list.
		dir = detectorHelper.searchRekursiv(dir, "All Users");


		if (dir != null)
		{
			// The uppercase "A" check is case-sensitive, unlike the lowercase "p" check in the CS4
			// scan, and it also lets plain files through. Those fail the exists test below unless
			// a same-named company entry sits under them.
			FilenameFilter dirsWithA = new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return name.startsWith("A");
				};
			};
			String[] subFolderNames = dir.list(dirsWithA);

			for (int i = 0; i < subFolderNames.length; i++)
			{
				// For example, ".../All Users" with entry "Application Data" and company "Adobe"
				// gives ".../All Users/Application Data/Adobe".
				File testDir = new File(dir.getAbsolutePath() + File.separatorChar + subFolderNames[i] + File.separatorChar + companyName);

				if (testDir.exists())
				{
					// The "All Users" folder goes in as the first argument, and the matched
					// company folder as the second.
					versionList.addAll(detectorHelper.getVersionList(dir, testDir));
				}
			}
			return versionList;
		}
		return versionList;

	}

	private List<Version> detectCS4()
	{
		List<Version> result = new ArrayList<Version>();

		List<File> adobeHelpFolder = findAdobeHelpFolders();

		for (File helpFolder : adobeHelpFolder)
		{
			List<File> languageFolders = findLanguageFoldersWithAS3Doc(helpFolder);

			for (File languageFolder : languageFolders)
			{
				Version version = new Version();
				// Every entry found by this scan gets the label "Flash CS4", and the language is
				// the folder's own name, such as "en_US".
				version.setVersionName("Flash CS4");
				version.setLanguageName(languageFolder.getName());
				// This cannot throw here, because a language folder is only listed when it has a
				// child directory named exactly AS3LCR, which is what isAS3DocFolder matches.
				version.setHelpDir(findAS3Doc(languageFolder));
				result.add(version);
			}
		}

		return result;
	}

	private List<File> findAdobeHelpFolders()
	{
		List<File> result = new ArrayList<File>();

		// The drives are fixed. A drive that does not exist gives an empty list, so the order of
		// results follows C, D, E, F.
		result.addAll(findProgramAdobeHelpFoldersIn("C:/"));
		result.addAll(findProgramAdobeHelpFoldersIn("D:/"));
		result.addAll(findProgramAdobeHelpFoldersIn("E:/"));
		result.addAll(findProgramAdobeHelpFoldersIn("F:/"));

		return result;
	}

	private List<File> findLanguageFoldersWithAS3Doc(File helpFolder)
	{
		List<File> result = new ArrayList<File>();

		File[] subFolders = helpFolder.listFiles();
		for (File subFolder : subFolders)
		{
			if (isFolderWithSubfolder(subFolder, AS3_LANGUAGE_REFERENCE_FOLDER_NAME))
			{
				result.add(subFolder);
			}
		}

		return result;
	}

	private File findAS3Doc(File languageFolder)
	{
		File[] subFolders = languageFolder.listFiles();

		for (File subFolder : subFolders)
		{
			if (isAS3DocFolder(subFolder))
			{
				return subFolder;
			}
		}

		// Reached only when the folder has no directory named exactly AS3LCR.
		throw new RuntimeException("'" + AS3_LANGUAGE_REFERENCE_FOLDER_NAME + "' could not be found.");
	}

	private List<File> findProgramAdobeHelpFoldersIn(String folderName)
	{
		List<File> result = new ArrayList<File>();

		File folder = new File(folderName);

		if (!folder.exists())
		{
			return Collections.emptyList();
		}

		File[] subFolders = folder.listFiles();
		// Example: "C:/Program Files/Common Files/Adobe/Help" matches, since "Program Files"
		// starts with p, "Common Files" is a directory, and "Adobe" and "Help" match exactly.
		for (File subFolder : subFolders)
		{
			if (isFolderStartingWithP(subFolder))
			{
				File[] subSubFolders = subFolder.listFiles();
				if (subSubFolders == null)
				{
					continue;
				}
				for (File subSubFolder : subSubFolders)
				{

					if (subSubFolder.isFile())
					{
						continue;
					}

					result.addAll(findAdobeHelpFoldersIn(subSubFolder));

				}
			}
		}

		return result;
	}

	private List<File> findAdobeHelpFoldersIn(File folder)
	{
		List<File> result = new ArrayList<File>();

		File[] subFolders = folder.listFiles();
		if (subFolders == null)
		{
			return result;
		}

		for (File subFolder : subFolders)
		{
			if (isAdobeFolder(subFolder))
			{
				result.addAll(findHelpFoldersIn(subFolder));
			}
		}

		return result;
	}

	private List<File> findHelpFoldersIn(File folder)
	{
		List<File> result = new ArrayList<File>();

		File[] subFolders = folder.listFiles();

		for (File subFolder : subFolders)
		{
			if (isHelpFolder(subFolder))
			{
				result.add(subFolder);
			}
		}

		return result;
	}

	private boolean isFolderStartingWithP(File folder)
	{
		if (folder.isFile())
		{
			return false;
		}
		// Lowercasing first means both "Program Files" and "programdata" pass.
		if (!folder.getName().toLowerCase().startsWith("p"))
		{
			return false;
		}

		return true;
	}

	private boolean isAdobeFolder(File folder)
	{
		if (folder.isFile())
		{
			return false;
		}
		// Case-sensitive exact match, so "adobe" does not count.
		if (!"Adobe".equals(folder.getName()))
		{
			return false;
		}

		return true;
	}

	private boolean isHelpFolder(File folder)
	{
		if (folder.isFile())
		{
			return false;
		}
		if (!"Help".equals(folder.getName()))
		{
			return false;
		}

		return true;
	}

	private boolean isAS3DocFolder(File folder)
	{
		if (folder.isFile())
		{
			return false;
		}
		if (!AS3_LANGUAGE_REFERENCE_FOLDER_NAME.equals(folder.getName()))
		{
			return false;
		}

		return true;
	}

	/**
	 * Looks only at direct children. An unreadable folder or a matching plain file gives false.
	 */
	private boolean isFolderWithSubfolder(File folder, String subFolderName)
	{
		if (folder.isFile())
		{
			return false;
		}

		File[] subFolders = folder.listFiles();
		if (subFolders == null)
		{
			return false;
		}

		for (File subFolder : subFolders)
		{
			if (subFolder.isFile())
			{
				continue;
			}

			if (subFolderName.equals(subFolder.getName()))
			{
				return true;
			}
		}

		return false;
	}
}

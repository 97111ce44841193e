/*
 * Collects Flash doc versions from fixed ProgramData folders on drives C to F, Adobe first and
 * then Macromedia. Each existing <root>/<company> folder goes to DetectorHelper.getVersionList
 * together with its root, and each call replaces versionList.
 */
package com.mitator.fdt.doc.flash.preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsVistaFlashDetector implements FlashDetector
{

	private List<Version> versionList;
	public WindowsVistaFlashDetector()
	{}
	public List<Version> detectAllFlashVersions()
	{
		versionList = new ArrayList<Version>();

		//search Adobe docs
		versionList.addAll(detectForCompany("Adobe"));

		//search Macromedia docs
		versionList.addAll(detectForCompany("Macromedia"));

		return versionList;
	}
	private List<Version> detectForCompany(String companyName)
	{
		List<Version> versionList = new ArrayList<Version>();
		DetectorHelper detectorHelper = new DetectorHelper();

		// The order of results follows this order of drives. A root that does not exist is skipped
		// by the exists checks below.
		String[] roots = new String[] { "C:\\ProgramData\\", "D:\\ProgramData\\", "E:\\ProgramData\\", "F:\\ProgramData\\" };
		for (String root : roots)
		{
			File dir = new File(root);
			if (dir != null && dir.exists())
			{
				// For example, "C:\ProgramData\" with "Adobe" gives "C:\ProgramData\Adobe".
				File testDir = new File(dir.getAbsolutePath() + File.separatorChar + companyName);
				if (testDir != null && testDir.exists())
				{
					versionList.addAll(detectorHelper.getVersionList(dir, testDir));
				}
			}
		}
		return versionList;
	}
}

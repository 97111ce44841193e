/*
 * Manages marker files in the working directory (user.dir): a check file, a lock file and a
 * restart-info file. deleteCheck decides, per platform, whether this run may proceed by taking the
 * lock file or removing the check file. The restart file stores a ViewerConfiguration for a later
 * readRestartInfo.
 */
package com.mitator.swfViewer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileChecker
{

	private static final String CHECK_FILE_NAME = ".SWFViewerCheck";
	private static final String LOCK_FILE_NAME = ".SWFViewerLock";
	private static final String RESTART_INFO_FILE_NAME = ".SWFViewerRestartInfo";
	private File checkFile;
	private File restartFile;
	private FileWriter checkWriter;
	private File lockfile;

	public FileChecker ()
	{
		String userDirName = System.getProperty ("user.dir");
		File userDir = new File (userDirName);
		// Only warns; the file paths are still built from the missing directory.
		if (!userDir.exists ())
		{
			System.err.println ("Could not read system property: user.dir");
		}
		checkFile = new File (userDir, CHECK_FILE_NAME);
		restartFile = new File (userDir, RESTART_INFO_FILE_NAME);
		lockfile = new File (userDir, LOCK_FILE_NAME);
	}

	public boolean checkExist ()
	{

		return checkFile.exists ();
	}

	public boolean deleteCheck ()
	{
		if (OSUtil.isUnix ())
		{
			try
			{
				// An existing lock file makes this return false without touching it.
				if (lockfile.exists ())
				{
					return false;
				}
				FileWriter fileWriter = new FileWriter (lockfile);
				fileWriter.write ("lock");
				fileWriter.flush ();
				fileWriter.close ();
				// The lock is removed when the JVM exits normally.
				lockfile.deleteOnExit ();
				return true;
			} catch (IOException e)
			{
				e.printStackTrace ();
			}
		} else
		{
			if (OSUtil.isMacOs ())
			{
				// lastModified is 0 for a missing file, so time becomes very large and delete
				// decides.
				long time = System.currentTimeMillis () - checkFile.lastModified ();
				System.out.println (time);
				// Example: checked 1000 ms ago returns false and keeps the file; 2000 ms ago
				// deletes it. A future timestamp gives a negative time and is not blocked.
				if (0 < time && time < 1500)
				{
					return false;
				}
			}
			return checkFile.delete ();
		}
		return false;
	}

	/**
	 * Must run before updateCheck, which otherwise dereferences a null checkWriter.
	 */
	public void createCheck () throws IOException
	{
		checkFile.createNewFile ();
		checkWriter = new FileWriter (checkFile);
	}

	public void createRestartInfo (ViewerConfiguration configuration) throws IOException
	{
		deleteRestartInfo ();
		restartFile.createNewFile ();
		configuration.writeToFile (restartFile);
	}

	public void deleteRestartInfo ()
	{
		restartFile.delete ();
	}

	public ViewerConfiguration readRestartInfo () throws NumberFormatException, IOException
	{
		return new ViewerConfiguration (restartFile);
	}

	public boolean restartInfoExist ()
	{
		return restartFile.exists ();
	}

	public void exit ()
	{
		if (checkWriter != null)
			try
			{
				checkWriter.close ();
			} catch (IOException e)
			{
				e.printStackTrace ();
			}
	}

	public void updateCheck ()
	{
		try
		{
			checkWriter.write (" ");
			checkWriter.flush ();
			checkWriter.close ();
			// Reopening the FileWriter truncates the file and renews its modification time.
			checkWriter = new FileWriter (checkFile);
		} catch (IOException e)
		{
			e.printStackTrace ();
		}
	}

}

/*
 * Keeps the viewer's window position, status bar visibility and maximized flag in memory and
 * persists them as XML in data/properties.xml under the working directory. loadProperties applies
 * stored values only when the saved user matches the current user.name, and saveProperties writes
 * the fields plus that user back. Callers change the fields through the setters between these
 * calls, and getInstance creates one shared instance lazily on first use.
 */
package com.mitator.swfViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.swt.graphics.Point;

/**
 * The property manager that encapsulates knowledge about the UI settings like status bar visibility,
 * shell position and maximized state. Implemented as a Singleton.
 * 
 */
public class PropertyManager
{
	private static final String STATUS_BAR_ENABLED = "statusBar.enabled";
	private static final String MAXIMIZED = "shell.maximized";
	private static final String SHELL_POSITION_Y = "shell.position.y";
	private static final String SHELL_POSITION_X = "shell.position.x";
	private static final String USER = "user";
	private static PropertyManager fInstance;
	/**
	 * saveProperties overwrites only its five keys, so any other loaded entries are written back
	 * unchanged.
	 */
	private Properties fProperties;

	public static PropertyManager getInstance ()
	{
		if (fInstance == null)
		{
			fInstance = new PropertyManager ();
		}
		return fInstance;
	}

	/**
	 * These defaults remain when the file is empty, the user differs or a key is missing.
	 */
	private int fShellPositonX = 50;
	private int fShellPositonY = 50;
	private boolean fStatusBarEnabled = true;
	private boolean maximized = false;

	private PropertyManager ()
	{
		fProperties = new Properties ();
	}

	public void loadProperties ()
	{
		InputStream fi = null;
		try
		{
			// getPropertiesFile creates an empty file if absent; loading it throws, the empty
			// catch swallows that, and the defaults stay.
			fi = new FileInputStream (getPropertiesFile ());
			fProperties.loadFromXML (fi);
		} catch (Exception e)
		{
		} finally
		{
			try
			{
				fi.close ();
			} catch (Exception e)
			{
			}
		}
		final String user = fProperties.getProperty (USER);
		// A missing or different stored user keeps all four fields at their current values.
		if (user == null || !user.equals (getUser ())) { return; }// different user, so don't
		// accept the settings.
		fShellPositonX = Integer.parseInt (fProperties.getProperty (SHELL_POSITION_X, Integer
				.toString (fShellPositonX)));
		// A missing key falls back to the current field value, while a non-numeric value makes
		// parseInt throw NumberFormatException, which is not caught here.
		fShellPositonY = Integer.parseInt (fProperties.getProperty (SHELL_POSITION_Y, Integer
				.toString (fShellPositonY)));
		// parseBoolean yields true only for "true" in any case, and every other string gives
		// false.
		fStatusBarEnabled = Boolean.parseBoolean (fProperties.getProperty (STATUS_BAR_ENABLED,
				Boolean.toString (true)));
		// A matching file without the shell.maximized key sets maximized to true, unlike the
		// field's initial false.
		maximized = Boolean.parseBoolean (fProperties.getProperty (MAXIMIZED, Boolean.toString (true)));
	}

	private File getPropertiesFile () throws IOException
	{
		String userDirName = System.getProperty ("user.dir");
		File userDir = new File (userDirName);
		if (!userDir.exists ())
		{
				System.err.println ("Could not read system property: user.dir");
		}
		// mkdir creates just this one level, so it needs the working directory to exist.
		File dataDir = new File(userDir, "/data/");
		if(!dataDir.exists ()){
			dataDir.mkdir();
		}
		File file = new File (dataDir, "/properties.xml");
		if (!file.exists ())
		{
			file.createNewFile ();
		}
		return file;
	}

	public void saveProperties ()
	{
		// write the current values to the properties.
		fProperties.setProperty (SHELL_POSITION_X, Integer.toString (fShellPositonX));
		fProperties.setProperty (SHELL_POSITION_Y, Integer.toString (fShellPositonY));
		fProperties.setProperty (STATUS_BAR_ENABLED, Boolean.toString (fStatusBarEnabled));
		fProperties.setProperty (MAXIMIZED, Boolean.toString (maximized));
		// Stamping the user lets loadProperties reject settings saved under another account.
		fProperties.setProperty (USER, getUser ());
		FileOutputStream fo = null;
		try
		{
			fo = new FileOutputStream (getPropertiesFile ());
			fProperties.storeToXML (fo, "UI Settings of SWFViewer");
		} catch (Exception e)
		{
		} finally
		{
			try
			{
				fo.close ();
			} catch (Exception e)
			{
			}
		}
	}

	private String getUser ()
	{
		return System.getProperty ("user.name");
	}

	public void setShellPosition (Point location)
	{
		fShellPositonX = location.x;
		fShellPositonY = location.y;
	}

	public Point getShellPosition ()
	{
		// A new Point each time, so changes by callers do not alter the stored fields.
		return new Point (fShellPositonX, fShellPositonY);
	}

	public boolean getStatusBarEnabled ()
	{
		return fStatusBarEnabled;
	}

	public void setStatusBarEnabled (boolean enabled)
	{
		fStatusBarEnabled = enabled;
	}

	public void setShellMaximized (boolean maximized)
	{

		this.maximized = maximized;

	}

	public boolean isShellMaximized ()
	{
		return this.maximized;
	}
}

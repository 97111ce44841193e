/*
 * Picks a platform-specific ActivationInterface implementation from the os.name system property
 * and forwards init, activate and activateTarget to it. Each public call builds a fresh instance
 * through getActivator, so implementations keep no state across these calls through this class.
 */
package com.mitator.swfViewer;

import org.eclipse.swt.widgets.Shell;

public class Activation
{
	/**
	 * Lower-cases os.name first, so a value such as "Mac OS X" matches the "mac" prefix.
	 */
	public static boolean isMac ()
	{
		String lcOSName = System.getProperty ("os.name").toLowerCase ();
		return lcOSName.startsWith ("mac");
	}

	public static boolean isLinux ()
	{
		String lcOSName = System.getProperty ("os.name").toLowerCase ();
		return lcOSName.startsWith ("linux");
	}

	public static void init ( Shell shell) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException
	{
		ActivationInterface activater = getActivator ();

		activater.init(shell);
	}

	public static void activate (Shell shell) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException
	{
		ActivationInterface activater = getActivator ();

		activater.activate (shell);
	}

	private static ActivationInterface getActivator () throws InstantiationException,
			IllegalAccessException, ClassNotFoundException
	{
		ActivationInterface activater;
		// Checked in order Mac, then Linux, and any other os.name, for example "SunOS", gets
		// WindowsActivation. Loading by name means only the chosen class is loaded, and this class
		// holds no direct reference to MacActivation's Cocoa calls.
		if (isMac ())
			activater = (ActivationInterface) Class.forName (
					"com.mitator.swfViewer.MacActivation").newInstance ();
		else if (isLinux ())
			activater = (ActivationInterface) Class.forName (
					"com.mitator.swfViewer.LinuxActivation").newInstance ();
		else
			activater = (ActivationInterface) Class.forName (
					"com.mitator.swfViewer.WindowsActivation").newInstance ();
		return activater;
	}

	public static void activateTarget () throws InstantiationException, IllegalAccessException,
			ClassNotFoundException
	{

		 ActivationInterface activater = getActivator ();
		activater.activateTarget ();

		
	}
}

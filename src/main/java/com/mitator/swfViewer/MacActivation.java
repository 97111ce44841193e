/*
 * Brings the current process to the front on macOS through SWT's Cocoa process calls; other hooks
 * do nothing.
 */
package com.mitator.swfViewer;

import org.eclipse.swt.internal.cocoa.OS;
import org.eclipse.swt.widgets.Shell;

public class MacActivation implements ActivationInterface
{

	public void activate (Shell shell)
	{

		int[] psn = new int[2];
		OS.GetCurrentProcess (psn);

		OS.SetFrontProcess (psn);

	}

	public void init (Shell shell)
	{

	}

	public void activateTarget ()
	{
		
	}

}

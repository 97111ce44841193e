package com.mitator.swfViewer;

import org.eclipse.swt.widgets.Shell;

/**
 * Activation on Linux, through SWT alone. The running viewer brings itself to the front when it
 * picks up the restart info of a later launch, so a later launch has nothing to activate.
 */
public class LinuxActivation implements ActivationInterface
{

	public void activate (Shell shell)
	{
		if (shell == null || shell.isDisposed ())
		{
			return;
		}
		shell.setMinimized (false);
		shell.setVisible (true);
		shell.forceActive ();
		shell.setActive ();
	}

	public void init (Shell shell)
	{

	}

	public void activateTarget ()
	{

	}

}

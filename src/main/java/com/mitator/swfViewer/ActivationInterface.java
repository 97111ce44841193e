/*
 * Platform hooks that Activation selects by operating system and calls.
 */
package com.mitator.swfViewer;

import org.eclipse.swt.widgets.Shell;

public interface ActivationInterface
{
	public void activate (Shell shell);
	public void init (Shell shell);
	public void activateTarget();
}

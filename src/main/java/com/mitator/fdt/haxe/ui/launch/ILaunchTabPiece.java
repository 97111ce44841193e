package com.mitator.fdt.haxe.ui.launch;

import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One section of a {@link GenericStackedLaunchTab}: it edits some attributes of a launch
 * configuration and reports each change of its values as a property change.
 */
public interface ILaunchTabPiece {

	Control createControl(Composite parent);

	/**
	 * Sets the piece's values to their defaults; the tab then writes them with performApply.
	 */
	void setDefaults(ILaunchConfigurationWorkingCopy configuration);

	void initializeFrom(ILaunchConfiguration configuration) throws CoreException;

	void performApply(ILaunchConfigurationWorkingCopy configuration);

	/**
	 * The launch mode ("run", "debug" ...) the configuration is edited for; set before
	 * initializeFrom.
	 */
	void setMode(String mode);

	/**
	 * Null when the piece's values are valid, otherwise a message for the user.
	 */
	String getErrorMessage();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}

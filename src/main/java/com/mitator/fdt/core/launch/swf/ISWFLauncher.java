/*
 * Describes a player launcher that is filled with a file, size, flash vars, SDK location, launch
 * and debug flag, then started by launch(), which reports success as a boolean.
 */
package com.mitator.fdt.core.launch.swf;

import com.mitator.fdt.core.launch.ITargetLauncher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public interface ISWFLauncher extends ITargetLauncher {
    @Override
    boolean launch();

    String getName();

    /**
     * SWFLauncherFactory calls this for every launcher it hands out, keeping its registered
     * instance as a template.
     */
    ISWFLauncher duplicate();

    void setFile(String file);

    void setWidth(int width);

    void setHeight(int height);

    void setFlashVars(String flashvars);

    String getFile();

    int getWidth();

    int getHeight();

    String getFlashVars();

    @SuppressWarnings("hiding")
	void setLaunch(ILaunch launch);

    void setFlexSdkLocation(String flexSdkLocation);

	/**
	 * SwfStarter calls this last, after the other setters, passing the path already split from its
	 * '?' or '#' suffix.
	 */
	void configure(ILaunchConfiguration configuration,
			String fileWithoutUrlSuffix, String urlSuffix)
			throws CoreException;

	void setDebug(boolean debug);

}

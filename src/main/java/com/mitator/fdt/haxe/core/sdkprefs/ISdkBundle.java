/*
 * Exposes a bundle, the SDK path it declares, and an optional configurator class name.
 */
package com.mitator.fdt.haxe.core.sdkprefs;

import org.eclipse.core.runtime.IPath;
import org.osgi.framework.Bundle;

public interface ISdkBundle {

    public Bundle getBundle();

    public IPath getSdk();

    public String getInstallerClassName();
}

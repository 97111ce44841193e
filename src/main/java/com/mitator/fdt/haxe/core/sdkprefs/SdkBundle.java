package com.mitator.fdt.haxe.core.sdkprefs;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;

/**
 * Wrapper for an Eclipse bundle that contains a Sdk
 * 
 */
public class SdkBundle implements ISdkBundle {

    private final Bundle bundle;
    private final IPath sdk;
    private final String installerClassName;

    /**
     * Create a Sdk bundle from an Eclipse Bundle with a valid HaXe Sdk Bundle Header. An optional installer class name (as supplied in
     * header after the Sdk path separated by a ";") is used during installation of the Sdk. The post-installation configurator class must
     * implement {@link ISdkConfigurator}
     * 
     * @param bundle
     *            the bundle containing the Sdk
     * @param descriptorString
     *            the value from the SdkBundle header (path of the sdk and optional configurator class name)
     */
    public SdkBundle(Bundle bundle, String descriptorString) {
        this.bundle = bundle;
        // The first part is the Sdk path and the second the installer class. For example,
        // "sdk/haxe; a.B" gives path "sdk/haxe" and class "a.B". Only exactly two parts set a
        // class; more parts leave it null.
        String[] split = descriptorString.split(";");
        this.sdk = new Path(split[0].trim());
        this.installerClassName = split.length==2 ? split[1].trim() : null;
    }

    // ISdkBundle implementation

    public Bundle getBundle() {
        return bundle;
    }

    public IPath getSdk() {
        return sdk;
    }

    public String getInstallerClassName() {
        return installerClassName;
    }
}

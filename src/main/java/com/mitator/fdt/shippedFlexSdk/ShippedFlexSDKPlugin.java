package com.mitator.fdt.shippedFlexSdk;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class ShippedFlexSDKPlugin extends Plugin {

    public static final String PLUGIN_ID = "com.mitator.fdt.shippedFlexSDK";

    // The shared instance
    private static ShippedFlexSDKPlugin plugin;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The shared instance is set on start, and getDefault returns null before that.
        // ShippedSdk3 needs it to get its bundle.
        plugin = this;
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static ShippedFlexSDKPlugin getDefault() {
        return plugin;
    }

}

/*
 * Hook that runs after an SDK directory is copied into the install location.
 */
package com.mitator.fdt.haxe.core.sdkprefs;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ISdkConfigurator {

    public void configure(ISdkBundle sdkBundle, File srcDir, File destDir, IProgressMonitor pm);
}

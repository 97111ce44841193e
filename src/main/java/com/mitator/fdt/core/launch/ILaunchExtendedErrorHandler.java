/*
 * Extends the error handler with warnings and a deprecated browser check.
 */
package com.mitator.fdt.core.launch;

public interface ILaunchExtendedErrorHandler extends ILaunchErrorHandler {

    void showWarning(String symbolicName, String message, String id);

    @Deprecated
    boolean isBrowser();
}

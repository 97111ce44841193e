/*
 * Receives launch failures as exceptions; the interface is marked deprecated.
 */
package com.mitator.fdt.core.launch;

@Deprecated
public interface ILaunchErrorHandler {
	void handleError(Exception e);
}

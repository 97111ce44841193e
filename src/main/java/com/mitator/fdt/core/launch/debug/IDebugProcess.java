/*
 * Platform process type for this debugger; it adds no methods of its own.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.debug.core.model.IProcess;

public interface IDebugProcess extends IProcess
{
}

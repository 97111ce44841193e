/*
 * Marker subtype of the debug IProcess for profiling processes, adding no methods.
 */
package com.mitator.fdt.core.profiler.launch;

import org.eclipse.debug.core.model.IProcess;

public interface IFDTProfileProcess extends IProcess {

}

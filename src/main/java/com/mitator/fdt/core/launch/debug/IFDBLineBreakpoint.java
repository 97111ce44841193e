/*
 * Line breakpoint that also gives its absolute source location and can be moved to another source
 * location. It keeps a flag for whether it is activated in the debugger, and exposes source and
 * SDK names.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.ILineBreakpoint;

public interface IFDBLineBreakpoint extends ILineBreakpoint, IFDBAbsoluteSourceLocation {

	public void moveTo(IFDBSourceLocation location) throws DebugException;
	
	public boolean isActivatedInDebugger();
	
	public void setActivatedInDebugger(boolean activated);

	public  String getName();
	
	public  IResource getResource();
	
	public String getSourceName();
	
	public String getSdkName();
}

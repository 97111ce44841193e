/*
 * Raw side of a value that a presenter formats. The intern methods return the unformatted strings,
 * variables and flags. The element factory lets a presenter create virtual variables and values,
 * and the debug target is also available.
 */
package com.mitator.fdt.core.launch.debug;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugTarget;

public interface IPresentableValue {
	
	public String getFullQualifiedType();
	public String internGetReferenceTypeName() throws DebugException;
	public String internGetValueString() throws DebugException;
	public IFDBVariable[] internGetVariables() throws DebugException;
	public boolean internHasVariables() throws DebugException;
	public boolean internIsAllocated() throws DebugException;
	public String internGetDetailString() throws DebugException;
	public String internGetBasicValueString() throws DebugException;
	public IVirtualElementFactory getElementFactory();
	public IDebugTarget getDebugTarget();
}

/*
 * Stack frame of a thread that carries a source location and a function path, both of which can be
 * set after creation. It gives its variables, reports whether it is the top or bottom frame, and
 * takes an argument count. locationTooDifferentTo compares its location with another one.
 */
package com.mitator.fdt.core.launch.debug;

import com.mitator.fdt.core.internal.launch.debug.IFDBDebugElement;
import com.mitator.fdt.core.internal.launch.debug.IFDBThread;
import com.mitator.fdt.core.launch.debug.concrete.FunctionPath;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;

public interface IFDBStackFrame extends IFDBDebugElement, IStackFrame {

	public IFDBSourceLocation getLocation();

	public void setLocation(IFDBSourceLocation location);

	public FunctionPath getFunctionPath();

	public void setFunctionPath(FunctionPath functionPath);

	public void setThread(IFDBThread thread);

	public IFDBThread getThread();

	public IVariable[] getVariables() throws DebugException;

	public boolean isTopStackFrame() throws DebugException;

	public boolean isBottomStackFrame() throws DebugException;

	public boolean locationTooDifferentTo(IFDBSourceLocation other);

	public void setArgumentCount(int count);

	public String getFullTypeName();

}

/*
 * Formats an IPresentableValue for display: reference type name, basic, value and detail strings,
 * child variables, and whether it has variables or is allocated. setSuspendCount hands the
 * presenter a suspend count.
 */
package com.mitator.fdt.core.launch.debug;

import com.mitator.fdt.core.launch.debug.concrete.StandardValuePresenter;

import org.eclipse.debug.core.DebugException;

public interface IValuePresenter {

	/**
	 * Shared default presenter. STANDARD_QUEUE is a one-element array that holds only this
	 * instance.
	 */
	public static final IValuePresenter STANDARD = new StandardValuePresenter();

	public static final IValuePresenter[] STANDARD_QUEUE = new IValuePresenter[] { STANDARD };

	public String getReferenceTypeName(IPresentableValue value) throws DebugException;

	public String getBasicValueString(IPresentableValue value) throws DebugException;

	public String getValueString(IPresentableValue value) throws DebugException;

	public IFDBVariable[] getVariables(IPresentableValue value) throws DebugException;

	public boolean hasVariables(IPresentableValue value) throws DebugException;

	public boolean isAllocated(IPresentableValue value) throws DebugException;

	public String getDetailString(IPresentableValue value) throws DebugException;

	public void setSuspendCount(int suspendCount);

}

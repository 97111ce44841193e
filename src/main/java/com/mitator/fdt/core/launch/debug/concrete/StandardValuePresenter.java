/*
 * Answers every presentation query for a debugger value by passing it straight to that value's own
 * intern methods, so values appear exactly as they describe themselves.
 */
package com.mitator.fdt.core.launch.debug.concrete;

import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IValuePresenter;

import org.eclipse.debug.core.DebugException;

/**
 * Der IValuePresenter fuer FDBValues. Der gibt halt nur die eingebauten Funktionen der FDBValues
 * weiter
 */
public class StandardValuePresenter implements IValuePresenter {
    @Override
    public IFDBVariable[] getVariables(IPresentableValue value) throws DebugException {
	// Child variables come from the value unchanged; any DebugException it throws propagates to
	// the caller.
	return value.internGetVariables();
    }

    @Override
    public String getDetailString(IPresentableValue value) throws DebugException {
	return value.internGetDetailString();
    }

    @Override
    public String getReferenceTypeName(IPresentableValue value) throws DebugException {
	return value.internGetReferenceTypeName();
    }

    @Override
    public String getValueString(IPresentableValue value) throws DebugException {
	return value.internGetValueString();
    }

    @Override
    public boolean hasVariables(IPresentableValue value) throws DebugException {
	return value.internHasVariables();
    }

    @Override
    public String getBasicValueString(IPresentableValue value) throws DebugException {
	return value.internGetBasicValueString();
    }

    /**
     * Nothing is cached here, so a new suspend count needs no reaction.
     */
    @Override
    public void setSuspendCount(int suspendCount) {
	// nothing to do
    }

    @Override
    public boolean isAllocated(IPresentableValue value) throws DebugException {
	// Allocation state is also left entirely to the value.
	return value.internIsAllocated();
    }

}

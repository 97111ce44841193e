/*
 * An indexed object value that also serves as its own factory for virtual values and variables.
 * The intern methods call the superclass implementations directly, so callers reach the underlying
 * results even where a subclass overrides the public getters. createValue builds an
 * FDBVirtualValue on the same target, optionally with an initial offset, so that a slice of an
 * indexed collection keeps its original numbering; createVariable wraps a value in an
 * FDBVirtualVariable. getVariable searches the underlying variables by name and static flag.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBValue;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.IPresentableValue;
import com.mitator.fdt.core.launch.debug.IVirtualElementFactory;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;

import org.eclipse.debug.core.DebugException;

public abstract class AbstractPresentableIndexedObjectValue<C extends IFDBInternVariable> extends
		AbstractIndexedObjectValue<C> implements IPresentableValue,
		IVirtualElementFactory {

	public AbstractPresentableIndexedObjectValue(Object id, FDBElementKind kind,
			IFDBDebugTarget target, C[] defaultChildren, Class<C> childrenClass) {
		super(id, kind, target, defaultChildren, childrenClass);
	}

	public String internGetReferenceTypeName() throws DebugException {
		return super.getReferenceTypeName();
	}

	public String internGetValueString() throws DebugException {
		return super.getValueString();
	}

	public String internGetBasicValueString() throws DebugException {
		return super.getBasicValueString();
	}

	public IFDBVariable[] internGetVariables() throws DebugException {
		return super.getVariables();
	}

	public boolean internHasVariables() throws DebugException {
		return super.hasVariables();
	}

	public boolean internIsAllocated() throws DebugException {
		return super.isAllocated();
	}

	public String internGetDetailString() throws DebugException {
		return super.getDetailString();
	}

	public IVirtualElementFactory getElementFactory() {
		return this;
	}

	public IFDBValue createValue(String valueString, String refType,
			IFDBVariable[] variables) {
		return new FDBVirtualValue(getDebugTarget(), refType, variables);
	}

	/**
	 * The offset becomes the new value's initial offset, so its indexed access is numbered from
	 * that offset rather than from 0.
	 */
	public IFDBValue createValue(String valueString, String refType,
			IFDBVariable[] variables, int offset) {
		FDBVirtualValue value = new FDBVirtualValue(getDebugTarget(), refType, variables);
		value.setInitialOffset(offset);
		return value;
	}

	public IFDBVariable createVariable(String name, String refType,
			IFDBValue value) {
		return new FDBVirtualVariable(getDebugTarget(), name, refType, value);
	}

	/**
	 * Linear search that returns the first variable whose name matches and whose STATIC attribute
	 * equals isStatic. A null name, or no match, returns null. For example, if a static x and an
	 * instance x both exist, isStatic false returns the instance one.
	 */
	public IFDBVariable getVariable(String name, boolean isStatic)
			throws DebugException {
		if (name != null) {
			for (IFDBVariable var : internGetVariables()) {
				boolean s = var.getAttributes().isSet(FDBAttributes.STATIC);
				if (name.equals(var.getName()) && s == isStatic) {
					return var;
				}
			}
		}
		return null;
	}

}

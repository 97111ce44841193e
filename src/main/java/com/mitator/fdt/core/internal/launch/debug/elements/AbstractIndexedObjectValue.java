/*
 * An object value whose variables are also offered as an indexed list, in which the first variable
 * is numbered initialOffset instead of 0. Size and lookups come from the lazily loaded variables.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.concrete.ArraysHelper;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBVariable;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IIndexedValue;

public abstract class AbstractIndexedObjectValue<C extends IFDBInternVariable>
		extends AbstractObjectValue<C> implements IIndexedValue {

	private int initialOffset;

	public AbstractIndexedObjectValue(Object id, FDBElementKind kind,
			IFDBDebugTarget target, C[] defaultChildren, Class<C> childrenClass) {
		super(id, kind, target, defaultChildren, childrenClass);
		initialOffset = 0;
	}

	public IFDBVariable[] getIndexedVariables() throws DebugException {
		return getVariables();
	}

	public int getInitialOffset() {
		return initialOffset;
	}

	public void setInitialOffset(int offset) {
		initialOffset = offset;
	}

	public int getSize() throws DebugException {
		return getIndexedVariables().length;
	}

	public IFDBVariable getVariable(int offset) throws DebugException {
		return getIndexedVariables()[offset];
	}

	/**
	 * Offsets are numbered from initialOffset; subtracting it gives array positions. For example,
	 * with initialOffset 100, offset 105 and length 3, the copy runs from index 5 up to the bound
	 * 8.
	 */
	public IFDBVariable[] getVariables(int offset, int length) throws DebugException {
		return ArraysHelper.copyOfRange(getIndexedVariables(), offset - initialOffset, offset + length - initialOffset);
	}
	
}

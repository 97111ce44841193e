/*
 * Variable element whose value is changed by sending an expression through the target's command
 * channel. Setting or verifying an IValue object throws a not supported DebugException. When no
 * declared type is stored, the variable asks its semantic parent, such as a stack frame, to derive
 * one.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.internal.launch.debug.IFDBVariableParent;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

public class FDBVariable extends AbstractVariable implements
		IFDBInternVariable {

	/**
	 * Set by the parent's addedChild; getDeclaredType needs it whenever the superclass has no
	 * declared type.
	 */
	private IFDBVariableParent parent;

	public FDBVariable(Object id, IFDBDebugTarget target) {
		super(id, FDBElementKind.VARIABLE, target);
	}

	public void setValue(IValue value) throws DebugException {
		throw new DebugException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch", "not supported"));
	}

	public void setValue(String expression) throws DebugException {
		debugTarget.getCommandChannel().orderSetVariableValue(this, expression);
	}

	@Override
	public String getDeclaredType() throws DebugException {
		if (super.getDeclaredType() == null) {
			return parent.getDeclaredTypeFor(this);
		}
		return super.getDeclaredType();
	}

	/**
	 * Modifiable only when both the variable and its value allow it; a failed value request is
	 * reported to the status handler and counts as not modifiable.
	 */
	public boolean supportsValueModification() {
		try {
			return isValueModifiable() && getValue().isModifiable() ? true : false;
		} catch (DebugException e) {
			debugTarget.getDebugStatusHandler().handleStatus(
					IStatus.ERROR, "Value request failed", e);
			return false;
		}
	}

	public boolean verifyValue(IValue value) throws DebugException {
		throw new DebugException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch", "not supported"));
	}

	public boolean verifyValue(String expression) throws DebugException {
		return true; 
	}

	public void setSemanticalParent(IFDBVariableParent parent) {
		this.parent = parent;
	}

}

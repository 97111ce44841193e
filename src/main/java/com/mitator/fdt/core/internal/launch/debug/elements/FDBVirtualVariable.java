/*
 * Presents a variable built only from a name, a type name and a value given to the constructor.
 * All three are final and never change afterwards. Every write is rejected with a DebugException,
 * and both verifyValue variants always answer false. Declared and reference type both return the
 * type name given to the constructor, while the actual type questions are passed on to the held
 * value.
 */
package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBValue;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IValue;

/**
 * Variable made up for the presentation (e.g. a block of array elements); the debugger does not
 * know it, so it cannot be changed.
 */
public class FDBVirtualVariable extends DebugElement implements IFDBVariable {

	private final String name;
	private final String referenceType;
	private final IFDBValue value;
	/**
	 * Starts empty and is not filled by this class; every call to getAttributes returns this same
	 * instance.
	 */
	private final FDBAttributes attributes = new FDBAttributes();

	public FDBVirtualVariable(IFDBDebugTarget target, String name, String referenceType, IFDBValue value) {
		super(target);
		this.name = name;
		this.referenceType = referenceType;
		this.value = value;
	}

	public String getModelIdentifier() {
		// Read from the target on each call, so the variable always reports the model of the
		// target it was created with.
		return getDebugTarget().getModelIdentifier();
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return name;
	}

	public String getNamespace() {
		return "";
	}

	public IFDBValue getValue() throws DebugException {
		return value;
	}

	public FDBAttributes getAttributes() {
		return attributes;
	}

	public String getDeclaredType() throws DebugException {
		return referenceType;
	}

	public String getReferenceTypeName() throws DebugException {
		return referenceType;
	}

	public FDBVariableScope getScope() {
		return FDBVariableScope.PUBLIC;
	}

	public String getActualType() throws DebugException {
		return value.getActualType();
	}

	public String getShortActualType() throws DebugException {
		return value.getShortActualType();
	}

	public boolean hasValueChanged() throws DebugException {
		// Nothing can be written, so the value is never reported as changed.
		return false;
	}

	public void setValue(String expression) throws DebugException {
		throw unsupported();
	}

	public void setValue(IValue value) throws DebugException {
		throw unsupported();
	}

	public boolean supportsValueModification() {
		return false;
	}

	public boolean verifyValue(String expression) throws DebugException {
		return false;
	}

	public boolean verifyValue(IValue value) throws DebugException {
		return false;
	}

	private DebugException unsupported() {
		// A new exception with an ERROR status is built on each call. Both setValue variants throw
		// it.
		return new DebugException(new Status(IStatus.ERROR, "com.mitator.fdt.core.launch", "not supported"));
	}

}

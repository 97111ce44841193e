package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternValue;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBVariable;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;

import org.eclipse.debug.core.DebugException;

/**
 * A value as the debugger reports it: its value string, its runtime type (actual type, with the
 * full qualified type used for model and presenter lookups), the unique object number and whether
 * it may be changed.
 */
public abstract class AbstractValue extends FDBDebugElement implements IFDBInternValue {

	private String valueString = "";
	private String actualType = "";
	private String fullQualifiedType = "";
	private String typeQualifier = "";
	private long uniqueObjectNumber;
	private boolean modifiable;
	private boolean allocated;

	public AbstractValue(Object id, FDBElementKind kind, IFDBDebugTarget target) {
		super(id, kind, target);
	}

	public void setValueString(String valueString) {
		this.valueString = dataUpdate(valueString, this.valueString);
	}

	public void setActualType(String actualType) {
		this.actualType = dataUpdate(actualType, this.actualType);
	}

	public void setFullQualifiedType(String fullQualifiedType) {
		this.fullQualifiedType = dataUpdate(fullQualifiedType, this.fullQualifiedType);
	}

	public void setTypeQualifier(String typeQualifier) {
		this.typeQualifier = dataUpdate(typeQualifier, this.typeQualifier);
	}

	public void setUniqueObjectNumber(long uniqueObjectNumber) {
		this.uniqueObjectNumber = dataUpdate(uniqueObjectNumber, this.uniqueObjectNumber);
	}

	public void setModifiable(boolean modifiable) {
		this.modifiable = dataUpdate(modifiable, this.modifiable);
	}

	public void setAllocated(boolean allocated) {
		this.allocated = dataUpdate(allocated, this.allocated);
	}

	public String getReferenceTypeName() throws DebugException {
		return actualType;
	}

	public String getValueString() throws DebugException {
		return valueString;
	}

	public String getBasicValueString() throws DebugException {
		return valueString;
	}

	public String getDetailString() throws DebugException {
		return getValueString();
	}

	public boolean isAllocated() throws DebugException {
		return allocated;
	}

	public String getTypeQualifier() {
		return typeQualifier;
	}

	public String getActualType() {
		return actualType;
	}

	public String getFullQualifiedType() {
		return fullQualifiedType;
	}

	/**
	 * The actual type without its package: "flash.display.Sprite" gives "Sprite",
	 * "__AS3__.vec.Vector.&lt;int&gt;" gives "Vector.&lt;int&gt;".
	 */
	public String getShortActualType() {
		String type = actualType == null ? "" : actualType;
		String typeArguments = "";
		int generic = type.indexOf(".<");
		if (generic > 0) {
			typeArguments = type.substring(generic);
			type = type.substring(0, generic);
		}
		int cut = Math.max(type.lastIndexOf('.'), type.lastIndexOf(':'));
		return type.substring(cut + 1) + typeArguments;
	}

	public boolean isModifiable() {
		return modifiable;
	}

	public long getUniqueObjectNumber() {
		return uniqueObjectNumber;
	}

	/**
	 * Searches the variables of this value for a member with the given name; the static flag
	 * must match too.
	 */
	public IFDBVariable getVariable(String name, boolean isStatic) throws DebugException {
		if (name != null) {
			for (IFDBVariable var : getVariables()) {
				if (name.equals(var.getName()) && var.getAttributes().isSet(FDBAttributes.STATIC) == isStatic) {
					return var;
				}
			}
		}
		return null;
	}

	/**
	 * Values have no partitions of their own unless a subclass says so.
	 */
	public int getPreferedPartionSize() {
		return 0;
	}

}

package com.mitator.fdt.core.internal.launch.debug.elements;

import com.mitator.fdt.core.internal.launch.debug.IFDBInternValue;
import com.mitator.fdt.core.internal.launch.debug.IFDBInternVariable;
import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;
import com.mitator.fdt.core.launch.debug.IFDBValue;
import com.mitator.fdt.core.launch.debug.concrete.FDBAttributes;
import com.mitator.fdt.core.launch.debug.concrete.FDBVariableScope;

import org.eclipse.debug.core.DebugException;

/**
 * A variable as the debugger reports it. Its value is its single child: it is fetched through the
 * command channel when first asked for after a suspend, and stands in the target's error value
 * while it cannot be fetched.
 */
public abstract class AbstractVariable extends AbstractLazyChildOwner<IFDBInternValue> implements
		IFDBInternVariable {

	private String shortName = "";
	private String namespace = "";
	private String declaredType;
	private FDBVariableScope scope = FDBVariableScope.PUBLIC;
	private FDBAttributes attributes = new FDBAttributes();
	private boolean valueChanged;
	private boolean valueModifiable;

	public AbstractVariable(Object id, FDBElementKind kind, IFDBDebugTarget target) {
		super(id, kind, target, target.getErrorValue(), IFDBInternValue.class);
	}

	/**
	 * The short name, prefixed with its namespace for members of a custom namespace.
	 */
	public String getName() {
		if (namespace == null || namespace.length() == 0 || scope != FDBVariableScope.NAMESPACE) {
			return shortName;
		}
		return namespace + "::" + shortName;
	}

	public String getShortName() {
		return shortName;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * The type the debugger declared, or null when it gave none.
	 */
	public String getDeclaredType() throws DebugException {
		return declaredType;
	}

	public String getReferenceTypeName() throws DebugException {
		String type = getDeclaredType();
		return type == null ? "" : type;
	}

	public FDBVariableScope getScope() {
		return scope;
	}

	public FDBAttributes getAttributes() {
		return attributes;
	}

	public IFDBValue getValue() throws DebugException {
		return child.getChild();
	}

	public String getActualType() throws DebugException {
		return getValue().getActualType();
	}

	public String getShortActualType() throws DebugException {
		return getValue().getShortActualType();
	}

	public boolean hasValueChanged() throws DebugException {
		return valueChanged;
	}

	public boolean isValueModifiable() {
		return valueModifiable;
	}

	public void setValueChanged(boolean valueChanged) {
		this.valueChanged = dataUpdate(valueChanged, this.valueChanged);
	}

	public void setShortName(String shortName) {
		this.shortName = dataUpdate(shortName, this.shortName);
	}

	public void setNamespace(String namespace) {
		this.namespace = dataUpdate(namespace, this.namespace);
	}

	public void setDeclaredType(String declaredType) {
		this.declaredType = dataUpdate(declaredType, this.declaredType);
	}

	public void setScope(FDBVariableScope scope) {
		this.scope = dataUpdate(scope, this.scope);
	}

	public void setAttributes(FDBAttributes attributes) {
		if (!FDBAttributes.equal(attributes, this.attributes)) {
			statusChanged();
		}
		this.attributes = attributes;
	}

	public void setValueModifiable(boolean valueModifiable) {
		this.valueModifiable = dataUpdate(valueModifiable, this.valueModifiable);
	}

	/**
	 * The value can be fetched while the target is suspended.
	 */
	public boolean childrenGuard() {
		return getDebugTarget().isSuspended();
	}

}

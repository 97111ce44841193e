package com.mitator.fdt.core.launch;

import com.mitator.fdt.core.internal.launch.compile.concrete.CompilerProcess;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a mutable attribute map, plus an optional parent compiler process, for one adaptable
 * object. Instances come from the adapter factory and stay tied to it for disposal.
 */
public class ExtraCompilerLauncherAttributes {
	public Object adaptableObject;
	private final ExtraCompilerLauncherAttributesAdapterFactory compilerProcessAdapterFactory;
	private CompilerProcess parent;
	private final Map<String, Object> attr = new HashMap<String, Object>();

	public ExtraCompilerLauncherAttributes(Object adaptableObject, ExtraCompilerLauncherAttributesAdapterFactory compilerProcessAdapterFactory) {
		this.adaptableObject = adaptableObject;
		this.compilerProcessAdapterFactory = compilerProcessAdapterFactory;
	}

	/**
	 * Removes this instance from the factory's cache, so the next adapter request for the same
	 * object builds a fresh, empty instance.
	 */
	public void dispose() {
		compilerProcessAdapterFactory.dispose(this);
	}

	/**
	 * Counts as a child exactly when a parent process has been set; passing null to setParent
	 * clears that.
	 */
	public boolean isChildProcess() {
		if (parent != null) {
			return true;
		}
		return false;
	}

	public void setParent(CompilerProcess compilerProcess) {
		this.parent = compilerProcess;
	}

	public CompilerProcess getParent() {
		return parent;
	}

	public void setAttribute(String key, Object value) {
		attr.put(key, value);
	}

	public Object getAttribute(String key) {
		return attr.get(key);
	}

	/**
	 * Returns the live map itself, so changes made by callers alter this instance's attributes.
	 */
	public Map<String, Object> getAttributes() {
		return attr;
	}

}

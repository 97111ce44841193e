/*
 * Holds one metadata key/value pair resolved to strings through the constant pool. A key index of
 * 0 marks a keyless parameter, which is stored with an empty key and hasKey false.
 */
package com.mitator.fdt.core.abc.internal.model;

import com.mitator.fdt.core.abc.internal.services.ABCViewImpl;
import com.mitator.fdt.core.abc.model.MetadataParameter;

public class MetadataParameterImpl implements MetadataParameter {

	private final boolean hasKey;
	private final String key;
	private final String value;

	public MetadataParameterImpl(ABCViewImpl view, int key, int value) {
		if (key == 0) {
			this.key = "";
			this.hasKey = false;
		} else {
			this.key = view.getConstantPool().getString(key);
			hasKey = true;
		}
		// The value index is looked up in every case, including for keyless parameters.
		this.value = view.getConstantPool().getString(value);
	}

	public boolean hasKey() {
		return hasKey;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}

/*
 * Describes a WrapMultiClick-valued preference whose default is MIXED and which has no bounds; the
 * prefix passed in is only stored and returned.
 */
package com.zenlevia.fdt.core.formatter.preferences;

import com.zenlevia.fdt.core.formatter.attributes.WrapMultiClick;

public class WrapMultiClickType implements IFormatterPreferenceType {

	private final String prefix;
	public WrapMultiClickType(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public Object defaultValue() {
		return WrapMultiClick.MIXED;
	}

	@Override
	public boolean isInvisible() {
		return false;
	}

	@Override
	public Object maximum() {
		return null;
	}

	@Override
	public Object minimum() {
		return null;
	}

	@Override
	public Object[] typeValues() {
		// The listed choices are ALL and NONE only, so MIXED, the default, is not among them.
		return new Object[]{WrapMultiClick.ALL, WrapMultiClick.NONE};
	}

	@Override
	public Class<?> valueClass() {
		// The class is taken from the default constant, so the enum branches of the scope loader
		// and save collector handle this type.
		return defaultValue().getClass();
	}

	public String getPrefix() {
		return prefix;
	}
}

/*
 * Describes a preference whose value is a String with no minimum, maximum or fixed choices. Its
 * default comes from the sub-preferences handler it wraps, and that handler is exposed to callers.
 */
package com.zenlevia.fdt.core.formatter.preferences;

public class SubIdentifierListType implements IFormatterPreferenceType {
	private final IFormatterSubPreferencesHandler handler;

	public SubIdentifierListType(IFormatterSubPreferencesHandler handler) {
		this.handler = handler;
	}

	@Override
	public Object defaultValue() {
		return handler.getSubIdentifierListDefaultValue();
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
		return null;
	}

	@Override
	public Class<?> valueClass() {
		// Because the value class is String, the scope loader reads this preference with getString
		// and the save collector writes it with put.
		return String.class;
	}

	public IFormatterSubPreferencesHandler getSubPreferenceHandler(){
		return handler;
	}
}

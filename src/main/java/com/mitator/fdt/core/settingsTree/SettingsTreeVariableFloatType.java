/*
 * Float variable type whose bounds and step are public final fields. readFrom uses
 * Float.parseFloat, and SettingsTreeBuilder reports the NumberFormatException for bad default text
 * against the default attribute. The constructor stores its values unchecked; createType is what
 * rejects reversed bounds or a non-positive step.
 */
package com.mitator.fdt.core.settingsTree;

public class SettingsTreeVariableFloatType implements ISettingsTreeVariableType {

	public final float lowerBound;
	public final float upperBound;
	public final float step;
	/**
	 * Every preset uses step 1. POSITIVE starts at 1, NEGATIVE ends at -1, and the 0-suffixed
	 * presets include zero.
	 */
	public final static SettingsTreeVariableFloatType STANDARD = new SettingsTreeVariableFloatType(-Float.MAX_VALUE, Float.MAX_VALUE, 1f);
	public final static SettingsTreeVariableFloatType POSITIVE = new SettingsTreeVariableFloatType(1f, Float.MAX_VALUE, 1f);
	public final static SettingsTreeVariableFloatType NEGATIVE = new SettingsTreeVariableFloatType(-Float.MAX_VALUE, -1f, 1f);
	public final static SettingsTreeVariableFloatType POSITIVE0 = new SettingsTreeVariableFloatType(0f, Float.MAX_VALUE, 1f);
	public final static SettingsTreeVariableFloatType NEGATIVE0 = new SettingsTreeVariableFloatType(-Float.MAX_VALUE, 0f, 1f);
	
	public SettingsTreeVariableFloatType(float lowerBound, float upperBound, float step) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.step = step;
	}
	
	public Object readFrom(String value) {
		return Float.parseFloat(value);
	}

	public String toString(Object value) {
		return value.toString();
	}

}

/*
 * Integer variable type whose bounds and step are public final fields. readFrom uses
 * Integer.parseInt, so text such as "1.5" or an out-of-range number throws NumberFormatException,
 * which the builder reports on the default attribute. The constructor does not validate its
 * values.
 */
package com.mitator.fdt.core.settingsTree;

public class SettingsTreeVariableIntType implements ISettingsTreeVariableType {

	public final int lowerBound;
	public final int upperBound;
	public final int step;
	/**
	 * The extremes Integer.MIN_VALUE and Integer.MAX_VALUE stand for the unbounded sides. Every
	 * preset uses step 1.
	 */
	public final static SettingsTreeVariableIntType STANDARD = new SettingsTreeVariableIntType(Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
	public final static SettingsTreeVariableIntType POSITIVE = new SettingsTreeVariableIntType(1, Integer.MAX_VALUE, 1);
	public final static SettingsTreeVariableIntType NEGATIVE = new SettingsTreeVariableIntType(Integer.MIN_VALUE, -1, 1);
	public final static SettingsTreeVariableIntType POSITIVE0 = new SettingsTreeVariableIntType(0, Integer.MAX_VALUE, 1);
	public final static SettingsTreeVariableIntType NEGATIVE0 = new SettingsTreeVariableIntType(Integer.MIN_VALUE, 0, 1);
	
	public SettingsTreeVariableIntType(int lowerBound, int upperBound, int step) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.step = step;
	}
	
	public Object readFrom(String value) {
		return Integer.parseInt(value);
	}

	public String toString(Object value) {
		return value.toString();
	}

}

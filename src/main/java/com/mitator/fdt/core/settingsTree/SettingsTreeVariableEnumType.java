/*
 * Enum variable type holding its allowed constants. Values stay plain strings, and readFrom does
 * not check membership in constants.
 */
package com.mitator.fdt.core.settingsTree;

public class SettingsTreeVariableEnumType implements ISettingsTreeVariableType {	
  	public String[] constants = new String[0];
  	
  	public SettingsTreeVariableEnumType(String[] c) {
  		constants = c;
  	}
  	
	public Object readFrom(String value) {
		return value;
	}

	public String toString(Object value) {
		return (String) value;
	}
}

/*
 * String variable type that may list constants from its declaration; the shared STANDARD instance
 * lists none. readFrom passes values through unchanged, and toString uses value.toString().
 */
package com.mitator.fdt.core.settingsTree;

public class SettingsTreeVariableStringType implements ISettingsTreeVariableType {
	
  	public String[] constants = new String[0];	
  	public final static SettingsTreeVariableStringType STANDARD = new SettingsTreeVariableStringType(new String[0]);
  	
  	public SettingsTreeVariableStringType(String[] c) {
  		constants = c;
  	}
  	
	public Object readFrom(String value) {
		return value;
	}

	public String toString(Object value) {
		return value.toString();
	}
	
}

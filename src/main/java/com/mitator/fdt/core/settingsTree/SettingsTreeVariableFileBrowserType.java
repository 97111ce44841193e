/*
 * File variable type holding the extension filter from its declaration. Values pass through
 * unchanged both ways, and toString casts them to String.
 */
package com.mitator.fdt.core.settingsTree;

public class SettingsTreeVariableFileBrowserType implements ISettingsTreeVariableType {	
  	public String[] extensionFilter = new String[0];
  	
  	public SettingsTreeVariableFileBrowserType(String[] filter) {
  		extensionFilter = filter;
  	}
  	
	public Object readFrom(String value) {
		return value;
	}

	public String toString(Object value) {
		return (String) value;
	}
}

/*
 * Variable types that take no arguments, shared as enum constants. Boolean reads any text other
 * than a case-insensitive "true" as false. Color converts through StringUtil's prefixed hex RGB
 * helpers to and from an SWT RGB. Folder keeps the raw string.
 */
package com.mitator.fdt.core.settingsTree;

import com.mitator.fdt.core.util.StringUtil;

import org.eclipse.swt.graphics.RGB;

public enum SettingsTreeVariableBaseTypes implements ISettingsTreeVariableType {
	BOOLEAN {
		public Object readFrom(String value) {
			return Boolean.parseBoolean(value);
		}

		public String toString(Object value) {
			return value.toString();
		}
	},
	COLOR {
		public Object readFrom(String value) {
			return StringUtil.fromPrefixedHexRgb(value);
		}

		public String toString(Object value) {
			return StringUtil.toPrefixedHexRgb((RGB)value);
		}
	},
	FOLDER {
		public Object readFrom(String value) {
			return value;
		}

		public String toString(Object value) {
			return value.toString();
		}
	};

	public abstract Object readFrom(String value);

	public abstract String toString(Object value);
}

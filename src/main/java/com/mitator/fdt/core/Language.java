/*
 * Lists the source languages; parse returns null for any name other than AS3, null included.
 */
package com.mitator.fdt.core;

public enum Language
{
	AS3;
	public static Language parse(String name) {
		if (AS3.toString().equals(name)) {
			return Language.AS3;
		}
		return null;
	}
}

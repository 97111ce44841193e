/*
 * Pairs each key-type constant with its display label string.
 */
package com.mitator.fdt.core.util;

public class KeyUtil {

	public static enum KeyType {
		RSA_1024("1024-RSA"), RSA_2048("2048-RSA");

		public String type;

		KeyType(String key) {
			type = key;
		}
	}
}

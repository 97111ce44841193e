/*
 * Declares one operation that turns plain text into an encoded string.
 */
package com.mitator.fdt.core;

public interface IEncoder
{
	String encode(String plainText);
}

/*
 * Declares one operation that turns an encoded string back into plain text.
 */
package com.mitator.fdt.core;

public interface IDecoder
{
	String decode(String encoded);
}

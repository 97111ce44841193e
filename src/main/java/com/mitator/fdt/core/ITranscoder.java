/*
 * Joins the encoding and decoding contracts into one type with no members of its own.
 */
package com.mitator.fdt.core;

public interface ITranscoder extends IEncoder, IDecoder
{

}

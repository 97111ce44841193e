package com.mitator.fdt.core.parser;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads the bytes of a string in a given encoding, UTF-8 unless told otherwise. An unknown or
 * null encoding name also falls back to UTF-8.
 */
public class StringInputStream extends ByteArrayInputStream {

	public StringInputStream(String content) {
		this(content, StandardCharsets.UTF_8);
	}

	public StringInputStream(String content, String charsetName) {
		this(content, toCharset(charsetName));
	}

	public StringInputStream(String content, Charset charset) {
		super(content == null ? new byte[0] : content.getBytes(charset));
	}

	private static Charset toCharset(String charsetName) {
		if (charsetName != null) {
			try {
				return Charset.forName(charsetName);
			} catch (IllegalArgumentException e) {
				// unknown or illegal name: UTF-8 below
			}
		}
		return StandardCharsets.UTF_8;
	}

}

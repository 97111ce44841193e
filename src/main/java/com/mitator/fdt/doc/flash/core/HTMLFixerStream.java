/*
 * Input stream wrapper whose fixContent hook rewrites the inherited content buffer so that every
 * img tag ends in "/>".
 */
package com.mitator.fdt.doc.flash.core;

import com.mitator.fdt.core.AbstractFixerStream;

import java.io.InputStream;

public class HTMLFixerStream extends AbstractFixerStream {

	public HTMLFixerStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	protected void fixContent() {
		String string = content.toString();
		string = fixUnclosedImages(string);
		
		content = new StringBuilder( string );
	}

	/**
	 * Closes unclosed image tags.
	 * 
	 * example:
	 * 		<img src="xyz.png"> -> <img src="xyz.png"/>
	 */
	private String fixUnclosedImages(String input) {
		String result = input;
		int index = 0;
		index = input.indexOf("<img", index);
		
		while (index != -1) {
			int i = index;
			char c = result.charAt(i);

			// Scans forward to the first '>' after the tag start; if the text ends first, c is not
			// '>' and nothing is inserted.
			while (i + 1 < result.length() && c != '>') {
				i ++;
				c = result.charAt(i);
			}

			if (c == '>' && result.charAt(i - 1) != '/') {
				// Example: for <img src="a.png">, the '/' is inserted at the index of '>', giving
				// <img src="a.png"/>. A tag that is already closed is left alone.
				result = result.substring(0, i) + "/" + result.substring(i, result.length());
			}
			// Skipping the four characters of "<img" moves the search past the current tag; the
			// insertion lies after them, so index stays valid.
			index += 4;
			index = result.indexOf("<img", index);
		}
		
		return result;
	}

}

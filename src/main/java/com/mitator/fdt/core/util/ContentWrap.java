package com.mitator.fdt.core.util;

import java.util.Arrays;

import org.jdom.Content;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Makes an array of JDOM content usable as a map key: two wraps of one class are equal when the
 * contents give the same markup, whitespace between elements aside.
 */
public class ContentWrap {

	private final Content[] contents;

	private final String key;

	public ContentWrap(Content[] contents) {
		this.contents = contents;
		this.key = contents == null ? "" : new XMLOutputter(Format.getCompactFormat()).outputString(Arrays
				.asList(contents)).trim();
	}

	public Content[] getContents() {
		return contents;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return key.equals(((ContentWrap) obj).key);
	}

}

package com.zenlevia.fdt.core.formatter.mxml;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits MXML text into its words, so that the formatter sees the whitespace between them.
 */
public class WhitespaceHandler {

	private WhitespaceHandler() {
	}

	/**
	 * Returns a block with one leaf for each run of characters that are not whitespace, at its
	 * offset in the document (offset is where text starts). Returns null for text that is empty
	 * or whitespace only, as there is nothing to format.
	 */
	public static Model splitToTokensWithoutWhitespace(int offset, Object source, String text) {
		List<Model> leaves = new ArrayList<Model>();
		int length = text.length();
		int i = 0;
		while (i < length) {
			if (Character.isWhitespace(text.charAt(i))) {
				i++;
				continue;
			}
			int start = i;
			while (i < length && !Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			leaves.add(new Leaf(offset + start, text.substring(start, i), source));
		}
		if (leaves.isEmpty()) {
			return null;
		}
		return new Block(source, leaves);
	}
}

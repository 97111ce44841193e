package com.mitator.fdt.core.resources;

import java.util.List;

/**
 * A list of words.
 */
public interface IWordList {
	/**
	 * The same word collection is offered three ways: as a list, as an array and as a count.
	 */
	public List<String> getWordList();

	public String[] getWords();

	public int getWordCount();
}

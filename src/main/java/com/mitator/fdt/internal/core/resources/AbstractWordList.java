/*
 * Loads a word list once, at construction, from a classpath resource resolved relative to the
 * concrete subclass. Each line is one word, and blank lines are kept as empty words. If the
 * resource is missing, an error is logged and the list stays empty; the getters then read that
 * in-memory list.
 */
package com.mitator.fdt.internal.core.resources;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.resources.IWordList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractWordList implements IWordList {

	private List<String> words;

	public AbstractWordList(String fileName) {
		super();
		loadWords(fileName);
	}

	private void loadWords(String fileName) {
		this.words = new ArrayList<String>();
		InputStream is = getClass().getResourceAsStream(fileName);
		if (is != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String keyword = null;
			try {
				while ((keyword = reader.readLine()) != null) {
					words.add(keyword);
				}
			} catch (IOException e) {
				FDTCorePlugin.log(e);
			} finally {
				try {
					is.close();
					reader.close();
				} catch (IOException e) {
					FDTCorePlugin.log(e);
				}
			}
		} else {
			FDTCorePlugin.log(IStatus.ERROR, "Could not load resource: " + fileName);
		}
	}

	/**
	 * @see IWordList#getWordList()
	 */
	public List<String> getWordList() {
		// Returns the live list, so changes made by callers are seen by getWords and getWordCount.
		return words;
	}

	/**
	 * @see IWordList#getWords()
	 */
	public String[] getWords() {
		String[] keywordArray = new String[words.size()];
		words.toArray(keywordArray);
		return keywordArray;
	}

	/**
	 * @see IWordList#getWordCount()
	 */
	public int getWordCount() {
		return words.size();
	}
}

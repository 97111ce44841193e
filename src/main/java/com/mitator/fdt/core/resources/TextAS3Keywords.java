/*
 * Creates one shared word list on the first getInstance call, passing textAS3Keywords.txt to
 * AbstractWordList; later calls return that instance.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.internal.core.resources.AbstractWordList;

/**
 * AS3 Keywords
 */

public class TextAS3Keywords extends AbstractWordList {

	private static IWordList fInstance;

	public static IWordList getInstance() {
		if (fInstance == null)
			fInstance = new TextAS3Keywords();
		return fInstance;
	}

	private TextAS3Keywords() {
		super("textAS3Keywords.txt");
	}

}

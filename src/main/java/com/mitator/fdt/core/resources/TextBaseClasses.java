/*
 * Creates one shared word list on the first getInstance call, passing textBaseClasses.txt to
 * AbstractWordList; later calls return that instance.
 */
package com.mitator.fdt.core.resources;

import com.mitator.fdt.internal.core.resources.AbstractWordList;

/**
 * Flash Base Classes
 */
public class TextBaseClasses extends AbstractWordList {

	private static IWordList fInstance;

	public static IWordList getInstance() {
		if (fInstance == null)
			fInstance = new TextBaseClasses();
		return fInstance;
	}

	private TextBaseClasses() {
		super("textBaseClasses.txt");
	}
}

/*
 * Sets no rules here; unmatched XML comment text gets AS_DEFAULT, the same token the CDATA scanner
 * returns.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.ui.ColorCache;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * An xml comment scanner.
 */
public class XMLCommentScanner extends AbstractFlashScanner {

	public XMLCommentScanner(ColorCache manager, IPreferenceStore store) {
		super(manager, store);
		setDefaultReturnToken(getToken("AS_DEFAULT"));
	}

}

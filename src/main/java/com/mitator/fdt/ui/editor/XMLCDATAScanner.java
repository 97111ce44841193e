/*
 * Sets no rules here; unmatched CDATA text gets AS_DEFAULT, the token the XML comment scanner also
 * returns.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.ui.ColorCache;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * An XML CDATA scanner.
 */
public class XMLCDATAScanner  extends AbstractFlashScanner{

	public XMLCDATAScanner(ColorCache manager, IPreferenceStore store) {
		super(manager, store);
		setDefaultReturnToken(getToken("AS_DEFAULT"));
	}

}

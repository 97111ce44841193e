/*
 * Sets no rules here; any text no rule matches comes back as the STRING default token.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.ui.ColorCache;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A string scanner.
 */
public class StringScanner extends AbstractFlashScanner {

	public StringScanner(ColorCache manager, IPreferenceStore store) {
		super(manager, store);
		setDefaultReturnToken(getToken("STRING"));
	}

}

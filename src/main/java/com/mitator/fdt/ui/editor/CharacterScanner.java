/*
 * Scans character-literal partitions and returns the CHARACTER color token by default, so text no
 * rule matches gets that color.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.ui.ColorCache;

import org.eclipse.jface.preference.IPreferenceStore;

public class CharacterScanner extends AbstractFlashScanner {

	public CharacterScanner(ColorCache colorManager, IPreferenceStore store) {
		super(colorManager, store);
		setDefaultReturnToken(getToken(IASColorConstants.CHARACTER));
	}

}

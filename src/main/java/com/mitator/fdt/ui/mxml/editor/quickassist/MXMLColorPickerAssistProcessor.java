/*
 * Narrows the inherited color-picker quick assist to MXML attribute values: initFields accepts
 * only a token inside a string literal, fills the inherited fields from it and derives the color
 * name from the resulting color value.
 */
package com.mitator.fdt.ui.mxml.editor.quickassist;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.internal.ui.editor.quickassist.ColorPickerAssistProcessor;
import com.mitator.fdt.ui.editor.quickassist.INonQuickFixProcessor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

public class MXMLColorPickerAssistProcessor extends ColorPickerAssistProcessor
		implements INonQuickFixProcessor {

	@Override
	protected boolean initFields(CommonNode nodeAt,
			IQuickAssistInvocationContext context, IDocument doc) {
		if (nodeAt instanceof DOMToken
				&& nodeAt.getNodeParent() instanceof DOMStringLiteral) {
			boolean filled = fill(nodeAt);
			// Set even when fill fails; only the returned flag reports failure.
			colorName = getColorNameExtra(getColorValue());
			return filled;
		}
		return false;
	}

}

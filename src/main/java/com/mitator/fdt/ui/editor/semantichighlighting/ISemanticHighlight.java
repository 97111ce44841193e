/*
 * Describes one highlight style: name, label, foreground and background colors, four font flags,
 * and whether it is applied.
 */
package com.mitator.fdt.ui.editor.semantichighlighting;

import org.eclipse.swt.graphics.RGB;

public interface ISemanticHighlight {


	public String getName();
	
	public String getLabel();
	
	public RGB getColor();
	
	public RGB getBackground();
	
	public boolean isBold();

	public boolean isItalic();

	public boolean isStrikethrough();

	public boolean isUnderline();

	public boolean isEnabled();

}

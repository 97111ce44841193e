/*
 * Recognises a color value in an ActionScript string or integer literal, or in an MXML attribute
 * string. It records the color's prefix, RGB, alpha and the source region it covers. fill returns
 * false for any other node, and create turns that into a null result. The packed-int getters
 * rebuild a color number from the stored channels.
 */
package com.mitator.fdt.internal.ui.util;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.util.StringUtil;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.graphics.RGB;

public class ColorNode {
	public String prefix;
	public RGB color;
	public int alpha;
	public IRegion region;

	public boolean fill(CommonNode node) {
		if (node instanceof IConstantLiteral) { // ActionScript String Literal
			IConstantLiteral cl = (IConstantLiteral) node;
			if (cl.isString()) {
				String stringValue = cl.getStringValue();
				
				if(!initPrefix(stringValue))
					return false;
				
				// without open/close quotes
				region = new Region(cl.getOffset() + 1, cl.getLength() - 2);
				color = getColor(cl.getStringValue());
				alpha = getAlpha(cl.getStringValue());
				return true;
			} else if (cl.isInteger()) {
				String content = cl.getContent();
				if(content.startsWith("0x")) {
					// The hex digits after 0x are parsed as a long, so an eight-digit ARGB literal
					// fits; e.g. 0x80FF0000 gives alpha 128, red 255, green 0 and blue 0.
					long integerValue = Long.parseLong(content.substring(2), 16);
					region = new Region(cl.getOffset(), cl.getLength());
					color = new RGB((int) (integerValue >> 16) & 0xff, (int) (integerValue >> 8) & 0xff, (int) (integerValue >> 0) & 0xff);
					// For a six-digit literal the top byte is 0, so alpha is 0.
					alpha = (int) (integerValue >> 24) & 0xff;
					prefix = "0x";
					return true;
				}
				return false;
			} 
		} else if (node instanceof DOMToken
				&& node.getNodeParent() instanceof DOMStringLiteral) { // MXML
			// without open/close quotes
			String content = node.getContent();
			// Strips the first and last characters, the quotes, before the prefix test.
			content = content.substring(1, content.length() - 1); 
			
			if(!initPrefix(content))
				return false;
			
			region = new Region(node.getOffset() + 1, node.getLength() - 2);
			color = getColor(content);
			alpha = getAlpha(content);
			
			return true;
		}
		return false;
	}

	public static int getAlpha(String content) {
		return StringUtil.getAlphaValue(StringUtil.matchColorHexString(content, false));
	}

	public static RGB getColor(String content) {
		return StringUtil.rgbStringToColor(StringUtil.matchColorHexString(content, false));
	}

	/**
	 * Initializes the Prefix of the Color accordingly 
	 * @param stringValue of the ColorToken
	 * @return true if it is an valid color, false otherwise
	 */
	protected boolean initPrefix(String stringValue) {
		if (stringValue.startsWith("#")) {
			prefix = "#";
			return true;
		}
		else if (stringValue.startsWith("0x")) {
			prefix = "0x";
			return true;
		}
		
		return false;
	}

	public String getColorHexRGB() {
		return StringUtil.toHexRgb(color);
	}
	
	public int getColorValue() {
		// E.g. red 255, green 128, blue 0 packs to 0xFF8000; a null color gives 0.
		return color == null ? 0 : color.red << 16 | color.green << 8 | color.blue;
	}

	public int getColorAlphaValue() {
		// Alpha fills the top byte, so an alpha of 128 or more makes the int negative.
		return color == null ? 0 : alpha << 24 | color.red << 16 | color.green << 8 | color.blue;
	}

	public static ColorNode create(CommonNode node) {
		ColorNode colorNode = new ColorNode();
		// Null means the node holds no recognised color.
		return colorNode.fill(node) ? colorNode : null;
	}

	public String getColorName() {
		return color.toString();
	}
}

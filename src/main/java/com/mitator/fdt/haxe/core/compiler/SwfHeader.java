package com.mitator.fdt.haxe.core.compiler;

/**
 * The value of the -swf-header switch: width, height, frame rate and background colour, kept as
 * the strings they were written with.
 */
public class SwfHeader {

	private final String width;
	private final String height;
	private final String fps;
	private final String color;

	public SwfHeader(String width, String height, String fps, String color) {
		this.width = width;
		this.height = height;
		this.fps = fps;
		this.color = color;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getFps() {
		return fps;
	}

	public String getColor() {
		return color;
	}

	/**
	 * The switch value "width:height:fps:color", e.g. "800:600:30:FFFFFF", as hxml files hold it.
	 */
	@Override
	public String toString() {
		return width + ":" + height + ":" + fps + ":" + color; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}

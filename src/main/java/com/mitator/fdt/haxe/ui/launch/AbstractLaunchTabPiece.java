package com.mitator.fdt.haxe.ui.launch;

/**
 * Base of the launch tab pieces: keeps the launch mode and accepts any values.
 */
public abstract class AbstractLaunchTabPiece implements ILaunchTabPiece {

	private String mode;

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public String getErrorMessage() {
		return null;
	}
}

package com.mitator.fdt.core.util;

public interface IKeyReactor {

	/**
	 * A button was pressed
	 * 
	 * @param buttonId
	 * @return true to end dialog
	 */
	public boolean buttonPressed(int buttonId);

}

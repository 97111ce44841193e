/*
 * Receives no-argument update calls after registering through IFDTEditor.addParserUpdateListener.
 */
package com.mitator.fdt.ui.editor;

public interface IParserUpdateListener {

	public void update();

}

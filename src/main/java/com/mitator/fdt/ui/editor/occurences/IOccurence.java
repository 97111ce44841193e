/*
 * A single occurrence: its text region and the line it is on.
 */
package com.mitator.fdt.ui.editor.occurences;

import org.eclipse.jface.text.IRegion;

public interface IOccurence {

	public IRegion getRegion();
	
	public int getLineNumber();

}

/*
 * Wraps one text region, an Eclipse JFace IRegion, for an occurrence.
 */
package com.mitator.fdt.core.dom;

import org.eclipse.jface.text.IRegion;

public interface IOccurenceRegion {

	public IRegion getRegion();

}

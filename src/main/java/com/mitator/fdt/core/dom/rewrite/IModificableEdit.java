/*
 * Mixin for edits that hold a modifier list which can be read and appended to.
 */
package com.mitator.fdt.core.dom.rewrite;

import java.util.List;

public interface IModificableEdit {

	public List<IEditModifier> getModifiers();
	
	public void addModifier(IEditModifier modifier);
}

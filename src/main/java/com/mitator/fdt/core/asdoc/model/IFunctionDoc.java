/*
 * Documentation for a callable member, adding its parameter list and the text of its return,
 * throws and default values.
 */
package com.mitator.fdt.core.asdoc.model;

import com.mitator.fdt.core.asdoc.internal.model.ParamDoc;

import java.util.List;

public interface IFunctionDoc extends IDoc {

	public List<ParamDoc> getParams();

	public boolean hasParameters();

	public String getReturnValue();

	public String getThrowsValue();

	public String getDefaultValue();
}

/*
 * Parameters node that delegates to the parameter list at child 0.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IParameterList;
import com.mitator.fdt.core.dom.IParameters;

import java.util.List;

public class ASTParameters extends SimpleNode implements IParameters {
	public ASTParameters(int id) {
		super(id);
	}

	public ASTParameters(AbstractParser p, int id) {
		super(p, id);
	}

	public IParameterList getParameterList() {
		return (IParameterList) getChild(0);
	}

	/**
	 * Returns the same new list that the parameter list builds from its children.
	 */
	public List<IParameter> getParameter() {
		return getParameterList().getParameter();
	}
}

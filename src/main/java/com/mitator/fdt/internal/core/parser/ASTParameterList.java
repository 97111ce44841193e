/*
 * Parameter list node whose children are all parameters.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IParameterList;

import java.util.ArrayList;
import java.util.List;

public class ASTParameterList extends SimpleNode implements IParameterList {
	/**
	 * Set when the list was written with a void marker; null otherwise, which makes isVoid false.
	 */
	protected String voidString;

	public ASTParameterList(int id) {
		super(id);
	}

	public ASTParameterList(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Builds a new list on each call by casting each child in order, so an empty node gives an
	 * empty list.
	 */
	public List<IParameter> getParameter() {
		List<IParameter> result = new ArrayList<IParameter>();

		for (int n = 0; n < getChildCount(); n++) {
			result.add((IParameter) getChild(n));
		}

		return result;
	}

	public boolean isVoid() {
		if (voidString != null) {
			return true;
		} else {
			return false;
		}
	}

	public String getVoid() {
		return voidString;
	}
}

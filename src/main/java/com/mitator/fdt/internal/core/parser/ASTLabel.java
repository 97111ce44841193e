package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ILabel;

/**
 * A statement label, named by its first token.
 */
public class ASTLabel extends SimpleNode implements ILabel {

	public ASTLabel(int id) {
		super(id);
	}

	public ASTLabel(AbstractParser p, int id) {
		super(p, id);
	}

	public String getName() {
		return getFirst().getImage();
	}

	/**
	 * A label name is never qualified, so the short name equals the name.
	 */
	public String getShortName() {
		return getName();
	}
}

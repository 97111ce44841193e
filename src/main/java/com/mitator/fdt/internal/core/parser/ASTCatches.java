package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.ICatches;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the AS3-Node 'catches'.
 */
public class ASTCatches extends SimpleNode implements ICatches {

	/** List of all catch clauses. */
	private List<ICatch> catches;

	/**
	 * constructor for IASTNode
	 * 
	 * @param id
	 */
	public ASTCatches(int id) {
		super(id);
	}

	/**
	 * constructor for an AST Node of the parser
	 * 
	 * @param p
	 * @param id
	 */
	public ASTCatches(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Built from the children on the first call and cached afterwards, so children added later are
	 * not reflected. Every child must be an ICatch or the cast fails.
	 */
	public List<ICatch> getCatches() {
		if (catches == null) {
			catches = new ArrayList<ICatch>();
			for (int n = 0; n < getChildCount(); n++) {
				catches.add((ICatch) getChild(n));
			}
		}
		return catches;
	}
}

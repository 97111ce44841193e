/*
 * Holds a parsed list of MXML state references as an AST node, exposing its children as IMxmlState
 * values and carrying flags about which kinds of entries are permitted. getStates builds the child
 * list on first read and caches it, and unbind drops that cache so the next read rebuilds it.
 * Offset and length can be overridden after parsing; until an override is set, the inherited span
 * is reported.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.dom.IMxmlState;

import java.util.ArrayList;
import java.util.List;

public class ASTMxmlStates extends SimpleNode {

	/**
	 * Lazy cache of the children cast to IMxmlState; null means it has not been built yet.
	 */
	private List<IMxmlState> references;

	/**
	 * -1 means no override; any value of zero or more replaces the inherited offset, and the same
	 * sentinel applies to correctLength.
	 */
	private int correctOffset = -1;

	private int correctLength = -1;

	private boolean stateGroupsAllowed = true;

	private boolean statesAllowed = true;

	private boolean multipleAllowed = true;
	
	/**
	 * Unlike the other three permission flags, star entries start out disallowed.
	 */
	private boolean starAllowed = false;

	public ASTMxmlStates(int id) {
		super(id);
	}

	public ASTMxmlStates(AbstractParser p, int id) {
		super(p, id);
	}

	/**
	 * Every child must be an IMxmlState, or the first call throws ClassCastException.
	 */
	public List<IMxmlState> getStates() {
		if (references == null) {
			references = new ArrayList<IMxmlState>();
			for (int n = 0; n < getChildCount(); n++) {
				references.add((IMxmlState) getChild(n));
			}
		}
		return references;
	}

	@Override
	public void unbind() {
		if (references != null) {
			references.clear();
		}
		references = null;
	}

	@Override
	public boolean canContainStatements() {
		return false;
	}

	@Override
	public int getOffset() {
		if (correctOffset >= 0) {
			return correctOffset;
		} else {
			return super.getOffset();
		}
	}

	@Override
	public int getLength() {
		if (correctLength >= 0) {
			return correctLength;
		} else {
			return super.getLength();
		}
	}

	public void correctLength(int length) {
		this.correctLength = length;
	}

	public void correctOffset(int offset) {
		this.correctOffset = offset;
	}

	public boolean canContainStateGroups() {
		return stateGroupsAllowed;
	}

	public boolean canContainStates() {
		return statesAllowed;
	}

	public boolean canContainMultiple() {
		return multipleAllowed;
	}

	public void setStateGroupsAllowed(boolean stateGroupsAllowed) {
		this.stateGroupsAllowed = stateGroupsAllowed;
	}

	public void setStatesAllowed(boolean statesAllowed) {
		this.statesAllowed = statesAllowed;
	}

	public void setMultipleAllowed(boolean multipleAllowed) {
		this.multipleAllowed = multipleAllowed;
	}

	public boolean canContainStar() {
		return starAllowed;
	}

	public void setStarAllowed(boolean starAllowed) {
		this.starAllowed = starAllowed;
	}
}

/*
 * Inner node of the formatting model: it holds an ordered list of children, sets itself as each
 * added child's parent, and can regroup a run of children under a new block. Its offsets and first
 * and last leaves come from its outermost children, so an empty block cannot answer them. A
 * visitor sees enter, then each child in order, then leave.
 */
package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.attributes.IAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Block extends Model {
	private final List<Model> children = new ArrayList<Model>();

	public Block(Object source, List<IAttribute> attributes, Model... children) {
		super(source, attributes);
		addChildren(Arrays.asList(children));
	}

	public Block(Object source, Model... children) {
		this(source, Arrays.asList(children));
	}

	public Block(Object source, List<Model> children) {
		super(source);
		addChildren(children);
	}

	@Override
	public final List<Model> getChildren() {
		return children;
	}

	public void addChildren(List<Model> children) {
		for (Model child : children) {
			child.setParent(this);
		}
		this.children.addAll(children);
	}

	// Returns the position of the matching child counted from one.
	public int getChildIndexBySource(Object source) {
		int index = 0;
		for (Model c : children) {
			index++;
			// The match is by identity, not equals; when nothing matches, a RuntimeException is
			// thrown.
			if (c.getSource() == source)
				return index;
		}
		throw new RuntimeException("No child found with source '" + source
				+ "'.");
	}
	
    public int indexOfChild(Model child) {
		int i = 0;
		for (Model ch : children) {
			if (ch == child)return i;
			++i;
		}
		return -1;
	}

	/**
	 * The one-based index acts as the exclusive end, so the matching child is grouped too: for
	 * children a, b, c with b's source, this calls group(0, 2) and leaves (groupBlock, c).
	 */
	public void groupUpTo(Object source, Block groupBlock) {
		group(0, getChildIndexBySource(source), groupBlock);
	}

	public void group(int first, int last, Block groupBlock) {
		// The range is first inclusive, last exclusive; the copied children are reparented to
		// groupBlock, then the range is swapped for groupBlock, which insertModel reparents to
		// this block.
		groupBlock.addChildren(getChildren(first, last));
		replaceChildren(first, last, groupBlock);
	}

	public List<Model> getChildren(int first, int last) {
		return new ArrayList<Model>(getChildren().subList(first, last));
	}

	public void replaceChildren(int first, int last, Model replacement) {
		removeChildren(first, last);
		insertModel(first, replacement);
	}
	
	public void removeChildren(int first, int last) {
		children.subList(first, last).clear();
	}
	
	public void insertModel(int position, Model newModel) {
		newModel.setParent(this);
		children.add(position, newModel);
	}


	@Override
	public String toString() {
		String childString = "";
		for (Model c : getChildren()) {
			childString += c.toString();
		}
		return "(" + childString + ")";
	}

	@Override
	public int getBeginOffset() {
		// Offsets and first and last leaves descend through the outermost children; on an empty
		// block, get(0) throws IndexOutOfBoundsException.
		return getFirstChild().getBeginOffset();
	}

	public Model getFirstChild() {
		return getChildren().get(0);
	}

	@Override
	public void accept(IModelVisitor modelVisitor) {
		modelVisitor.enterBlock(this);
		
		for (Model child : getChildren()) {
			child.accept(modelVisitor);
		}
		
		modelVisitor.leaveBlock(this);
	}

	@Override
	public int getEndOffset() {
		return getLastChild().getEndOffset();
	}

	public Model getLastChild() {
		return (children.get(getChildCount() - 1));
	}

	@Override
	public boolean isBlock() {
		return true;
	}

	@Override
	public Leaf getFirstLeaf() {
		return getFirstChild().getFirstLeaf();
	}

	@Override
	public Leaf getLastLeaf() {
		return getLastChild().getLastLeaf();
	}

	public int getChildCount() {
		return children.size();
	}

	@Override
	public boolean hasContent() {
		// True only when there is at least one child and every child has content; for example, a
		// block holding a leaf and an empty block gives false.
		for (Model child : children) {
			if (!child.hasContent())
				return false;
		}
		return children.isEmpty() ? false : true;
	}
}

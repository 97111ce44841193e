package com.zenlevia.fdt.core.formatter.attributes;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

/**
 * One level of indentation: the text repeated width times, for example four blanks or one tab.
 * A block passes its indent to all of its children, so the indents of nested blocks add up on
 * each leaf. The priority (0, 1 or 2) orders the indent texts of a leaf: lower priorities come
 * first.
 */
public class Indent implements IAttribute {

	private final String text;

	private final int width;

	private int priority = 1;

	public Indent(String text, int width) {
		this.text = text;
		this.width = width;
	}

	/**
	 * The indent as it is written, for example ("\t", 1) gives one tab and (" ", 4) four blanks.
	 */
	public String text() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < width; i++) {
			result.append(text);
		}
		return result.toString();
	}

	public int getWidth() {
		return width;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void addToAttributeList(List<IAttribute> attributes) {
		attributes.add(this);
	}

	@Override
	public void pushDownInto(Block block) {
		for (Model child : block.getChildren()) {
			child.addAttribute(this);
		}
	}
}

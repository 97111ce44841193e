/*
 * One completion candidate that pairs an event's qualified type with the constant naming that
 * event, rendered as Type.CONSTANT. The two prefix checks test the text before the cursor against
 * either the whole rendered string or just the constant, by case-insensitive prefix or by the
 * camel-case matcher.
 */
package com.mitator.fdt.core.contentassist;

import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;

public class EventProposal {

	private final String qualifiedTypeName;
	private final String constantName;

	public EventProposal(String qualifiedTypeName, String constantName) {
		super();
		this.qualifiedTypeName = qualifiedTypeName;
		this.constantName = constantName;
	}

	public String getResultString() {
		return getUnqualifiedTypeName() + "." + constantName;
	}

	public String getConstantString() {
		return constantName;
	}

	public String getQualifiedTypeName() {
		return qualifiedTypeName;
	}

	private String getUnqualifiedTypeName() {
		// For a.b.MouseEvent this yields MouseEvent; with no dot, lastIndexOf returns -1 and the
		// whole name is kept.
		return qualifiedTypeName.substring(qualifiedTypeName.lastIndexOf(".") + 1);
	}

	public boolean isPrefixOfTypeBasedString(String wordBefore) {
		if (getResultString().toLowerCase().startsWith(wordBefore.toLowerCase())
				|| CamelCaseMatcher.INSTANCE.matches(wordBefore, getResultString())) {
			return true;
		}

		return false;
	}

	public boolean isPrefixOfConstantString(String wordBefore) {
		if (getConstantString().toLowerCase().startsWith(wordBefore.toLowerCase())
				|| CamelCaseMatcher.INSTANCE.matches(wordBefore, getConstantString())) {
			return true;
		}

		return false;
	}

	@Override
	public String toString() {
		return qualifiedTypeName + " [" + constantName + "]";
	}

}

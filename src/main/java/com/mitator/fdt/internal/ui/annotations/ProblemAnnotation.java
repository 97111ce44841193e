/*
 * Editor annotation that carries an IProblem and a quick-fix flag. Because the problem can be
 * replaced, an existing annotation can be reused when its problem is reported again.
 */
package com.mitator.fdt.internal.ui.annotations;

import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;

import org.eclipse.jface.text.source.Annotation;

/**
 * Annotation that represents an IProblem instance.
 */
public class ProblemAnnotation extends Annotation implements IProblemAnnotation {

	private IProblem problem;
	/**
	 * Separates a flag that was never set from one explicitly set to false; isQuickFixable returns
	 * false in both cases.
	 */
	private boolean fixStateSet;
	private boolean isFixable;

	public ProblemAnnotation(IProblem problem, String type, boolean isPersistent, String text) {
		super(type, isPersistent, text);
		this.problem = problem;
	}

	@Override
	public boolean isQuickFixable() {
		return isFixable;
	}

	public boolean isQuickFixableStateSet() {
		return fixStateSet;
	}

	/**
	 * Sets whether this annotation is quick-fixable.
	 * 
	 * @param state
	 *            <code>true</code> if this annotation is quick-fixable
	 */
	public void setQuickFixable(boolean state) {
		// The first call marks the state as set, and later calls only change the value.
		fixStateSet = true;
		isFixable = state;
	}

	@Override
	public IProblem getProblem() {
		return problem;
	}

	public void setProblem(IProblem problem) {
		this.problem = problem;
	}

}

package com.mitator.fdt.internal.ui.annotations;

import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * An annotation that represents a problem based on an IMarker.
 */
public class ProblemMarkerAnnotation extends MarkerAnnotation
		implements IProblemAnnotation {

	private IProblem problem;
	private boolean fixStateSet;
	private boolean isFixable;

	/**
	 * Wraps a marker but also carries the problem, so the handler can update it the same way as a
	 * ProblemAnnotation.
	 */
	public ProblemMarkerAnnotation(IProblem problem, IMarker marker) {
		super(marker);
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
		fixStateSet = true;
		isFixable = state;
	}

	@Override
	public IProblem getProblem() {
		return problem;
	}

	/**
	 * The text comes from the current problem, not from the marker, so setProblem changes what is
	 * shown. The problem must be non-null.
	 */
	public String getText() {
		return problem.getText();
	}

	public void setProblem(IProblem problem) {
		this.problem = problem;
	}

}

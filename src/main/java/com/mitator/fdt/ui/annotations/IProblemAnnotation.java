/*
 * An editor annotation that can be quick-fixed and also gives access to its IProblem.
 */
package com.mitator.fdt.ui.annotations;

import com.mitator.fdt.core.problems2.IProblem;

import org.eclipse.jface.text.quickassist.IQuickFixableAnnotation;

public interface IProblemAnnotation extends IQuickFixableAnnotation {
	IProblem getProblem();
}

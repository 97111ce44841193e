/*
 * Composite change with dynamic validation that also carries a refactoring descriptor, so the
 * change framework can describe the whole refactoring from the change. Both constructors reject a
 * null descriptor.
 */
package com.mitator.fdt.core.refactoring;

import org.eclipse.core.runtime.Assert;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.ChangeDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringChangeDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;

public final class DynamicValidationRefactoringChange extends
		DynamicValidationStateChange {

	private final RefactoringDescriptor fDescriptor;

	public DynamicValidationRefactoringChange(RefactoringDescriptor descriptor,
			String name) {
		super(name);
		Assert.isNotNull(descriptor);
		fDescriptor = descriptor;
	}

	public DynamicValidationRefactoringChange(RefactoringDescriptor descriptor,
			String name, Change[] children) {
		super(name, children);
		Assert.isNotNull(descriptor);
		fDescriptor = descriptor;
	}

	/**
	 * Each call wraps the same stored descriptor in a new RefactoringChangeDescriptor.
	 */
	@Override
	public ChangeDescriptor getDescriptor() {
		return new RefactoringChangeDescriptor(fDescriptor);
	}

}

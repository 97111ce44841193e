/*
 * Declares moving an element into a container: a feasibility check, a move that returns a
 * RefactoringStatus and may throw CoreException, and a progress variant.
 */
package com.mitator.fdt.ui.views.flashExplorer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public interface IMoveManager {

	RefactoringStatus move(Object moveElement, IContainer destination)
			throws CoreException;

	boolean canMove(Object moveElement, IContainer destination);

	void moveWithProgress(Object moveElement, final IContainer destination);

}

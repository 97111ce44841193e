package com.mitator.fdt.core.refactoring;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * A composite change that validates its children in the order they run: a child working on a
 * resource that an earlier child renames or moves into place is not asked for validity, since its
 * resource only exists once the earlier child has run. This is what lets the undo of "edit the
 * file, then rename it" (rename back, then undo the edit) pass validation. The undo of this
 * change is again of this kind.
 */
public class DynamicValidationStateChange extends CompositeChange {

	public DynamicValidationStateChange(String name) {
		super(name);
	}

	public DynamicValidationStateChange(String name, Change[] children) {
		super(name, children);
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		RefactoringStatus result = new RefactoringStatus();
		Change[] children = getChildren();
		pm.beginTask("", children.length);
		try {
			Set<IPath> produced = new HashSet<IPath>();
			for (Change child : children) {
				validate(child, produced, result, new SubProgressMonitor(pm, 1));
			}
		} finally {
			pm.done();
		}
		return result;
	}

	/**
	 * Nested composites are walked child by child, so resources produced in one of them are known
	 * to the children that follow.
	 */
	private static void validate(Change change, Set<IPath> produced, RefactoringStatus result, IProgressMonitor pm)
			throws CoreException {
		if (pm.isCanceled()) {
			throw new OperationCanceledException();
		}
		if (!change.isEnabled()) {
			pm.done();
			return;
		}
		if (change instanceof CompositeChange) {
			Change[] children = ((CompositeChange) change).getChildren();
			pm.beginTask("", children.length);
			for (Change child : children) {
				validate(child, produced, result, new SubProgressMonitor(pm, 1));
			}
			pm.done();
			return;
		}
		if (!isProducedEarlier(change, produced)) {
			result.merge(change.isValid(pm));
		} else {
			pm.done();
		}
		if (change instanceof FDTChange && ((FDTChange) change).getResultPath() != null) {
			produced.add(((FDTChange) change).getResultPath());
		}
	}

	private static boolean isProducedEarlier(Change child, Set<IPath> produced) {
		Object element = child.getModifiedElement();
		if (!(element instanceof IResource)) {
			element = child.getAdapter(IResource.class);
		}
		if (!(element instanceof IResource)) {
			return false;
		}
		IPath path = ((IResource) element).getFullPath();
		for (IPath p : produced) {
			if (p.isPrefixOf(path)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected Change createUndoChange(Change[] childUndos) {
		return new DynamicValidationStateChange(getName(), childUndos);
	}

}

/*
 * Renames a resource by moving it to a sibling path that ends in the new name. Before the move, it
 * checks that no other resource already has that path. It returns a change that renames the
 * resource back, which serves as the undo.
 */
package com.mitator.fdt.internal.core.refactoring;

import com.mitator.fdt.core.refactoring.FDTChange;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.ChangeDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringChangeDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Renames a file or folder within its parent, keeping the local history. The undo renames it back.
 */
public class RenameResourceChange extends FDTChange {

	private final RefactoringDescriptor fDescriptor;

	private final IResource fResource;

	private final String fNewName;

	private final String fComment;

	/**
	 * descriptor and comment may be null.
	 */
	public RenameResourceChange(RefactoringDescriptor descriptor, IResource resource, String newName, String comment) {
		fDescriptor = descriptor;
		fResource = resource;
		fNewName = newName;
		fComment = comment;
	}

	@Override
	protected IResource getResource() {
		return fResource;
	}

	@Override
	public IPath getResultPath() {
		// The parent path plus the new name: renaming /p/src/A.as to B.as gives /p/src/B.as.
		return fResource.getFullPath().removeLastSegments(1).append(fNewName);
	}

	public String getNewName() {
		return fNewName;
	}

	public String getComment() {
		return fComment;
	}

	@Override
	public String getName() {
		return "Rename '" + fResource.getFullPath().toString() + "' to '" + fNewName + "'";
	}

	@Override
	public ChangeDescriptor getDescriptor() {
		// The undo change is built with a null descriptor, so it reports none.
		return fDescriptor == null ? null : new RefactoringChangeDescriptor(fDescriptor);
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		RefactoringStatus status = super.isValid(pm);
		// The clash check runs only when the name really changes, because otherwise the resource
		// would find itself.
		if (!status.hasFatalError() && !fNewName.equals(fResource.getName())) {
			IResource existing = fResource.getWorkspace().getRoot().findMember(getResultPath());
			// a rename that only changes the case finds the resource itself on case-insensitive
			// file systems
			if (existing != null && !existing.equals(fResource)
					&& !existing.getName().equalsIgnoreCase(fResource.getName())) {
				status.addFatalError("A resource named '" + fNewName + "' already exists.");
			}
		}
		return status;
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		pm.beginTask(getName(), 1);
		try {
			// The old name is read before the move, because the undo needs it to rename back.
			String oldName = fResource.getName();
			IPath newPath = getResultPath();
			fResource.move(newPath, IResource.SHALLOW | IResource.KEEP_HISTORY, pm);
			// The resource is looked up again at the new path, so the undo change acts on the
			// moved resource.
			IResource renamed = fResource.getWorkspace().getRoot().findMember(newPath);
			return new RenameResourceChange(null, renamed, oldName, fComment);
		} finally {
			// The monitor is ended even when the move throws.
			pm.done();
		}
	}

}

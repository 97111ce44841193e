/*
 * Moves one resource into a container. It validates through the base class first and then checks
 * the destination. getResultPath gives the new location, so that later children of a composite
 * working on the moved resource are not validated before it exists. perform returns a change that
 * moves the resource back to its old parent.
 */
package com.mitator.fdt.core.refactoring;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Moves a file or folder into another container, keeping its name and the local history. The undo
 * moves it back.
 */
public class MoveResourceChange extends FDTChange {

	private final IResource fResource;

	private final IContainer fDestination;

	public MoveResourceChange(IResource resource, IContainer destination) {
		fResource = resource;
		fDestination = destination;
	}

	@Override
	protected IResource getResource() {
		return fResource;
	}

	public IContainer getDestination() {
		return fDestination;
	}

	@Override
	public IPath getResultPath() {
		// For example, moving /p/src/a.as into /p/lib gives /p/lib/a.as.
		return fDestination.getFullPath().append(fResource.getName());
	}

	@Override
	public String getName() {
		return "Move '" + fResource.getFullPath().toString() + "' to '" + fDestination.getFullPath().toString() + "'";
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		RefactoringStatus status = super.isValid(pm);
		// When the resource itself is missing, the destination is not examined.
		if (status.hasFatalError()) {
			return status;
		}
		if (!fDestination.exists()) {
			status.addFatalError("The destination '" + fDestination.getFullPath().toString() + "' does not exist.");
		} else if (fDestination.findMember(fResource.getName()) != null) {
			status.addFatalError("The resource '" + fResource.getName() + "' already exists in '"
					+ fDestination.getFullPath().toString() + "'.");
		}
		return status;
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		pm.beginTask(getName(), 1);
		try {
			// The old parent is read before the move; the undo moves the resource back into it.
			IContainer oldParent = fResource.getParent();
			IPath newPath = getResultPath();
			fResource.move(newPath, IResource.SHALLOW | IResource.KEEP_HISTORY, pm);
			// The fResource handle still names the old path, so the moved resource is looked up at
			// its new path for the undo.
			IResource moved = fResource.getWorkspace().getRoot().findMember(newPath);
			return new MoveResourceChange(moved, oldParent);
		} finally {
			pm.done();
		}
	}

}

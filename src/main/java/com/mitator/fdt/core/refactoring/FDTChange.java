package com.mitator.fdt.core.refactoring;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * A change of the program that works on one workspace resource (renaming or moving it). It is
 * valid while the resource exists and, for a file, has not been modified since the validation data
 * was taken. Each such change counts as one change for the edition's change limit.
 */
public abstract class FDTChange extends Change {

	private long fModificationStamp = IResource.NULL_STAMP;

	/**
	 * The resource the change works on.
	 */
	protected abstract IResource getResource();

	/**
	 * The workspace path of the resource this change brings into being, or null. A composite uses
	 * it to accept later children that work on that resource.
	 */
	public abstract IPath getResultPath();

	@Override
	public void initializeValidationData(IProgressMonitor pm) {
		IResource resource = getResource();
		fModificationStamp = resource != null && resource.exists() ? resource.getModificationStamp()
				: IResource.NULL_STAMP;
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		RefactoringStatus status = new RefactoringStatus();
		IResource resource = getResource();
		if (resource == null || !resource.exists()) {
			status.addFatalError("The resource '" + (resource == null ? "?" : resource.getFullPath().toString())
					+ "' does not exist.");
		} else if (resource instanceof IFile && fModificationStamp != IResource.NULL_STAMP
				&& resource.getModificationStamp() != fModificationStamp) {
			status.addFatalError("The file '" + resource.getFullPath().toString() + "' has been modified.");
		}
		return status;
	}

	@Override
	public Object getModifiedElement() {
		return getResource();
	}

	@Override
	public Object[] getAffectedObjects() {
		IResource resource = getResource();
		return resource == null ? null : new Object[] { resource };
	}

}

package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.internal.core.refactoring.FDTElementLabels;
import com.mitator.fdt.internal.core.refactoring.FDTRenameProcessor;
import com.mitator.fdt.internal.core.refactoring.RefactoringAvailabilityTester;
import com.mitator.fdt.internal.core.refactoring.RenameResourceChange;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;

/**
 * Renames a file, folder or project as a plain resource; the content is not touched. Used for
 * resources that hold no type of the program (or whose source may not be modified).
 */
public class RenameResourceProcessor extends FDTRenameProcessor {

	public static final String IDENTIFIER = "com.mitator.fdt.core.renameResourceProcessor";

	private static final String ID_RENAME_RESOURCE = "com.mitator.fdt.core.rename.resource";

	private final IResource fResource;

	public RenameResourceProcessor(IResource resource) {
		fResource = resource;
		setNewElementName(resource.getName());
	}

	public Object[] getElements() {
		return new Object[] { fResource };
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public String getProcessorName() {
		return "Rename Resource";
	}

	public boolean isApplicable() throws CoreException {
		return RefactoringAvailabilityTester.isRenameAvailable(fResource);
	}

	public String getCurrentElementName() {
		return fResource.getName();
	}

	public Object getNewName() throws CoreException {
		return getNewElementName();
	}

	/**
	 * The name must be valid for the resource type, differ from the current one and not be taken
	 * by a sibling.
	 */
	public RefactoringStatus checkNewElementName(String newName) throws CoreException {
		Assert.isNotNull(newName, "new name"); //$NON-NLS-1$
		RefactoringStatus result = new RefactoringStatus();
		IStatus nameStatus = fResource.getWorkspace().validateName(newName, fResource.getType());
		if (!nameStatus.isOK()) {
			result.addFatalError(nameStatus.getMessage());
			return result;
		}
		if (newName.equals(fResource.getName())) {
			result.addFatalError("Choose a new name.");
			return result;
		}
		IResource sibling = fResource.getType() == IResource.PROJECT ? fResource.getWorkspace().getRoot()
				.getProject(newName) : fResource.getParent().findMember(newName);
		if (sibling != null && sibling.exists() && !newName.equalsIgnoreCase(fResource.getName())) {
			result.addFatalError("A resource named '" + newName + "' already exists.");
		}
		return result;
	}

	public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		if (!RefactoringAvailabilityTester.isRenameAvailable(fResource)) {
			return RefactoringStatus.createFatalErrorStatus("The resource '" + FDTElementLabels.getTextLabel(fResource)
					+ "' cannot be renamed.");
		}
		return new RefactoringStatus();
	}

	protected RefactoringStatus doCheckFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws CoreException, OperationCanceledException {
		return checkNewElementName(getNewElementName());
	}

	protected RenameModifications computeRenameModifications() throws CoreException {
		RenameModifications result = new RenameModifications();
		result.rename(fResource, new RenameArguments(getNewElementName(), true));
		return result;
	}

	protected String[] getAffectedProjectNatures() throws CoreException {
		return FDTProcessors.computeAffectedNatures(fResource);
	}

	protected IFile[] getChangedFiles() throws CoreException {
		return new IFile[0];
	}

	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		pm.beginTask("", 1);
		try {
			String description = "Rename resource '" + fResource.getName() + "'";
			String header = "Rename resource '" + FDTElementLabels.getTextLabel(fResource) + "' to '"
					+ getNewElementName() + "'";
			String comment = new FDTRefactoringDescriptorComment(this, header).asString();
			FDTRefactoringDescriptor descriptor = new FDTRefactoringDescriptor(ID_RENAME_RESOURCE, fResource
					.getProject().getName(), description, comment, new HashMap<Object, Object>(),
					RefactoringDescriptor.STRUCTURAL_CHANGE);
			return new RenameResourceChange(descriptor, fResource, getNewElementName(), comment);
		} finally {
			pm.done();
		}
	}

}

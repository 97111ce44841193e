/*
 * Runs in this order: checkInitialConditions tests the resource set, setDestination and
 * checkFinalConditions test the target, and the final check fills fModifications and passes the
 * move to the context's checkers. loadParticipants returns no participants until a final check has
 * passed, because it reads fModifications. createChange adds one MoveResourceChange per resource
 * under a single change that carries the history descriptor, so the destination must by then be a
 * valid container and the list must not be empty.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.internal.core.refactoring.FDTElementLabels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.ResourceChangeChecker;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.ltk.core.refactoring.participants.ValidateEditChecker;

/**
 * Moves files and folders into another container as plain resources; their content and the
 * references to them are not touched.
 */
public class MoveResourceProcessor extends FDTMoveProcessor {

	public static final String IDENTIFIER = "com.mitator.fdt.core.moveResourceProcessor";

	/**
	 * The descriptor ID under which the move is recorded in the refactoring history.
	 */
	private static final String ID_MOVE_RESOURCE = "com.mitator.fdt.core.move.resource";

	private final List<IResource> fResources;

	private MoveModifications fModifications;

	public MoveResourceProcessor(List<IResource> resources, ICreateTargetQuery query) {
		super(query);
		// The list is copied, so later changes to the caller's list do not affect the processor.
		fResources = new ArrayList<IResource>(resources);
	}

	public Object[] getElements() {
		return getResources();
	}

	public String getIdentifier() {
		return IDENTIFIER;
	}

	public String getProcessorName() {
		return "Move Resources";
	}

	public boolean isApplicable() throws CoreException {
		if (fResources.isEmpty()) {
			return false;
		}
		for (IResource r : fResources) {
			// One missing resource, project or workspace root makes the whole set inapplicable; an
			// empty list is inapplicable too.
			if (!r.exists() || r.getType() == IResource.PROJECT || r.getType() == IResource.ROOT) {
				return false;
			}
		}
		return true;
	}

	public boolean canUpdateReferences() {
		return false;
	}

	/**
	 * The parent all resources share, or null.
	 */
	public Object getCommonParentForInputElements() {
		IContainer parent = null;
		for (IResource r : fResources) {
			// For example, /p/a/x.as and /p/a/y.as give /p/a; adding /p/b/z.as gives null, and an
			// empty list also gives null.
			if (parent == null) {
				parent = r.getParent();
			} else if (!parent.equals(r.getParent())) {
				return null;
			}
		}
		return parent;
	}

	public IDeclaration[] getJavaElements() {
		return new IDeclaration[0];
	}

	public IResource[] getResources() {
		return fResources.toArray(new IResource[fResources.size()]);
	}

	/**
	 * A destination must be an existing container that is neither one of the moved folders nor
	 * inside one.
	 */
	public boolean isValidDestination(IContainer container) {
		// isAccessible rules out missing folders and closed projects; the workspace root is never
		// a destination.
		if (container == null || !container.isAccessible() || container.getType() == IResource.ROOT) {
			return false;
		}
		for (IResource r : fResources) {
			// isPrefixOf compares whole segments and is true for equal paths. So folder /p/a
			// cannot go to /p/a or /p/a/b, but it may go to /p/ab.
			if (r.getFullPath().isPrefixOf(container.getFullPath())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public RefactoringStatus setDestination(IResource resource) {
		// The base class's status is kept, and a fatal error is added when the resource is not a
		// valid container.
		RefactoringStatus status = super.setDestination(resource);
		if (!(resource instanceof IContainer) || !isValidDestination((IContainer) resource)) {
			status.addFatalError("The resources cannot be moved to '" + FDTElementLabels.getTextLabel(resource) + "'.");
		}
		return status;
	}

	public RefactoringStatus checkInitialConditions(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		if (!isApplicable()) {
			return RefactoringStatus.createFatalErrorStatus("Only existing files and folders can be moved.");
		}
		return new RefactoringStatus();
	}

	public RefactoringStatus checkFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws CoreException, OperationCanceledException {
		RefactoringStatus status = new RefactoringStatus();
		IResource destination = getDestination();
		// The destination is checked again because its accessibility can change after
		// setDestination.
		if (!(destination instanceof IContainer) || !isValidDestination((IContainer) destination)) {
			status.addFatalError("Choose a folder or project as destination.");
			return status;
		}
		IContainer container = (IContainer) destination;
		for (IResource r : fResources) {
			// Every resource is checked, so all conflicts are reported together. A resource
			// already in the destination would also be found by name, so the else keeps it to one
			// error.
			if (container.equals(r.getParent())) {
				status.addFatalError("'" + r.getName() + "' is already in '" + FDTElementLabels.getTextLabel(container)
						+ "'.");
			} else if (container.findMember(r.getName()) != null) {
				status.addFatalError("The resource '" + r.getName() + "' already exists in '"
						+ FDTElementLabels.getTextLabel(container) + "'.");
			}
		}
		// fModifications is only rebuilt once every name is free in the destination.
		if (status.hasFatalError()) {
			return status;
		}
		fModifications = new MoveModifications();
		for (IResource r : fResources) {
			// Each move carries the reference-updating flag from the base class for the
			// participants.
			fModifications.move(r, new MoveArguments(container, getUpdateReferences()));
		}
		// Either checker may be absent from the context; then that part is skipped.
		ResourceChangeChecker checker = context.getChecker(ResourceChangeChecker.class);
		if (checker != null) {
			fModifications.buildDelta(checker.getDeltaFactory());
		}
		ValidateEditChecker validateEditChecker = context.getChecker(ValidateEditChecker.class);
		if (validateEditChecker != null) {
			fModifications.buildValidateEdits(validateEditChecker);
		}
		return status;
	}

	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		pm.beginTask("", fResources.size());
		try {
			IContainer destination = (IContainer) getDestination();
			// For example, one resource gives "Move 'a.as'", and three give "Move 3 resources".
			String description = fResources.size() == 1 ? "Move '" + fResources.get(0).getName() + "'" : "Move "
					+ fResources.size() + " resources";
			String comment = new FDTRefactoringDescriptorComment(this, description).asString();
			// The descriptor's project is the first resource's project, even when the resources
			// come from several projects; the argument map is empty.
			FDTRefactoringDescriptor descriptor = new FDTRefactoringDescriptor(ID_MOVE_RESOURCE, fResources.get(0)
					.getProject().getName(), description, comment, new HashMap<Object, Object>(),
					RefactoringDescriptor.STRUCTURAL_CHANGE);
			DynamicValidationRefactoringChange result = new DynamicValidationRefactoringChange(descriptor, description);
			for (IResource r : fResources) {
				result.add(new MoveResourceChange(r, destination));
				pm.worked(1);
			}
			return result;
		} finally {
			pm.done();
		}
	}

	public RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants shared)
			throws CoreException {
		if (fModifications == null) {
			return new RefactoringParticipant[0];
		}
		// The affected natures are computed from the first resource only.
		return fModifications.loadParticipants(status, this, FDTProcessors.computeAffectedNatures(fResources.get(0)),
				shared);
	}

}

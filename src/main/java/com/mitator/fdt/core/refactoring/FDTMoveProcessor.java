/*
 * Shared state for move refactorings: the user's comment, file name patterns, the chosen
 * destination resource, the reference-update flag and the query used to create new targets.
 * Subclasses supply the elements and resources being moved and whether reference updates are
 * possible.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.refactoring.tagging.ICommentProvider;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Status;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.MoveProcessor;

public abstract class FDTMoveProcessor extends MoveProcessor implements
		ICommentProvider, IReorgDestinationValidator {

	private String fComment;
	private String fFilePatterns;
	private ICreateTargetQuery query;
	private IResource destination;
	private boolean updateReference;

	public FDTMoveProcessor(ICreateTargetQuery query) {
		this.query = query;
		// Reference updating is on until setUpdateReferences turns it off.
		updateReference = true;
	}

	@Override
	public boolean canEnableComment() {
		return true;
	}

	@Override
	public String getComment() {
		return fComment;
	}

	@Override
	public void setComment(String comment) {
		fComment = comment;
	}

	public String getFilePatterns() {
		return fFilePatterns;
	}

	public void setFilePatterns(String patterns) {
		fFilePatterns = patterns;
	}

	public abstract boolean canUpdateReferences();

	public abstract Object getCommonParentForInputElements();

	public abstract IDeclaration[] getJavaElements();

	public abstract IResource[] getResources();

	/**
	 * This base class never reports cancellation.
	 */
	public boolean wasCanceled() {
		return false;
	}

	/**
	 * Accepts any resource, including null, and always reports OK without checking it.
	 */
	public RefactoringStatus setDestination(IResource resource) {
		destination = resource;
		return RefactoringStatus.create(Status.OK_STATUS);
	}

	public void setUpdateReferences(boolean update) {
		updateReference = update;

	}

	public boolean getUpdateReferences() {
		return updateReference;
	}

	/**
	 * True only after setDestination has stored a non-null resource.
	 */
	public boolean hasDestinationSet() {
		if (destination != null) {
			return true;
		} else {
			return false;
		}
	}

	public ICreateTargetQuery getCreateTargetQuery() {
		return query;
	}

	public IResource getDestination() {
		return destination;
	}
}

/*
 * Keeps renamed resources and their arguments in two lists that rename always extends together, so
 * the entries at each index belong to one another. A processor adds its pairs and then derives
 * three views from them: the resource delta, the files for validate-edit, and the participants.
 * Each view walks the lists in the order the pairs were added.
 */
package com.mitator.fdt.core.refactoring;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.ParticipantManager;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.core.refactoring.participants.RenameArguments;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.ltk.core.refactoring.participants.ValidateEditChecker;

/**
 * The resources a rename processor renames or touches, with their rename arguments. From them it
 * builds the resource delta and the validate-edit list of the final condition check, and it loads
 * the rename participants. A resource whose new name is its current name is only touched.
 */
public class RenameModifications {

	private final List<IResource> fResources = new ArrayList<IResource>();

	private final List<RenameArguments> fArguments = new ArrayList<RenameArguments>();

	public void rename(IResource resource, RenameArguments arguments) {
		fResources.add(resource);
		fArguments.add(arguments);
	}

	public void buildDelta(IResourceChangeDescriptionFactory builder) {
		for (int i = 0; i < fResources.size(); i++) {
			IResource resource = fResources.get(i);
			String newName = fArguments.get(i).getNewName();
			// For a file with an unchanged name, only a content change is recorded; a folder with
			// an unchanged name adds nothing to the delta.
			if (newName.equals(resource.getName())) {
				if (resource instanceof IFile) {
					builder.change((IFile) resource);
				}
			} else {
				// The new name replaces the last segment: /p/src/A.as renamed to B.as gives
				// /p/src/B.as.
				builder.move(resource, resource.getFullPath().removeLastSegments(1).append(newName));
			}
		}
	}

	public void buildValidateEdits(ValidateEditChecker checker) {
		for (IResource resource : fResources) {
			// Every file is listed, whether it is renamed or only touched.
			if (resource instanceof IFile) {
				checker.addFile((IFile) resource);
			}
		}
	}

	public RefactoringParticipant[] loadParticipants(RefactoringStatus status, RefactoringProcessor owner,
			String[] natures, SharableParticipants shared) {
		List<RefactoringParticipant> result = new ArrayList<RefactoringParticipant>();
		for (int i = 0; i < fResources.size(); i++) {
			// Participants are loaded for every resource, including touched ones whose name stays
			// the same, and they are added in resource order.
			RefactoringParticipant[] participants = ParticipantManager.loadRenameParticipants(status, owner, fResources
					.get(i), fArguments.get(i), natures, shared);
			for (RefactoringParticipant p : participants) {
				result.add(p);
			}
		}
		return result.toArray(new RefactoringParticipant[result.size()]);
	}

}

/*
 * Keeps the moved elements and their arguments in two lists that the two move overloads always
 * extend together, so index i of one list pairs with index i of the other. A processor fills it
 * during the final condition check and then passes it the context's checkers. It loads
 * participants only after that.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.ParticipantManager;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.ltk.core.refactoring.participants.ValidateEditChecker;

/**
 * The resources and compilation units a move processor moves, with their move arguments (the
 * destination is a container). From them it builds the resource delta and the validate-edit list
 * of the final condition check, and it loads the move participants: a compilation unit's
 * participants are loaded for the unit and for its file.
 */
public class MoveModifications {

	/**
	 * Only the two move methods add entries, so every element is an IResource or an
	 * ICompilationUnit, which the cast in getResource relies on.
	 */
	private final List<Object> fElements = new ArrayList<Object>();

	private final List<MoveArguments> fArguments = new ArrayList<MoveArguments>();

	public void move(IResource resource, MoveArguments arguments) {
		fElements.add(resource);
		fArguments.add(arguments);
	}

	public void move(ICompilationUnit unit, MoveArguments arguments) {
		fElements.add(unit);
		fArguments.add(arguments);
	}

	/**
	 * A compilation unit stands for its file, which may be null; any other element is cast
	 * directly.
	 */
	private static IResource getResource(Object element) {
		if (element instanceof ICompilationUnit) {
			return ((ICompilationUnit) element).getFile();
		}
		return (IResource) element;
	}

	public void buildDelta(IResourceChangeDescriptionFactory builder) {
		for (int i = 0; i < fElements.size(); i++) {
			IResource resource = getResource(fElements.get(i));
			Object destination = fArguments.get(i).getDestination();
			// Elements without a resource, and destinations that are not containers, add nothing.
			// The new path is the destination plus the resource's own name: moving /p/src/a.as to
			// /p/lib gives /p/lib/a.as.
			if (resource != null && destination instanceof IContainer) {
				builder.move(resource, ((IContainer) destination).getFullPath().append(resource.getName()));
			}
		}
	}

	public void buildValidateEdits(ValidateEditChecker checker) {
		for (Object element : fElements) {
			IResource resource = getResource(element);
			// Only files take part in validate-edit; folders are skipped.
			if (resource instanceof IFile) {
				checker.addFile((IFile) resource);
			}
		}
	}

	public RefactoringParticipant[] loadParticipants(RefactoringStatus status, RefactoringProcessor owner,
			String[] natures, SharableParticipants shared) {
		List<RefactoringParticipant> result = new ArrayList<RefactoringParticipant>();
		for (int i = 0; i < fElements.size(); i++) {
			Object element = fElements.get(i);
			// The result keeps element order. For a compilation unit with a file, participants are
			// loaded a second time for the file with the same arguments, so participants
			// registered for files also see the unit's move.
			add(result, ParticipantManager.loadMoveParticipants(status, owner, element, fArguments.get(i), natures,
					shared));
			if (element instanceof ICompilationUnit && getResource(element) != null) {
				add(result, ParticipantManager.loadMoveParticipants(status, owner, getResource(element), fArguments
						.get(i), natures, shared));
			}
		}
		return result.toArray(new RefactoringParticipant[result.size()]);
	}

	private static void add(List<RefactoringParticipant> result, RefactoringParticipant[] participants) {
		for (RefactoringParticipant p : participants) {
			result.add(p);
		}
	}

}

package com.mitator.fdt.internal.core.refactoring;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.refactoring.RenameModifications;
import com.mitator.fdt.core.refactoring.tagging.INameUpdating;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.mapping.IResourceChangeDescriptionFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RefactoringParticipant;
import org.eclipse.ltk.core.refactoring.participants.RenameProcessor;
import org.eclipse.ltk.core.refactoring.participants.ResourceChangeChecker;
import org.eclipse.ltk.core.refactoring.participants.SharableParticipants;
import org.eclipse.ltk.core.refactoring.participants.ValidateEditChecker;
import org.eclipse.search.ui.text.Match;

/**
 * Base of the program's rename processors. It keeps the new name, runs the subclass's final
 * condition check and then reports the files it changes and the renames it performs to the
 * resource change and validate-edit checkers, and loads the rename participants for them.
 */
public abstract class FDTRenameProcessor extends RenameProcessor implements INameUpdating {

	private String fNewElementName;

	private RenameModifications fRenameModifications;

	public void setNewElementName(String newName) {
		fNewElementName = newName;
	}

	public String getNewElementName() {
		return fNewElementName;
	}

	@Override
	public final RefactoringStatus checkFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws CoreException, OperationCanceledException {
		ResourceChangeChecker checker = context.getChecker(ResourceChangeChecker.class);
		RefactoringStatus result = doCheckFinalConditions(pm, context);
		if (result.hasFatalError()) {
			return result;
		}
		fRenameModifications = computeRenameModifications();
		if (checker != null) {
			IResourceChangeDescriptionFactory deltaFactory = checker.getDeltaFactory();
			for (IFile file : getChangedFiles()) {
				deltaFactory.change(file);
			}
			fRenameModifications.buildDelta(deltaFactory);
		}
		ValidateEditChecker validateEditChecker = context
				.getChecker(ValidateEditChecker.class);
		if (validateEditChecker != null) {
			fRenameModifications.buildValidateEdits(validateEditChecker);
		}
		return result;
	}

	@Override
	public final RefactoringParticipant[] loadParticipants(RefactoringStatus status, SharableParticipants shared)
			throws CoreException {
		if (fRenameModifications == null) {
			fRenameModifications = computeRenameModifications();
		}
		return fRenameModifications.loadParticipants(status, this, getAffectedProjectNatures(), shared);
	}

	/**
	 * Drops the matches a rename cannot edit (neither a node nor a model element, or without a
	 * range) and matches whose range overlaps an earlier match in the same file, so the text
	 * edits built from them never collide.
	 */
	protected List<Match> cleanUp(List<Match> matches) {
		List<Match> result = new ArrayList<Match>(matches.size());
		Map<Object, List<Match>> byOwner = new HashMap<Object, List<Match>>();
		for (Match match : matches) {
			Object element = match.getElement();
			if (!(element instanceof CommonNode) && !(element instanceof IOuterModelElement)) {
				continue;
			}
			if (match.getLength() <= 0) {
				continue;
			}
			Object owner = element;
			if (element instanceof CommonNode) {
				ICompilationUnit unit = ((CommonNode) element).getCompilationUnit();
				if (unit == null || unit.getFile() == null) {
					continue;
				}
				owner = unit.getFile().getFullPath();
			}
			List<Match> kept = byOwner.get(owner);
			if (kept == null) {
				kept = new ArrayList<Match>();
				byOwner.put(owner, kept);
			}
			if (!overlaps(match, kept)) {
				kept.add(match);
				result.add(match);
			}
		}
		return result;
	}

	private static boolean overlaps(Match match, List<Match> others) {
		int start = match.getOffset();
		int end = start + match.getLength();
		for (Match other : others) {
			if (start < other.getOffset() + other.getLength() && other.getOffset() < end) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The renames and touched files to report to participants; called after
	 * doCheckFinalConditions.
	 */
	protected abstract RenameModifications computeRenameModifications() throws CoreException;

	protected abstract String[] getAffectedProjectNatures() throws CoreException;

	/**
	 * The files whose text the change edits; known after doCheckFinalConditions.
	 */
	protected abstract IFile[] getChangedFiles() throws CoreException;

	protected abstract RefactoringStatus doCheckFinalConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws CoreException, OperationCanceledException;

}

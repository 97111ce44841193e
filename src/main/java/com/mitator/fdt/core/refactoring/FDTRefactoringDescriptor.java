package com.mitator.fdt.core.refactoring;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ltk.core.refactoring.Refactoring;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Describes a performed rename or move for the refactoring history. The program's processors are
 * built from editor and model state that the history does not keep, so a descriptor cannot run
 * its refactoring again.
 */
public class FDTRefactoringDescriptor extends RefactoringDescriptor {

	private final Map<Object, Object> fArguments;

	public FDTRefactoringDescriptor(String id, String project, String description, String comment,
			Map<?, ?> arguments, int flags) {
		super(id, project, description, comment, flags);
		fArguments = new HashMap<Object, Object>(arguments);
	}

	public Map<Object, Object> getArguments() {
		return Collections.unmodifiableMap(fArguments);
	}

	@Override
	public Refactoring createRefactoring(RefactoringStatus status) throws CoreException {
		status.addFatalError("The refactoring '" + getDescription() + "' cannot be run again from the history.");
		return null;
	}

}

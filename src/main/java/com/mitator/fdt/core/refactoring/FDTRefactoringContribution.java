package com.mitator.fdt.core.refactoring;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ltk.core.refactoring.RefactoringContribution;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;

/**
 * Lets the refactoring history read back the descriptors of the program's renames and moves
 * (contributed for the ids com.mitator.fdt.core.rename.type, .rename.package, .rename.resource,
 * .move.type and .move.resource).
 */
public class FDTRefactoringContribution extends RefactoringContribution {

	@Override
	public RefactoringDescriptor createDescriptor(String id, String project, String description, String comment,
			Map<String, String> arguments, int flags) throws IllegalArgumentException {
		return new FDTRefactoringDescriptor(id, project, description, comment, arguments, flags);
	}

	@Override
	public Map<String, String> retrieveArgumentMap(RefactoringDescriptor descriptor) {
		if (descriptor instanceof FDTRefactoringDescriptor) {
			Map<String, String> result = new HashMap<String, String>();
			for (Map.Entry<Object, Object> e : ((FDTRefactoringDescriptor) descriptor).getArguments().entrySet()) {
				result.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
			}
			return result;
		}
		return super.retrieveArgumentMap(descriptor);
	}

}

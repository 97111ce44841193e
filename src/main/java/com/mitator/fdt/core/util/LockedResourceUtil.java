/*
 * Finds resources whose project is locked and turns each one into a fatal refactoring error. The
 * two varargs overloads wrap their arrays as lists and pass them to the collection overload, which
 * asks lockedResources for the subset whose project's IFlashProject adapter reports it as locked.
 */
package com.mitator.fdt.core.util;

import com.mitator.fdt.core.resources.IFlashProject;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

public class LockedResourceUtil {
	
	public static Set<IResource> lockedResources(Collection<?> resources) {

		Set<IResource> locked = new HashSet<IResource>();
		for (Object o : resources) {
			// Every element must be an IResource; any other type throws ClassCastException here.
			IResource r = (IResource) o;
			if (r.getProject().getAdapter(IFlashProject.class).isLocked()) {
				locked.add(r);
			}
		}
		return locked;
	}

	public static void checkForLockedResources(RefactoringStatus refactoringStatus, IResource... changedResources) {
		checkForLockedResources(refactoringStatus, Arrays.asList(changedResources));
	}

	public static void checkForLockedResources(RefactoringStatus refactoringStatus, IFile... changedResources) {
		checkForLockedResources(refactoringStatus, Arrays.asList(changedResources));
	}

	public static void checkForLockedResources(RefactoringStatus refactoringStatus, Collection<?> changedResources) {
		Set<IResource> lockedResources = lockedResources(changedResources);
		if (!lockedResources.isEmpty()) {
			for (IResource r : lockedResources) {
				// One fatal error is added per locked resource, naming its full workspace path.
				refactoringStatus.addFatalError("Locked Resource " + r.getFullPath());
			}
		}
	}
}

/*
 * Takes part in source lookup by passing the lookup object itself through as its source element.
 * It also holds a path-matching search. That search gathers candidate files by bare file name from
 * the director's source containers, descending into composite containers. It then keeps the
 * candidates whose workspace paths share the longest run of trailing segments with the requested
 * path.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;

/** Participates in resolving frame locations to source files (IFile) */

@SuppressWarnings({ "unused" })
public class FDBSourceLookupParticipant extends AbstractSourceLookupParticipant {

	@Override
	public String getSourceName(Object object) throws CoreException {
		return null;
	}

	@Override
	public Object[] findSourceElements(Object object) throws CoreException {
		// Returns the looked-up object unchanged as the single source element, without consulting
		// any container.
		return new Object[] { object };
	}

	/**
	 * @param object either a file or a path
	 */
	private Object[] getBestHits(Object object) throws CoreException {
		int bestCount = 0;
		List<Object> bestResults = new ArrayList<Object>();
		String name = getSourceName(object);
		if(name != null) {
			String lastPart = getLastPart(name);
			// 1. potential hits by filename only
			name = name.replace("\\", "/");
			String[] parts = name.split("/");
			// Candidates are fetched by bare file name and then ranked by how many trailing path
			// segments they share with the request.
			for (Object hit : getPotentialHits(lastPart)) {
				// 2. is hit part of path!?
				if (hit instanceof IFile) {
					IFile hitFile = (IFile) hit;
					String[] segments = hitFile.getFullPath().segments();
					int i = segments.length - 1, j = parts.length - 1;

					int count = 0;
					// Compares segments from the end. For "src/com/a/Main.as" against
					// "/proj/src/com/a/Main.as" the count reaches 4 and stops when parts run out.
					while (i >= 0 && j >= 0 && parts[j].equals(segments[i])) {
						i--;
						j--;
						count++;
					}

					// better match found
					if (count > bestCount) {
						bestResults.clear();
					}

					// same (or better) match
					if (count >= bestCount) {
						bestResults.add(hit);
					}
				}
			}
		}
		return bestResults.toArray();
	}

	// Cuts the name after the last '.', '\\' or '/' before the final dot. "com/a/Main.as" and
	// "com.a.Main.as" both give "Main.as", and a name with no dot is returned whole.
	private String getLastPart(String name) {
		int extension = name.lastIndexOf('.');
		if (extension < 0) {
			return name;
		}
		int i = name.lastIndexOf('.', extension - 1);
		int j = name.lastIndexOf('\\', extension - 1);
		int k = name.lastIndexOf('/', extension - 1);
		int u = Math.max(Math.max(i, j), k);
		if (u > -1) {
			return name.substring(u + 1);
		}
		return name;
	}

	protected Object[] getPotentialHits(String name) {
		Set<Object> results = new HashSet<Object>();
		collectHits(name, getSourceContainers(), results);
		return results.toArray();
	}

	// A HashSet merges elements found in several containers. A container that throws CoreException
	// is skipped, and the loop goes on to the next one.
	private void collectHits(String name, ISourceContainer[] sourceContainers, Set<Object> results) {
		for (ISourceContainer container : sourceContainers) {
			try {
				if (container != null) {
					for (Object obj : container.findSourceElements(name))
						results.add(obj);
					ISourceContainer[] subContainers = container.getSourceContainers();
					// Descends into child containers only for a composite container that has
					// children, and only when the director is not collecting duplicates.
					if (subContainers.length > 0 && container.isComposite() && !getDirector().isFindDuplicates()) {
						collectHits(name, subContainers, results);
					}
				}
			} catch (CoreException e) {
			}
		}
	}

}

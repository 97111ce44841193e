/*
 * Walks a file tree depth first, handing each directory and file to a visitor while spreading 100
 * progress units across the tree. Each node spends half its share on itself and splits the other
 * half evenly among its children. Cancellation is checked before each node and each child.
 */
package com.mitator.fdt.internal.util;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

public class RecursivePathScanner {

	public static void scanPath(File path, IProgressMonitor monitor,
			IRecursivePathVisitor visitor) {
		if (monitor != null)
			monitor.beginTask(visitor.getBeginTaskName(path), 100);
		scanPath(path, monitor, 100, 0, visitor);
		if (monitor != null)
			monitor.done();
	}

	private static void scanPath(File path,
			IProgressMonitor monitor, float work, float current,
			IRecursivePathVisitor visitor) {
		if (monitor != null) {
			if (monitor.isCanceled())
				return;
		}
		current = addToWork(monitor, work / 2, current);
		if (path.isDirectory()) {
			if (visitor.visitDirectory(path, monitor, current)) {
				File[] listFiles = path.listFiles();
				if (listFiles != null && listFiles.length > 0) {
					// With 100 units and 4 children, the root keeps 50 and each child gets 12.5.
					float stepWork = (work / 2) / listFiles.length;
					for (File file : listFiles) {
						if (monitor != null) {
							if (monitor.isCanceled())
								return;
						}
						scanPath(file, monitor, stepWork, current, visitor);
					}
				} else {
					// Empty or unlistable directories still use up their second half, so the share
					// is fully spent.
					current = addToWork(monitor, work / 2, current);
				}
			} else {
				current = addToWork(monitor, work / 2, current);
			}
		} else {
			visitor.visitFile(path, monitor, current);
			current = addToWork(monitor, work / 2, current);
		}
	}

	// Reports to the monitor only the whole units crossed by adding work to current.
	private static float addToWork(IProgressMonitor monitor, float work,
			float current) {
		// Casting truncates, so fractions build up: from 0.6, adding 0.5 gives 1.1 and reports 1
		// unit.
		int ioldCurrent = (int) current;
		current += work;
		int icurrent = (int) current;
		if (ioldCurrent != icurrent) {
			if (monitor != null)
				monitor.worked(icurrent - ioldCurrent);
		}
		return current;
	}
}

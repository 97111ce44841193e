/*
 * Callbacks for a recursive path scan; visitDirectory returning false keeps the scan out of that
 * directory.
 */
package com.mitator.fdt.internal.util;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IRecursivePathVisitor {
	public void visitFile(File f, IProgressMonitor progressMonitor, float totalBeforeVisit);
	public boolean visitDirectory(File f, IProgressMonitor progressMonitor, float totalBeforeVisit);
	public String getBeginTaskName(File f);
}

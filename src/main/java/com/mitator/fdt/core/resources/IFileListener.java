/*
 * Callback for file events: source files added, changed or removed, other file changes with a type
 * code, and a final call when a batch has ended.
 */
package com.mitator.fdt.core.resources;

import org.eclipse.core.resources.IFile;

public interface IFileListener {

	void sourceFileAdded(IFile res);

	void sourceFileChanged(IFile res);

	void sourceFileRemoved(IFile res);

	void generalFileChanged(IFile res, int type);

	void changeComplete(int fileType);

}

/*
 * Callback for classpath changes, with one method per kind of change and a final call once a batch
 * of changes has ended.
 */
package com.mitator.fdt.core.resources;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public interface IClasspathListener {

	void classpathChanged(IResource res);

	void classpathAdded(IResource res);

	void classpathRemoved(IResource res);

	void classpathMoved(IPath oldPath, IResource res);

	void changeComplete(int changeType);

}

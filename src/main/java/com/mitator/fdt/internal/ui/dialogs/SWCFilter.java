/*
 * Filters a resource tree so that elements other than files always pass, and files pass only when
 * they are SWCs not yet listed as library entries of the given classpath.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.resources.IBaseClasspath;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class SWCFilter extends ViewerFilter 
{
	private final IBaseClasspath classpath;

	public SWCFilter(IBaseClasspath classpath) {
		this.classpath = classpath;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(element instanceof IFile) {
			IFile file=(IFile)element;
			// Files without an extension are rejected first, which keeps the equals call below off
			// null; "swc" is matched case-sensitively, so "a.SWC" is hidden.
			if(file.getFileExtension()==null) {
				return false;
			}
			if(file.getFileExtension().equals("swc")) {
				String path=file.getProjectRelativePath().toString();
				if(classpath.isLibEntry(path)) {
					return false;
				}
				return true;
			}
			return false;
		}
		return true;
	}
	
}

package com.mitator.fdt.internal.ui.library;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;

/**
 * Read-only storage of a library unit's source, served from its document. The contents are read
 * from the document each time, as UTF-8.
 */
public class LibraryStorage extends PlatformObject implements IStorage {

	private final IDocument document;

	public LibraryStorage(IDocument document) {
		this.document = document;
	}

	public InputStream getContents() throws CoreException {
		try {
			return new ByteArrayInputStream(document.get().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.mitator.fdt.ui", e.getMessage(), e));
		}
	}

	/**
	 * Library sources have no place in the workspace.
	 */
	public IPath getFullPath() {
		return null;
	}

	public String getName() {
		return "";
	}

	public boolean isReadOnly() {
		return true;
	}
}

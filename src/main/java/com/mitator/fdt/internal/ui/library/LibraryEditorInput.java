/*
 * Editor input that opens a library compilation unit without a workspace file of its own. The
 * storage wraps the unit's document, which is taken once in the constructor. The name and tooltip
 * come from the unit, and exists and getPersistable report that the input is neither on disk nor
 * restorable. Two inputs are equal when their units and those units' projects are equal.
 */
package com.mitator.fdt.internal.ui.library;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.parser.ASCompilationUnit;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class LibraryEditorInput extends PlatformObject implements
		IStorageEditorInput {

	private IStorage storage;

	private final ICompilationUnit cu;
	private final IDocument document;

	public LibraryEditorInput(ICompilationUnit cu) {
		this.cu = cu;
		document = cu.getDocument();
		// Built from the document captured above, so later calls to getStorage return this same
		// wrapper.
		storage = new LibraryStorage(document);
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return FDTPluginImages.AS_FILE;
	}

	public String getName() {
		return cu.getMasterName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		String result = "";

		// A file ending in ".classpath" marks a class from an SWC. The loop climbs the outer model
		// to the enclosing SWCModel and expects one to exist. The tooltip then reads SDK name +
		// "/" + SWC name + " - " + qualified name. Other files are prefixed with their full
		// workspace path, and without a file only the qualified name is shown.
		IFile libraryFile = getLibraryFile();
		if (libraryFile != null) {
			if (libraryFile.getFileExtension().equals("classpath")) {
				// Swc line
				IOuterModelElement outerModelElement = cu.getAST()
						.getMasterModel();
				while (!(outerModelElement instanceof SWCModel)) {
					outerModelElement = outerModelElement.getParent();
				}
				String name = "/" + outerModelElement.getName();
				result += cu.getBuildContext().getProjectModel()
						.getFlashProject().getSdkName()
						+ name + " - ";
			} else {
				result += libraryFile.getFullPath().toString() + " - ";
			}

		}

		result += getFullName();
		return result;
	}

	public IFile getLibraryFile() {
		return cu.getFile();
	}

	public String getFullName() {
		return cu.getFullQualifiedName();
	}

	public IStorage getStorage() throws CoreException {
		return storage;
	}

	public ICompilationUnit getCompilationUnit() {
		return cu;
	}

	/**
	 * Returns whether breakpoints may be added to this document, i.e. the
	 * compilation unit has no NoBreakpointsParseException.
	 */
	public boolean isAcceptingBreakpoints() {
		return !cu.getParseExceptions().contains(
				ASCompilationUnit.NoBreakpointsParseException);
	}

	/**
	 * Only IFile is answered; every other adapter type returns null rather than being passed on to
	 * the superclass lookup.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IFile.class) {
			return getLibraryFile();
		}
		return null;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof LibraryEditorInput))
			return false;
		LibraryEditorInput other = (LibraryEditorInput) obj;
		// A null unit makes this input unequal to any other instance. Otherwise both the units and
		// their projects must match, and hashCode uses only the unit, so equal inputs hash alike.
		if (cu == null)
			return false;
		else if (!cu.equals(other.getCompilationUnit()))
			return false;
		
		if (!cu.getProject().equals(other.getCompilationUnit().getProject()))
			return false;
		return true;
	}

	public int hashCode() {
		return cu == null ? 0 : cu.hashCode();
	}
}

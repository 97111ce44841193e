/*
 * Text change for one workspace file that keeps the file's compilation unit in step with the
 * document being edited. When the change framework acquires the document, it is pushed into the
 * compilation unit through setDocument before edits are applied. Undo builds an
 * UndoCompilationUnitChange for the same file and save mode. Adapters expose both the file and its
 * compilation unit.
 */
package com.mitator.fdt.core.refactoring;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.parser.ICompilationUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.ContentStamp;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.text.edits.UndoEdit;

public class CompilationUnitChange extends TextFileChange {

	private final IFile file;

	public CompilationUnitChange(String name, IFile file) {
		super(name, file);
		Assert.isNotNull(file);
		this.file = file;
		// The text type tells the change framework how to present this content, for example in
		// compare previews.
		setTextType("fdt"); //$NON-NLS-1$
	}

	@Override
	public Object getModifiedElement() {
		return file;
	}

	@Override
	protected IDocument acquireDocument(IProgressMonitor pm)
			throws CoreException {
		// A single unit of work, handed entirely to the superclass acquisition through a
		// sub-monitor.
		pm.beginTask("", 1); //$NON-NLS-1$
		IDocument document = super.acquireDocument(new SubProgressMonitor(pm, 1));
		// Requires the file to adapt to an ICompilationUnit; a null adapter would fail on the next
		// line.
		ICompilationUnit cu = file.getAdapter(ICompilationUnit.class);
		cu.setDocument(document);
		return document;
	}

	@Override
	protected void releaseDocument(IDocument document, IProgressMonitor pm)
			throws CoreException {
		super.releaseDocument(document, pm);
	}

	@Override
	protected Change createUndoChange(UndoEdit edit, ContentStamp stampToRestore) {
		// If building the undo change throws, the error is logged and null is returned, leaving no
		// undo for this change.
		try {
			return new UndoCompilationUnitChange(getName(), file, edit,
					stampToRestore, getSaveMode());
		} catch (CoreException e) {
			FDTCorePlugin.log(e);
		}
		return null;
	}
	
	@Override
	public Object getAdapter(Class adapter) {
		if (ICompilationUnit.class.equals(adapter))
			return file.getAdapter(ICompilationUnit.class);
		if (IFile.class.equals(adapter))
			return file;
		return super.getAdapter(adapter);
	}
}

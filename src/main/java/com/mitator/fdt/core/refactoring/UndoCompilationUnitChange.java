/*
 * Undo step that reverses the text edits applied to a file and reports that file as its modified
 * element. Its own undo is another instance of this class, so repeated undo and redo keep the same
 * name, file and save mode.
 */
package com.mitator.fdt.core.refactoring;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.ContentStamp;
import org.eclipse.ltk.core.refactoring.UndoTextFileChange;
import org.eclipse.text.edits.UndoEdit;

/**
 * Undo change for text edits applied to a compilation unit file.
 */
@SuppressWarnings("restriction")
class UndoCompilationUnitChange extends UndoTextFileChange {
	/**
	 * Kept so getModifiedElement and later undo changes can refer to the same file.
	 */
	private final IFile file;

	public UndoCompilationUnitChange(String name, IFile file, UndoEdit undo, ContentStamp stampToRestore, int saveMode)
			throws CoreException {
		super(name, file, undo, stampToRestore, saveMode);
		this.file = file;
	}

	@Override
	public Object getModifiedElement() {
		return file;
	}

	protected Change createUndoChange(UndoEdit edit, ContentStamp stampToRestore) throws CoreException {
		return new UndoCompilationUnitChange(getName(), file, edit, stampToRestore, getSaveMode());
	}

	/**
	 * Opens a one-unit task and hands that unit to the superclass's perform through a sub-monitor.
	 */
	public Change perform(IProgressMonitor pm) throws CoreException {
		pm.beginTask("", 1);
		return super.perform(new SubProgressMonitor(pm, 1));
	}
}

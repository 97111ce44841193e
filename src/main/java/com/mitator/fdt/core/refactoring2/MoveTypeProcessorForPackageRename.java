/*
 * Variant of the move processor that gathers each file's text edits into a map supplied by the
 * caller instead of adding them to the refactoring result. setChanges must be called before any
 * edit arrives, since the map is never created here.
 */
package com.mitator.fdt.core.refactoring2;

import com.mitator.fdt.core.refactoring.DynamicValidationRefactoringChange;
import com.mitator.fdt.core.refactoring.ICreateTargetQuery;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class MoveTypeProcessorForPackageRename extends MoveMasterProcessor {

	private Map<IFile, TextEdit> changes;

	public MoveTypeProcessorForPackageRename(List<IResource> list, ICreateTargetQuery createTargetQuery) {
		super(list, createTargetQuery);
	}

	@Override
	protected void addCompilationUnitChange(DynamicValidationRefactoringChange result, IFile f, TextEdit edit) {
		addTextEdit(f, edit);
	}

	/**
	 * All edits for one file sit under a single MultiTextEdit; addChild throws a
	 * MalformedTreeException if the new edit overlaps one already there.
	 */
	private void addTextEdit(IFile file, TextEdit edit) {
		TextEdit textEdit = changes.get(file);
		if (textEdit == null) {
			textEdit = new MultiTextEdit();
			changes.put(file, textEdit);
		}
		textEdit.addChild(edit);
	}

	public void setChanges(Map<IFile, TextEdit> changes) {
		this.changes = changes;
	}

}

/*
 * Creates the template context for completions that may add an import. When an import edit is
 * given, its text delta is measured and the completion offset is moved past the inserted text. The
 * four-argument overload builds the context without any shift.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.util.DeltaVisitor;
import com.mitator.fdt.internal.ui.editor.template.EmptyContextType;
import com.mitator.fdt.ui.editor.ASContext;
import com.mitator.fdt.ui.editor.contentassist.AbstractCompletionProcessor;

import org.eclipse.text.edits.TextEdit;

public abstract class AbstractImportHandlerCompletionProcessor extends AbstractCompletionProcessor
{
	
	/**
	 * Creates the context, shifting the completion offset by the size of the
	 * import edit when the edit lies before the offset.
	 */
	protected ASContext handleImportContext(IImportHandler lookingScope, int offset, int length, IOuterModelElement target, TextEdit importEdit)
	{
		int importOffset;
		int importLength;
		// With no edit, offset and delta are both 0, so the check below adds nothing.
		if (importEdit == null)
		{
			importOffset = 0;
			importLength = 0;
		}
		else
		{
			DeltaVisitor deltaVisitor = new DeltaVisitor();
			importEdit.accept(deltaVisitor);
			importOffset = importEdit.getOffset();
			importLength = deltaVisitor.getDelta();
		}
		ASContext context = new ASContext(new EmptyContextType(), getDocument(), offset, length, editor.getViewer());
		// For example, an edit at 30 adding 25 characters moves completion offset 200 to 225, but
		// leaves 10 unchanged.
		if (offset >= importOffset)
			context.setCompletionOffset(offset + importLength);
		return context;
	}
	
	protected ASContext handleImportContext(IImportHandler lookingScope, int offset, int length, IOuterModelElement target)
	{
		return new ASContext(new EmptyContextType(), getDocument(), offset, length, editor.getViewer());
	}

}

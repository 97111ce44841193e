/*
 * Console hyperlink holding a compiler message, a file and a line number. Activating it opens the
 * file in the editor and moves the caret to that line. The message is what the line tracker
 * compares against the printed text.
 */
package com.mitator.fdt.internal.ui.launch.compile;

import com.mitator.fdt.core.launch.compile.ICompilerConsoleLink;
import com.mitator.fdt.core.util.BadLocationError;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.console.IHyperlink;

public class CompilerConsoleLink implements IHyperlink, ICompilerConsoleLink {

	private final String message;

	private IFile file;

	private int line;

	public CompilerConsoleLink(IFile file, int line, String msg) {
		this.file = file;
		this.line = line;
		message = msg;
	}

	/**
	 * Does nothing when the file is null or no longer exists, or when no editor opens. Column 1 is
	 * passed along with the line, and a zero-length selection only moves the caret there.
	 */
	public void linkActivated() {
		if (file != null && file.exists()) {
			IFDTEditorRepository repository = FDTUIServices.instance().getEditorRepository();
			IFDTEditor editor = repository.openEditor(file);
			if (editor != null) {
				IDocument document = editor.getDocument();
				try {
					int offset = DocumentUtil.calculateOffset(line, 1, document);
					editor.selectAndReveal(offset, 0);
				} catch (BadLocationError e1) {
					// line no longer in the document, nothing to reveal
				}
			}
		}
	}

	public void linkEntered() {
	}

	public void linkExited() {
	}

	public IFile getFile() {
		return file;
	}

	public String getMessage() {
		return message;
	}

}

/*
 * Serves as a console hyperlink that also acts as an absolute source location for a debugger stack
 * line. The constructor resolves the source path to a workspace file once. Activating the link
 * opens that file, or, when the file is missing, an editor found through the link's project and
 * type name. It then puts the caret at the start of the line.
 */
package com.mitator.fdt.internal.ui.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBAbsoluteSourceLocation;
import com.mitator.fdt.core.launch.debug.concrete.FDBLocationTools;
import com.mitator.fdt.core.util.BadLocationError;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.console.IHyperlink;

public class FDBStackLink implements IHyperlink, IFDBAbsoluteSourceLocation {

	private int lineNumber;
	private int offset;
	private int length;
	private IFile file;
	private final String fullTypeName;
	private final IProject project;

	public FDBStackLink(final IProject project, String absoluteSourcePath, String fullTypeName, int lineNumber, int offset, int length) {
		this.project = project;
		this.fullTypeName = fullTypeName;
		// The file may resolve to null, and linkActivated then falls back to the type name.
		this.file = FDBLocationTools.getFileFromAbsoluteSourcePath(project, absoluteSourcePath);
		this.lineNumber = lineNumber;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * The link carries no character range, and both start and end are reported as -1.
	 */
	public int getCharStart() {
		return -1;
	}

	public int getCharEnd() {
		return -1;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	/*
	 * Opens the source file, or an editor for the type if the file is missing,
	 * and reveals the line.
	 */
	public void linkActivated() {
		IFDTEditor editor;
		if (file != null && file.exists()) {
			IFDTEditorRepository repository = FDTUIServices.instance().getEditorRepository();
			editor = repository.openEditor(file);

		} else {
			IFDTEditorRepository repository = FDTUIServices.instance().getEditorRepository();
			// The link itself is passed as the element, giving the repository its project and full
			// type name to locate the source.
			editor = repository.openEditorForElement(this);
		}
		if (editor != null) {
			IDocument document = editor.getDocument();
			try {
				// Column 1 is the first character of the line. A line outside the document throws
				// BadLocationError, which is ignored, so the editor stays open at its current
				// position.
				int offset = DocumentUtil.calculateOffset(getLineNumber(), 1, document);
				// A zero-length selection places the caret without highlighting any text.
				editor.selectAndReveal(offset, 0);
			} catch (BadLocationError e) {
			}
		}
	}

	public void linkEntered() {
	}

	public void linkExited() {
	}

	@Override
	public String getFullTypeName() {
		return fullTypeName;
	}

	@Override
	public IFile getSourceFile() {
		return file;
	}
}

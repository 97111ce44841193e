package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.UIPreferenceConstants;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextUtilities;

/**
 * Enter inside a string literal splits it: the first part is closed, a '+' joins it to a new
 * literal opened on the next line at the indentation of the current line, when
 * the typing preference to wrap strings is on.
 */
public class ASStringAutoIndentStrategy extends DefaultIndentLineAutoEditStrategy {

	private final String fContentType;

	/**
	 * @param contentType the partition type of the string literals this strategy handles
	 */
	public ASStringAutoIndentStrategy(String contentType) {
		fContentType = contentType;
	}

	public void customizeDocumentCommand(IDocument d, DocumentCommand c) {
		if (c.length != 0 || c.text == null || TextUtilities.equals(d.getLegalLineDelimiters(), c.text) == -1) {
			return;
		}
		if (!FDTUIPlugin.getDefault().getPreferenceStore().getBoolean(UIPreferenceConstants.WRAP_STRINGS)) {
			return;
		}
		try {
			ITypedRegion partition = d.getPartition(c.offset);
			if (!fContentType.equals(partition.getType())) {
				return;
			}
			int start = partition.getOffset();
			int end = partition.getOffset() + partition.getLength();
			// only strictly inside the literal, after its opening quote and before its closing one
			if (c.offset <= start || c.offset >= end) {
				return;
			}
			char quote = d.getChar(start);
			if (quote != '"' && quote != '\'') {
				return;
			}
			boolean closed = end - start > 1 && d.getChar(end - 1) == quote;
			if (!closed) {
				// an open literal runs to the line end; splitting would break the code after it
				return;
			}
			if (d.getChar(c.offset - 1) == '\\') {
				return;
			}
			IRegion line = d.getLineInformationOfOffset(c.offset);
			String indentation = getIndentation(d, line);
			String delimiter = DocumentUtil.getPreferedLineDelimiter(d);
			c.text = quote + " +" + delimiter + indentation + quote;
		} catch (BadLocationException e) {
			// leave the command as it is
		}
	}

	private String getIndentation(IDocument d, IRegion line) throws BadLocationException {
		int pos = line.getOffset();
		int end = line.getOffset() + line.getLength();
		while (pos < end) {
			char ch = d.getChar(pos);
			if (ch != ' ' && ch != '\t') {
				break;
			}
			pos++;
		}
		return d.get(line.getOffset(), pos - line.getOffset()) + "\t";
	}
}

/*
 * Formats a document handed over by the content formatter, either whole or only a selected region
 * or partition. formatterStarts reads the document and region from the formatting context and
 * queues them. Each format call takes the oldest queued pair, asks the project's service factory
 * for a formatter and applies the resulting text edit to the document in place. formatterStops
 * drops whatever was queued but not formatted.
 */
package com.mitator.fdt.internal.ui.editor.formatter;

import com.mitator.fdt.core.format.FormatterException;
import com.mitator.fdt.core.format.IFormatter;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.Collections;
import java.util.LinkedList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.formatter.ContextBasedFormattingStrategy;
import org.eclipse.jface.text.formatter.FormattingContextProperties;
import org.eclipse.jface.text.formatter.IFormattingContext;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

/**
 * The master strategy of the content formatter: formats the whole document or the given region
 * with the formatter the project's language strategy gives for the edited file (for a viewer
 * without an editor, the class formatter).
 */
public class FDTFormattingStrategy extends ContextBasedFormattingStrategy {

	private final IFlashProjectServiceFactory fLanguageStrategie;
	private final IFDTEditor fEditor;

	// one entry per formatterStarts, taken by format
	private final LinkedList<IDocument> fDocuments = new LinkedList<IDocument>();
	/**
	 * Kept in step with fDocuments: both lists are appended and removed together, so the n-th
	 * region belongs to the n-th document. A null region means the whole document.
	 */
	private final LinkedList<IRegion> fRegions = new LinkedList<IRegion>();

	public FDTFormattingStrategy(IFlashProjectServiceFactory languageStrategie, IFDTEditor editor) {
		fLanguageStrategie = languageStrategie;
		fEditor = editor;
	}

	public void formatterStarts(IFormattingContext context) {
		super.formatterStarts(context);
		IDocument document = (IDocument) context.getProperty(FormattingContextProperties.CONTEXT_MEDIUM);
		IRegion region = null;
		// Only a true CONTEXT_DOCUMENT value skips the region lookup. A missing property counts as
		// a region format.
		Boolean all = (Boolean) context.getProperty(FormattingContextProperties.CONTEXT_DOCUMENT);
		if (all == null || !all.booleanValue()) {
			Object partition = context.getProperty(FormattingContextProperties.CONTEXT_PARTITION);
			Object selection = context.getProperty(FormattingContextProperties.CONTEXT_REGION);
			// An explicit selection region wins over the partition position. When neither is
			// present the region stays null and the whole document is formatted.
			if (selection instanceof IRegion) {
				region = (IRegion) selection;
			} else if (partition instanceof Position) {
				Position position = (Position) partition;
				region = new Region(position.getOffset(), position.getLength());
			}
		}
		fDocuments.addLast(document);
		fRegions.addLast(region);
	}

	public void format() {
		super.format();
		if (fDocuments.isEmpty()) {
			return;
		}
		// Both heads are removed before any early return below, so a null document still consumes
		// its region and the two queues stay aligned.
		IDocument document = fDocuments.removeFirst();
		IRegion region = fRegions.removeFirst();
		if (document == null) {
			return;
		}
		IFormatter formatter = getFormatter();
		if (formatter == null) {
			return;
		}
		ICompilationUnit cu = fEditor != null ? fEditor.getCompilationUnit() : null;
		try {
			TextEdit edit;
			// A region covering the whole document is treated as a full format. For example,
			// offset 0 and length 500 on a 500-character document takes this branch.
			if (region == null || (region.getOffset() == 0 && region.getLength() == document.getLength())) {
				edit = cu != null ? formatter.format(cu, document) : formatter.format(document);
			} else {
				edit = cu != null ? formatter.format(cu, document, Collections.singletonList(region)) : formatter.format(
						document, Collections.singletonList(region));
			}
			if (edit != null) {
				edit.apply(document);
			}
		} catch (FormatterException e) {
			FDTUIPlugin.log(e);
		} catch (MalformedTreeException e) {
			FDTUIPlugin.log(e);
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
	}

	public void formatterStops() {
		super.formatterStops();
		fDocuments.clear();
		fRegions.clear();
	}

	/**
	 * Returns null when no service factory was given, and format then does nothing. An editor
	 * without a file also falls through to the class formatter.
	 */
	private IFormatter getFormatter() {
		if (fLanguageStrategie == null) {
			return null;
		}
		if (fEditor != null && fEditor.getEditorFile() != null) {
			return fLanguageStrategie.getFormatter(fEditor.getEditorFile());
		}
		return fLanguageStrategie.getFormatter(FileType.CLASS);
	}
}

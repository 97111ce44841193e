package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoIndentStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.widgets.Display;

public class BlockCommentAutoIndentStrategy implements IAutoIndentStrategy {
	
	private IFDTEditor fEditor;
	/**
	 * One daemon timer shared by all instances; its thread does not keep the JVM alive.
	 */
	private static final Timer caretReplaceTimer = new Timer(true);
	/**
	 * Latest pending caret move; it is cancelled and replaced on each new Enter, so only the
	 * newest one runs.
	 */
	private TimerTask caretReplaceTimerTask;
	
	public BlockCommentAutoIndentStrategy(IFDTEditor editor) {
		fEditor = editor;
	}

	/**
	 * Returns the first offset before end that is not a space, tab or '*', or end itself; for "  *
	 * foo" starting at 0 it returns 4.
	 */
	protected int findEndOfWhiteSpace(IDocument document, int offset, int end)
			throws BadLocationException {
		while (offset < end) {
			char c = document.getChar(offset);
			if (c != ' ' && c != '\t' && c != '*') {
				return offset;
			}
			offset++;
		}
		return end;
	}

	/**
	 * Same scan, but '*' counts as content, so it stops on a leading star.
	 */
	protected int findEndOfWhiteSpace2(IDocument document, int offset, int end)
			throws BadLocationException {
		while (offset < end) {
			char c = document.getChar(offset);
			if (c != ' ' && c != '\t') {
				return offset;
			}
			offset++;
		}
		return end;
	}

	protected void autoIndentAfterNewLine(final IDocument d,
			final DocumentCommand c) {
		// Only a single typed line break triggers indentation; any other inserted text is left as
		// is.
		boolean enter = (c.text.equals("\r") || c.text.equals("\n") || c.text
				.equals("\r\n"));
		if (c.offset == -1 || d.getLength() == 0 || !enter) {
			return;
		}
		try {
			// find start of line
			int p = (c.offset == d.getLength() ? c.offset - 1 : c.offset);
			int line = d.getLineOfOffset(p);
			IRegion info = d.getLineInformation(line);
			boolean dontClose = false;
			
			// If the next line starts with '*' after spaces and tabs, the comment is taken as
			// already continued and no closing line is added. On the last line the lookup throws,
			// the trace is printed and dontClose stays false.
			try {
				IRegion infoNextLine = d.getLineInformation(line + 1);
				d.get(infoNextLine.getOffset(), infoNextLine.getLength());
				int end = findEndOfWhiteSpace2(d, infoNextLine.getOffset(),
						infoNextLine.getOffset() + infoNextLine.getLength());
				if(d.get(end, 1).equals("*")) {
					dontClose = true;
				}
			} catch(BadLocationException excp) {
				excp.printStackTrace();
			}
			
			int start = info.getOffset();
			int end = findEndOfWhiteSpace(d, start, c.offset);
			if (d.get(start, end - start).indexOf("*") == -1) {
				StringBuffer buf = new StringBuffer(c.text);
				final String lastLine = new StringBuilder(d.get(start, end - start)).append(" */").toString();
				if (end >= start) {
					buf.append(d.get(start, end - start));
					if (!dontClose) {
						buf.append(" * " + DocumentUtil.getPreferedLineDelimiter(d));
						buf.append(lastLine);
					} else {
						buf.append(" * ");
					}
				}
				c.text = buf.toString();
				// The inserted text would leave the caret after the closing line. The task moves
				// it back by the closing line's length plus one delimiter, landing after " * ".
				if (!dontClose) {
					if (caretReplaceTimerTask != null) {
						caretReplaceTimerTask.cancel();
					}
					caretReplaceTimerTask = new TimerTask() {

						public void run() {
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									// Runs on the UI thread via asyncExec and subtracts from the
									// caret offset current at that moment, so it relies on the
									// caret then sitting after the inserted closing line.
									TextSelection selection = (TextSelection) fEditor
											.getSelectionProvider()
											.getSelection();
									int newOffset = selection.getOffset()
											- lastLine.length() - DocumentUtil.getPreferedLineDelimiter(d).length();
									TextSelection newSelection = new TextSelection(
											newOffset, 0);
									fEditor.getSelectionProvider()
											.setSelection(newSelection);
								}
							});
						}

					};
					caretReplaceTimer.schedule(caretReplaceTimerTask, 0);
				}
			} else {
				// A prefix with '*', as in "   * text", is copied including the star, so the new
				// line continues the comment at the same indentation.
				StringBuffer buf = new StringBuffer(c.text);
				if (end > start) {
					buf.append(d.get(start, end - start));
				}
				c.text = buf.toString();
			}
		} catch (BadLocationException excp) {
			// stop work
		}
	}
	
	/**
	 * Appends the current line's leading spaces, tabs and '*' up to the caret to the typed text,
	 * without checking that the text is a line break.
	 */
	protected void defaultAutoIndentAfterNewLine(IDocument d, DocumentCommand c) {

		if (c.offset == -1 || d.getLength() == 0)
			return;

		try {
			// find start of line
			int p = (c.offset == d.getLength() ? c.offset - 1 : c.offset);
			IRegion info = d.getLineInformationOfOffset(p);
			int start = info.getOffset();

			// find white spaces
			int end = findEndOfWhiteSpace(d, start, c.offset);

			StringBuffer buf = new StringBuffer(c.text);
			if (end > start) {
				// append to input
				buf.append(d.get(start, end - start));
			}

			c.text = buf.toString();

		} catch (BadLocationException excp) {
			// stop work
		}
	}

	public void customizeDocumentCommand(IDocument d, DocumentCommand c) {
	}

	/**
	 * Preferences come from the UI plugin's shared store.
	 */
	protected IPreferenceStore getPreferenceStore() {
		return FDTUIPlugin.getDefault().getPreferenceStore();
	}
}

/*
 * In smart insert mode, this listener watches keystrokes and inserts closing peers automatically.
 * When Enter follows an opening brace, closeBrace uses brace balance and line indentation to
 * decide whether to add a matching closing-brace line, and where. When '[', '(', a quote or,
 * optionally, '<' is typed in a handled partition, verifyKey inserts both characters and starts a
 * linked-mode session. Each session is pushed as a BracketLevel onto fBracketLevelStack, and
 * left() pops it. The first pushed level registers the shared position category and updater on the
 * document, and they are removed once the stack is empty again.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.internal.ui.editor.JavaHeuristicScanner;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IPositionUpdater;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.link.ILinkedModeListener;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.link.EditorLinkedModeUI;

public class BracketInserter implements VerifyKeyListener, ILinkedModeListener {

	/**
	 * Controls two things: Enter-time brace closing, and the pairing of '[', '(' and '<'.
	 */
	public void setCloseBracketsEnabled(boolean enabled) {
		fCloseBrackets = enabled;
	}

	public void setCloseStringsEnabled(boolean enabled) {
		fCloseStrings = enabled;
	}

	/**
	 * Off by default; '<' is paired only when this flag and the close-brackets flag are both on.
	 */
	public void setCloseAngleBracketsEnabled(boolean insertAngleBrackets) {
		this.insertAngleBrackets = insertAngleBrackets;		
	}

	private final AbstractFDTEditor editor;
	private Collection<String> contentTypes;

	/**
	 * The content types are copied into a list. They limit which braces needClosingBrace counts,
	 * which partitions the heuristic scanner reads, and at which offsets verifyKey will pair
	 * characters.
	 */
	public BracketInserter(AbstractFDTEditor editor, String... contentTypes) {
		this.editor = editor;
		this.contentTypes = new ArrayList<String>();
		for (String ct : contentTypes) {
			this.contentTypes.add(ct);
		}
	}

	/**
	 * Runs before the typed newline is inserted, because the event is not cancelled here. Any
	 * closing brace therefore goes on a following line, not at the caret.
	 */
	private void closeBrace(VerifyEvent event) {
		ISourceViewer sourceViewer = editor.internalGetSourceViewer();
		ASSourceViewer asViewer = ((ASSourceViewer) sourceViewer);
		int tabWidth = asViewer.getTabWidth();
		boolean usingSpaces = asViewer.isUsingSpaces();
		IDocument document = sourceViewer.getDocument();
		Point selection = sourceViewer.getSelectedRange();
		int offset = selection.x;
		try {
			// Looks at the character just before the caret; only a '{' there triggers brace
			// closing.
			--offset;
			char character = document.getChar(offset);
			if (character == '{') {
				// a closing brace already follows on this line
				int tempOffset = offset;
				// Scans the rest of the brace's line; a '}' anywhere after it means the block is
				// already closed on that line.
				while (character != '\n' && character != '\r') {
					tempOffset++;
					if (tempOffset < document.getLength()) {
						character = document.getChar(tempOffset);
						if (character == '}') {
							return;
						}
					} else {
						break;
					}
				}
				// balanced braces?
				if (!needClosingBrace(document)) {
					return;
				}

				// The brace line's visual indent column is used for comparisons, and its raw
				// leading whitespace, converted to tabs or spaces, becomes the prefix of the
				// inserted '}' line.
				int lineNumber = document.getLineOfOffset(offset);
				StringBuffer withSpaceContentBuffer = new StringBuffer();
				int linePos = getFirstNonWhitespaceLinePosition(lineNumber, document, tabWidth, withSpaceContentBuffer);
				String whitespaceContent = withSpaceContentBuffer.toString();
				whitespaceContent = StringUtil.correctWhitespace(whitespaceContent, tabWidth, usingSpaces);

				int nextLine = lineNumber;
				int maxLineNumber = document.getLineOfOffset(document.getLength());
				int foundLine = lineNumber + 1;
				// Walks the following non-blank lines. Deeper-indented lines count as block body
				// and push the insertion point past them. For example, with '{' at column 4 and
				// body lines at column 8, the first line back at column 4 or less ends the walk.
				// If that line starts with '}', nothing is inserted; otherwise the brace goes at
				// foundLine.
				while (nextLine < maxLineNumber) {
					++nextLine;
					if (lineContainsOnlyWhitespace(document, nextLine)) {
						continue;
					}
					int linePosLastLine = getFirstNonWhitespaceLinePosition(nextLine, document, tabWidth, null);
					int createOffset = document.getLineOffset(nextLine) + linePosLastLine;
					if (linePosLastLine == linePos) {
						if (createOffset < document.getLength()) {
							String lastCharacter = document.get(createOffset, 1);
							if (lastCharacter.charAt(0) != '}') {
								createClosingBrace(document.getLineOffset(foundLine), whitespaceContent, document);
								return;
							} else {
								return;
							}
						} else {
							createClosingBrace(document.getLineOffset(foundLine), whitespaceContent, document);
							return;
						}
					} else if (linePosLastLine < linePos) {
						createClosingBrace(document.getLineOffset(foundLine), whitespaceContent, document);
						return;
					} else {
						// The insertion point is the line right after the last body line seen, so
						// blank lines that trail the body end up below the new brace.
						foundLine = nextLine + 1;
					}
				}
				// Reached when the walk runs off the last line, for example when every following
				// line is body. The brace is then appended after the last line's content, on a new
				// line.
				if (nextLine == maxLineNumber) {
					String lineDelimiter = DocumentUtil.getPreferedLineDelimiter(document);
					document.replace(document.getLineOffset(maxLineNumber) + document.getLineLength(maxLineNumber), 0, lineDelimiter + whitespaceContent + "}");
				}
			}
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
	}

	/**
	 * Counts only braces in the handled content types, using the stack as a depth counter. For "{
	 * }{" one '{' stays open, so the result is true. For "}{" the first '}' finds an empty stack,
	 * so the result is false at once.
	 */
	private boolean needClosingBrace(IDocument document) throws BadLocationException {
		final Stack<Boolean> stack = new Stack<Boolean>();
		int l = document.getLength();
		for (int n = 0; n < l; n++) {
			char c = document.getChar(n);
			// only braces in the handled partitions count
			if ('{' == c || '}' == c) {
				if (contentTypes.contains(document.getContentType(n))) {
					if ('{' == c) {
						stack.push(true);
					}
					if ('}' == c) {
						if (stack.isEmpty()) {
							return false;
						}
						stack.pop();
					}
				}
			}
		}
		return !stack.isEmpty();
	}

	/**
	 * Returns false for a line that starts at the end of the document, such as an empty final
	 * line. Returns true when only whitespace is found before a line delimiter or before the
	 * document ends.
	 */
	private boolean lineContainsOnlyWhitespace(IDocument document, int nextLine) throws BadLocationException {
		int offset = document.getLineOffset(nextLine);
		if (offset >= document.getLength()) {
			return false;
		}
		String character = document.get(offset, 1);
		while (!character.equals("\n") && !character.equals("\r")) {
			if (Character.isWhitespace(character.charAt(0))) {
				++offset;
			} else {
				return false;
			}
			if (offset >= document.getLength()) {
				return true;
			}
			character = document.get(offset, 1);
		}
		return true;
	}

	/**
	 * The inserted text is the indent, then '}', then the document's preferred delimiter, placed
	 * at the start of the given line so that line moves down.
	 */
	private void createClosingBrace(int createOffset, String whitespaceContent, IDocument document) throws BadLocationException {
		String lineDelimiter = DocumentUtil.getPreferedLineDelimiter(document);
		document.replace(createOffset, 0, whitespaceContent + "}" + lineDelimiter);
	}

	/**
	 * Returns the visual column of the first non-whitespace character, with tabs advancing to the
	 * next tab stop. With tabWidth 4, " \tx" gives 1 and then 1 + (4 - 1) = 4. When a buffer is
	 * given, the raw whitespace characters are appended to it.
	 */
	private int getFirstNonWhitespaceLinePosition(int lineNumber, IDocument document, int tabWidth, StringBuffer withSpaceContentBuffer)
			throws BadLocationException {
		IRegion lineInformation = document.getLineInformation(lineNumber);
		String line = document.get(lineInformation.getOffset(), lineInformation.getLength());
		int linePos = 0;

		for (char c : line.toCharArray()) {
			if (c == '\t') {
				linePos += tabWidth - linePos % tabWidth;
			} else if (Character.isWhitespace(c)) {
				linePos++;
			} else {
				return linePos;
			}
			if (withSpaceContentBuffer != null) {
				withSpaceContentBuffer.append(c);
			}
		}
		// line contains only whitespace
		return linePos;
	}

	public void verifyKey(VerifyEvent event) {

		// An event already cancelled by another listener is left alone.
		if (!event.doit) {
			return;
		}

		if (editor.getInsertMode() != AbstractFDTEditor.SMART_INSERT) {
			return;
		}

		// Brace closing on Enter is independent of the pairing below. After it, CR and LF fall
		// into the default case of the switch and return.
		if (fCloseBrackets) {
			if (event.character == SWT.CR || event.character == SWT.LF) {
				closeBrace(event);
			}
		}

		// Filters out every other character before any document scanning is done.
		switch (event.character) {
		case '[':
		case '(':
		case '\"':
		case '\'':
			break;
		case '<':
			if (!insertAngleBrackets) {
				return;
			}
			break;
		default:
			return;
		}

		ISourceViewer sourceViewer = editor.internalGetSourceViewer();
		IDocument document = sourceViewer.getDocument();

		final Point selection = sourceViewer.getSelectedRange();
		final int offset = selection.x;
		final int length = selection.y;

		try {
			IRegion startLine = document.getLineInformationOfOffset(offset);
			IRegion endLine = document.getLineInformationOfOffset(offset + length);

			JavaHeuristicScanner scanner = new JavaHeuristicScanner(document, contentTypes);

			// next is the trimmed text from the end of the selection up to the next token on the
			// selection's last line. previous is the text from the previous token on the first
			// line up to the selection start. Either is null when the scanner reaches its bound.
			int nextToken = scanner.nextToken(offset + length, endLine.getOffset() + endLine.getLength());
			String next = nextToken == JavaHeuristicScanner.TOKEN_EOF ? null : document.get(offset + length, scanner.getPosition() - (offset + length)).trim();

			int prevToken = scanner.previousToken(offset - 1, startLine.getOffset());
			int prevTokenOffset = scanner.getPosition() + 1;
			String previous = prevToken == JavaHeuristicScanner.TOKEN_EOF ? null : document.get(prevTokenOffset, offset - prevTokenOffset).trim();

			// restrict character context by the surrounding scanner tokens
			switch (event.character) {
			case '[':
				// Pairing is skipped when an identifier or a multi-character token follows. This
				// avoids inserting a peer in front of existing code, as in typing '[' before
				// "foo".
				if (!fCloseBrackets || nextToken == JavaHeuristicScanner.TOKEN_IDENT || (next != null && next.length() > 1)) {
					return;
				}
				break;
			case '(':
				if (!fCloseBrackets || nextToken == JavaHeuristicScanner.TOKEN_LPAREN || nextToken == JavaHeuristicScanner.TOKEN_IDENT || (next != null && next.length() > 1)) {
					return;
				}
				break;
			case '\"':
			case '\'':
				// Quotes also refuse to pair right after an identifier or a multi-character token.
				// A quote typed to end or continue a word is therefore inserted alone.
				if (!fCloseStrings || nextToken == JavaHeuristicScanner.TOKEN_IDENT || prevToken == JavaHeuristicScanner.TOKEN_IDENT || (next != null && next.length() > 1)
						|| (previous != null && previous.length() > 1)) {
					return;
				}
				break;
			case '<':
				if (!fCloseBrackets || nextToken == JavaHeuristicScanner.TOKEN_GREATERTHAN || nextToken == JavaHeuristicScanner.TOKEN_IDENT || (next != null && next.length() > 1)) {
					return;
				}
				break;
			default:
				return;
			}

			// The partition at the caret must be one of the handled content types.
			if (!this.contentTypes.contains(document.getContentType(offset))) {
				return;
			}

			if (!editor.validateEditorInputState()) {
				return;
			}

			final char character = event.character;
			final char closingCharacter = ASEditor.getPeerCharacter(character);
			final StringBuffer buffer = new StringBuffer();
			buffer.append(character);
			buffer.append(closingCharacter);
			// Any selected text is replaced by the pair. For example, selecting "abc" and typing
			// '(' leaves "()" with the caret between.
			document.replace(offset, length, buffer.toString());

			BracketLevel level = new BracketLevel();
			fBracketLevelStack.push(level);

			LinkedPositionGroup group = new LinkedPositionGroup();
			// A zero-length NO_STOP position between the two characters; typing inside it stays in
			// linked mode.
			group.addPosition(new LinkedPosition(document, offset + 1, 0, LinkedPositionGroup.NO_STOP));

			LinkedModeModel model = new LinkedModeModel();
			model.addLinkingListener(this);
			model.addGroup(group);
			model.forceInstall();

			level.fOffset = offset;
			level.fLength = 2;

			// set up position tracking for our magic peers
			if (fBracketLevelStack.size() == 1) {
				document.addPositionCategory(CATEGORY);
				document.addPositionUpdater(fUpdater);
			}
			// Each position tracks one character of the pair, so left() can tell whether the
			// opening character was deleted.
			level.fFirstPosition = new Position(offset, 1);
			level.fSecondPosition = new Position(offset + 1, 1);
			document.addPosition(CATEGORY, level.fFirstPosition);
			document.addPosition(CATEGORY, level.fSecondPosition);

			level.fUI = new EditorLinkedModeUI(model, sourceViewer);
			level.fUI.setSimpleMode(true);
			// The exit policy gets the closing character, its escape character and the level
			// stack.
			level.fUI.setExitPolicy(new ExitPolicy(editor, closingCharacter, ASEditor.getEscapeCharacter(closingCharacter), fBracketLevelStack));
			// Leaving linked mode puts the caret just past the closing character.
			level.fUI.setExitPosition(sourceViewer, offset + 2, 0, Integer.MAX_VALUE);
			level.fUI.setCyclingMode(LinkedModeUI.CYCLE_NEVER);
			level.fUI.enter();

			IRegion newSelection = level.fUI.getSelectedRegion();
			sourceViewer.setSelectedRange(newSelection.getOffset(), newSelection.getLength());

			// Cancels the key so the typed character is not inserted a second time.
			event.doit = false;

		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		} catch (BadPositionCategoryException e) {
			FDTUIPlugin.log(e);
		}
	}

	/*
	 * @see org.eclipse.jface.text.link.ILinkedModeListener#left(org.eclipse.jface.text.link.LinkedModeModel, int)
	 */
	@Override
	public void left(LinkedModeModel environment, int flags) {
		// Levels are popped in the order linked-mode sessions end, innermost first, which matches
		// the push order in verifyKey.
		final BracketLevel level = fBracketLevelStack.pop();

		// A normal exit, such as typing the closing character or pressing Escape, only drops the
		// tracking positions.
		if (flags != ILinkedModeListener.EXTERNAL_MODIFICATION) {
			IDocument doc = editor.internalGetSourceViewer().getDocument();
			try {
				doc.removePosition(CATEGORY, level.fFirstPosition);
				doc.removePosition(CATEGORY, level.fSecondPosition);
				if (fBracketLevelStack.size() == 0) {
					doc.removePositionUpdater(fUpdater);
					doc.removePositionCategory(CATEGORY);
				}
			} catch (BadPositionCategoryException e) {
				FDTUIPlugin.log(e);
			}
			return;
		}

		// remove brackets
		ISourceViewer sourceViewer = editor.internalGetSourceViewer();
		final IDocument document = sourceViewer.getDocument();
		if (document instanceof IDocumentExtension) {
			IDocumentExtension extension = (IDocumentExtension) document;
			// The document cannot be changed while it is notifying listeners, so the deletion is
			// queued to run after notification.
			extension.registerPostNotificationReplace(null, new IDocumentExtension.IReplace() {
				public void perform(IDocument d, IDocumentListener owner) {
					// The opening character is gone and the closing one now sits where it was, as
					// after backspacing over '('. The orphaned closing peer is deleted.
					if ((level.fFirstPosition.isDeleted || level.fFirstPosition.length == 0) && !level.fSecondPosition.isDeleted
							&& level.fSecondPosition.offset == level.fFirstPosition.offset) {
						try {
							document.replace(level.fSecondPosition.offset, level.fSecondPosition.length, "");
						} catch (BadLocationException e) {
							FDTUIPlugin.log(e);
						}
					}

					if (fBracketLevelStack.size() == 0) {
						document.removePositionUpdater(fUpdater);
						try {
							document.removePositionCategory(CATEGORY);
						} catch (BadPositionCategoryException e) {
							FDTUIPlugin.log(e);
						}
					}
				}

			});
		}
	}

	/**
	 * @see org.eclipse.jface.text.link.ILinkedModeListener#resume(org.eclipse.jface.text.link.LinkedModeModel, int)
	 */
	public void resume(LinkedModeModel model, int flags) {
	}

	/**
	 * @see org.eclipse.jface.text.link.ILinkedModeListener#suspend(org.eclipse.jface.text.link.LinkedModeModel)
	 */
	public void suspend(LinkedModeModel model) {
	}

	private boolean fCloseBrackets = true;
	private boolean fCloseStrings = true;
	/**
	 * Position category named after this instance's toString text; it is added in verifyKey and
	 * removed in left().
	 */
	private final String CATEGORY = toString();
	private IPositionUpdater fUpdater = new ASEditor.ExclusivePositionUpdater(CATEGORY);
	/**
	 * One entry per active linked-mode session, innermost on top; it is shared with each
	 * ExitPolicy.
	 */
	private Stack<BracketLevel> fBracketLevelStack = new Stack<BracketLevel>();
	private boolean insertAngleBrackets;

}

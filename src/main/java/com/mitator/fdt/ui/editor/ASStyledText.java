/*
 * Replaces the widget's handling of the four word-navigation actions on macOS, when block
 * selection is off, with its own word stops. invokeAction reads the caret's line and passes it to
 * nextWord or previousWord. Those call moveCursorToNextBorder, which steps one character at a time
 * and asks isBorder whether the pair of characters around the cursor changes kind. The result
 * either moves the caret or extends the selection through updateSelection. At a line edge the move
 * skips over the line delimiter instead.
 */
package com.mitator.fdt.ui.editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ASStyledText extends StyledText {

	private enum CharKind {
		WHITESPACE, LITERALPART, OTHER, LINE_START_OR_END
	}

	private static final char LINE_START_OR_END_CHAR = 0;
	/**
	 * Looked up once in the constructor; it stays null if the widget class has no public
	 * getBlockSelection, and callGetBlockSelection then reports false.
	 */
	private Method methodGetBlockSelection;
	private final boolean isMac = isMacOs();

	public ASStyledText(Composite parent, int style) {
		super(parent, style);
		try {
			Class<?> clazz = super.getClass();
			methodGetBlockSelection = clazz.getMethod("getBlockSelection");
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}
	}

	private boolean callGetBlockSelection() {
		if (methodGetBlockSelection != null) {
			try {
				return (Boolean) methodGetBlockSelection.invoke(this);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
		// A missing method or a failed invoke counts as block selection being off, so the custom
		// word moves still run.
		return false;
	}

	@Override
	public void invokeAction(int action) {
		if (isMac) {
			if (action == ST.WORD_NEXT && !callGetBlockSelection()) {
				checkWidget();
				int oldOffset = this.getCaretOffset();
				int line = this.getLineAtOffset(oldOffset);
				int lineStart = this.getOffsetAtLine(line);
				int offset = nextWord(oldOffset, lineStart, this.getLine(line), this.getLineDelimiter());
				this.setCaretOffset(offset);
				return;
			} else if (action == ST.WORD_PREVIOUS && !callGetBlockSelection()) {
				checkWidget();
				int oldOffset = this.getCaretOffset();
				int line = this.getLineAtOffset(oldOffset);
				int lineStart = this.getOffsetAtLine(line);
				int offset = previousWord(oldOffset, lineStart, this.getLine(line), this.getLineDelimiter());
				this.setCaretOffset(offset);
				return;
			} else if (action == ST.SELECT_WORD_NEXT && !callGetBlockSelection()) {
				// The selection is read before moving, so updateSelection can tell which end of it
				// the caret sits on.
				Point currentSelection = this.getSelection();
				checkWidget();
				int oldOffset = this.getCaretOffset();
				int line = this.getLineAtOffset(oldOffset);
				int lineStart = this.getOffsetAtLine(line);
				int offset = nextWord(oldOffset, lineStart, this.getLine(line), this.getLineDelimiter());
				updateSelection(currentSelection, oldOffset, offset);
				return;
			} else if (action == ST.SELECT_WORD_PREVIOUS && !callGetBlockSelection()) {
				Point currentSelection = this.getSelection();
				checkWidget();
				int oldOffset = this.getCaretOffset();
				int line = this.getLineAtOffset(oldOffset);
				int lineStart = this.getOffsetAtLine(line);
				int offset = previousWord(oldOffset, lineStart, this.getLine(line), this.getLineDelimiter());
				updateSelection(currentSelection, oldOffset, offset);
				return;
			}
		}
		// Other actions, other systems and block selection mode all get the widget's own
		// behaviour.
		super.invokeAction(action);
	}

	private static boolean isMacOs() {
		String oper = System.getProperty("os.name");
		if (oper != null && oper.contains("Mac")) {
			return true;
		}
		return false;
	}

	private void updateSelection(Point currentSelection, int oldOffset, int offset) {
		int start = currentSelection.x;
		int end = currentSelection.y;
		// With no selection, the old caret becomes the anchor. If the caret sat on the start, the
		// end stays the anchor and the caret goes to the new offset. If the caret is on neither
		// end, nothing changes.
		if (start == end) {
			setSelection(oldOffset, offset);
		} else if (start == oldOffset) {
			start = offset;
			setSelection(end, start);
		} else if (end == oldOffset) {
			end = offset;
			setSelection(start, end);
		}
	}

	public static int previousWord(int offset, int lineStart, String line, String delimitier) {
		int cursor = offset - lineStart;
		// At a line start the caret moves back by the delimiter length: with a line starting at 20
		// and "\r\n", it goes to 18, the end of the previous line.
		if (cursor <= 0) {
			// line start
			return offset - delimitier.length();
		}
		return lineStart + moveCursorToNextBorder(cursor, -1, line);
	}

	public static int nextWord(int offset, int lineStart, String line, String delimitier) {
		int cursor = offset - lineStart;
		// At a line end the caret moves forward past the delimiter, to the start of the next line.
		if (cursor >= line.length()) {
			// line end
			return offset + delimitier.length();
		}
		return lineStart + moveCursorToNextBorder(cursor, 1, line);
	}

	private static int moveCursorToNextBorder(int cursor, int dir, String line) {
		char a;
		char b;
		do {
			// For "foo.bar" at cursor 0 going forward, steps 1 and 2 see letter pairs. Step 3 sees
			// 'o' then '.', a kind change, so it returns 3. The walk always ends because getChar
			// yields the edge sentinel outside the line.
			cursor += dir;
			a = getChar(cursor - 1, line);
			b = getChar(cursor, line);
		} while (!isBorder(a, b));
		return cursor;
	}

	public static boolean isBorder(char a, char b) {
		CharKind aKind = getCharKind(a);
		CharKind bKind = getCharKind(b);
		if (aKind == CharKind.LINE_START_OR_END || bKind == CharKind.LINE_START_OR_END) {
			// one of the chars starts a new line, so we are on a border
			return true;
		}
		// For "a b" going forward from 0, step 1 lands before the space and is skipped. Step 2
		// sees a space then 'b', so it stops at the start of the next word.
		if (bKind == CharKind.WHITESPACE) {
			// we don't consider moving onto whitespace as a move
			return false;
		}
		boolean kindsAreDifferent = aKind != bKind;
		return kindsAreDifferent;
	}

	private static CharKind getCharKind(char a) {
		if (ASStyledText.isWhitespace(a))
			return CharKind.WHITESPACE;
		if (ASStyledText.isLiteralPart(a))
			return CharKind.LITERALPART;
		if (a == LINE_START_OR_END_CHAR)
			return CharKind.LINE_START_OR_END;
		return CharKind.OTHER;
	}

	private static boolean isWhitespace(char a) {
		return Character.isWhitespace(a);
	}

	private static boolean isLiteralPart(char b) {
		if (Character.isLetter(b) || Character.isDigit(b)) {
			return true;
		}
		return false;
	}

	private static char getChar(int offset, String line) {
		if (offset >= 0 && offset < line.length()) {
			return line.charAt(offset);
		}
		// Indices before or after the line give the sentinel, which getCharKind maps to
		// LINE_START_OR_END.
		return LINE_START_OR_END_CHAR;
	}
}

package com.mitator.fdt.ui.editor.semantichighlighting;

import org.eclipse.jface.text.Position;

/**
 * A highlight over a range of the document. The position is registered on the document by the
 * presenter, so offset and length follow later edits. Ranges are equal when they cover the same
 * text with an equal highlight.
 */
public class SemanticHighlightRange {

	private final Position position;
	private final ISemanticHighlight highlight;

	public SemanticHighlightRange(Position position, ISemanticHighlight highlight) {
		this.position = position;
		this.highlight = highlight;
	}

	public Position getPosition() {
		return position;
	}

	public int getOffset() {
		return position.getOffset();
	}

	public int getLength() {
		return position.getLength();
	}

	public ISemanticHighlight getHighlight() {
		return highlight;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SemanticHighlightRange)) {
			return false;
		}
		SemanticHighlightRange other = (SemanticHighlightRange) obj;
		if (getOffset() != other.getOffset() || getLength() != other.getLength()) {
			return false;
		}
		return highlight == null ? other.highlight == null : highlight.equals(other.highlight);
	}

	public int hashCode() {
		return getOffset() * 31 + getLength();
	}

	public String toString() {
		return "SemanticHighlightRange[" + getOffset() + "," + getLength() + "," + highlight + "]";
	}
}

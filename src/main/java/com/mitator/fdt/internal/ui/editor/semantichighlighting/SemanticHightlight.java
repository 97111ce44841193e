/*
 * Holds one semantic highlight's name, label, colours, font-style flags and enabled flag as
 * immutable values. Equality and hashing use every field except the label.
 */
package com.mitator.fdt.internal.ui.editor.semantichighlighting;

import com.mitator.fdt.ui.editor.semantichighlighting.ISemanticHighlight;

import org.eclipse.swt.graphics.RGB;

/**
 * One highlight kind with its style: read from the preferences or declared as a default by a
 * generator extension. Two highlights are equal when name and style are equal; the label is only
 * shown in the preference page.
 */
public class SemanticHightlight implements ISemanticHighlight {

	private final String name;
	private final String label;
	private final RGB color;
	private final RGB background;
	private final boolean bold;
	private final boolean italic;
	private final boolean underline;
	private final boolean strikethrough;
	private final boolean enabled;

	/**
	 * Colours may be null. equals and hashCode treat null as a value of its own.
	 */
	public SemanticHightlight(String name, String label, RGB color, RGB background, boolean bold, boolean italic,
			boolean underline, boolean strikethrough, boolean enabled) {
		this.name = name;
		this.label = label;
		this.color = color;
		this.background = background;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.strikethrough = strikethrough;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public RGB getColor() {
		return color;
	}

	public RGB getBackground() {
		return background;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isStrikethrough() {
		return strikethrough;
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SemanticHightlight)) {
			return false;
		}
		SemanticHightlight other = (SemanticHightlight) obj;
		// Besides name and style, the enabled flag also counts, so the same style switched off is
		// a different highlight.
		return same(name, other.name) && same(color, other.color) && same(background, other.background)
				&& bold == other.bold && italic == other.italic && underline == other.underline
				&& strikethrough == other.strikethrough && enabled == other.enabled;
	}

	public int hashCode() {
		int hash = name == null ? 0 : name.hashCode();
		hash = hash * 31 + (color == null ? 0 : color.hashCode());
		hash = hash * 31 + (background == null ? 0 : background.hashCode());
		// The five flags are packed as bits 1, 2, 4, 8 and 16, so bold with underline adds 5. The
		// label is left out, matching equals.
		hash = hash * 31 + (bold ? 1 : 0) + (italic ? 2 : 0) + (underline ? 4 : 0) + (strikethrough ? 8 : 0)
				+ (enabled ? 16 : 0);
		return hash;
	}

	/**
	 * Null-safe equality: two nulls are equal, while a null and a non-null value are not.
	 */
	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Only the name is shown.
	 */
	public String toString() {
		return "SemanticHighlight[" + name + "]";
	}
}

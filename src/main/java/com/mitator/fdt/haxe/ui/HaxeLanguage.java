package com.mitator.fdt.haxe.ui;

/**
 * Facts about the haXe language that the editor needs.
 */
public final class HaxeLanguage {

	/**
	 * The reserved words, in alphabetical order. They are highlighted by the code scanner and
	 * offered by content assist.
	 */
	public static final String[] KEY_WORDS = { "abstract", "break", "case", "cast", "catch", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"class", "continue", "default", "do", "dynamic", "else", "enum", "extends", "extern", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"false", "final", "for", "function", "if", "implements", "import", "in", "inline", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"interface", "macro", "new", "null", "override", "package", "private", "public", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"return", "static", "super", "switch", "this", "throw", "true", "try", "typedef", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"untyped", "using", "var", "while" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private HaxeLanguage() {
	}
}

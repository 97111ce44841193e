/*
 * Turns the identifier under the mouse into a single hyperlink. This happens only when the
 * editor's compilation unit has a build context and an AST with a node at that word. Word
 * boundaries come from scanning the document with the word detector. Opening the link passes the
 * captured unit and node to the Open Declaration action.
 */
package com.mitator.fdt.internal.ui.editor.hyperlinks;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.internal.ui.editor.ASWordDetector;
import com.mitator.fdt.internal.ui.editor.actions.navigation.OpenDeclarationActionDelegate;
import com.mitator.fdt.ui.editor.IFDTEditor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Ctrl+click on a name in the editor: the name becomes a link that opens its declaration, the same
 * way as the Open Declaration action.
 */
public class FDTDeclarationDetector implements IHyperlinkDetector {

	private final ISourceViewer fViewer;
	private final IFDTEditor fEditor;
	private final ASWordDetector fWordDetector = new ASWordDetector();

	public FDTDeclarationDetector(ISourceViewer viewer, IFDTEditor editor) {
		fViewer = viewer;
		fEditor = editor;
	}

	/**
	 * Each null return means no link at this position. The viewer passed in is preferred over the
	 * one given to the constructor.
	 */
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
		if (region == null || fEditor == null) {
			return null;
		}
		final ICompilationUnit cu = fEditor.getCompilationUnit();
		if (cu == null || cu.getBuildContext() == null) {
			return null;
		}
		IDocument document = textViewer != null ? textViewer.getDocument() : fViewer.getDocument();
		if (document == null) {
			return null;
		}
		final IRegion word = findWord(document, region.getOffset());
		if (word == null) {
			return null;
		}
		CommonRoot ast = cu.getAST();
		if (ast == null) {
			return null;
		}
		// Looked up at the word's first character, so any offset inside the word gives the same
		// node.
		final CommonNode node = ast.getNodeAt(word.getOffset());
		if (node == null) {
			return null;
		}
		return new IHyperlink[] { new IHyperlink() {

			public IRegion getHyperlinkRegion() {
				return word;
			}

			public String getTypeLabel() {
				return null;
			}

			public String getHyperlinkText() {
				return "Open Declaration";
			}

			public void open() {
				OpenDeclarationActionDelegate.openDeclaration(cu, node);
			}
		} };
	}

	/**
	 * The identifier containing the offset, or null if there is none.
	 */
	private IRegion findWord(IDocument document, int offset) {
		try {
			int start = offset;
			// Scans left and right from the offset over word-part characters. If positions 4 to 9
			// are word parts and 3 is not, offset 6 yields Region(4, 6).
			while (start > 0 && fWordDetector.isWordPart(document.getChar(start - 1))) {
				start--;
			}
			int end = offset;
			int length = document.getLength();
			while (end < length && fWordDetector.isWordPart(document.getChar(end))) {
				end++;
			}
			// No word is found when the offset sits between two non-word characters, or when the
			// run starts with a character the detector does not accept as a word start.
			if (end == start || !fWordDetector.isWordStart(document.getChar(start))) {
				return null;
			}
			return new Region(start, end - start);
		} catch (BadLocationException e) {
			return null;
		}
	}
}

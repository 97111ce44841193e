/*
 * Highlights the bracket matching the one just left of the caret by keeping a single annotation in
 * the editor's annotation model. On each caret update it reads the preference, skips unchanged or
 * start-of-document positions, removes the old highlight, and scans forward from an opener or
 * backward from a closer. The scans count nesting depth and only consider characters whose content
 * type matches the starting bracket's. Subclasses can veto an offset through allowedOnOffset, and
 * addPair extends the bracket set.
 */
package com.mitator.fdt.ui.editor;

import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.SWTException;

/**
 * Zum Hervorheben von passenden Klammern
 */
public class ASBracePairAnnotationUpdater implements ICaretUpdateListener {

    private IFDTEditor fEditor;

    /**
     * Static, so it is taken from the plugin once at class load; the plugin must already be
     * started by then.
     */
    private static IPreferenceStore prefStore = FDTUIPlugin.getDefault()
            .getPreferenceStore();

    /**
     * The opening and closing characters of a pair share an index, so '[' at 1 maps to ']' at 1.
     */
    private String openingChars = "{[(";
    private String closingChars = "}])";
    /**
     * Offset checked on the previous update; -1 means none yet.
     */
    private int lastOffset = -1;
    private Annotation bracketAnnotation;

    public ASBracePairAnnotationUpdater(IFDTEditor editor) {
        fEditor = editor;
    }


    public void addPair(char open, char close) {
    	// Appending to both strings keeps the new pair at the same index.
    	openingChars+=open;
    	closingChars+=close;
    }
    
    public void onCaretUpdated() {

    	if (this.bracketAnnotation == null) {
    		// One annotation object is reused, so each update can remove the previous highlight
    		// before adding a new one.
    		bracketAnnotation = new Annotation(FDTUIPlugin.ID_PLUGIN
    				+ ".annotation.braceHighlight", false, "");
    	}

    	IAnnotationModel model = fEditor.getAnnotationModel();
    	if (model == null) {
    		return;
    	}
    	if (getIsDisabled()) {
    		model.removeAnnotation(bracketAnnotation);
    		return;
    	}
    	try {
    		TextSelection s = (TextSelection) fEditor.getSelectionProvider()
    				.getSelection();
    		int offsetBefore = s.getOffset() - 1;
    		// With the caret at offset 0 there is no preceding character; a repeated offset leaves
    		// the current highlight in place.
    		if (offsetBefore < 0 || offsetBefore == lastOffset) { // caret didn't
    			// move at
    			// all...
    			return;
    		}
    		// The old highlight is removed before any new search, so it also disappears when the
    		// new character is not a bracket.
    		model.removeAnnotation(bracketAnnotation);
    		lastOffset = offsetBefore;
    		IDocument document = getDocument();

    		char cBeforeOffset = document.getChar(offsetBefore);
    		int open = openingChars.indexOf(cBeforeOffset);
    		if (open > -1) {
                if (allowedOnOffset(cBeforeOffset, offsetBefore, document)) {
                    markClosingBrace(model,offsetBefore, closingChars.charAt(open));
                }
    		}
    		// Both lookups run, so a character that appears in both strings through addPair would
    		// be searched both ways.
    		int close = closingChars.indexOf(cBeforeOffset);
    		if (close > -1) {
                if (allowedOnOffset(cBeforeOffset, offsetBefore, document)) {
                    markOpeningBrace(model,offsetBefore, openingChars.charAt(close));
                }
    		}
    	} catch (BadLocationException e) {
    		FDTUIPlugin.log(e);
        } catch (SWTException e) {
            //nothing
        }

    }

    /**
     * Hook for subclasses to reject a bracket at this offset; the default accepts all.
     */
    protected boolean allowedOnOffset(char cBeforeOffset, int offsetBefore, IDocument document) {
        return true;
    }


    private void markClosingBrace(IAnnotationModel model, int offsetBefore, char c)
            throws BadLocationException {
        int found = findMatchingCloseBrace(getDocument(), offsetBefore, c);
        
        if (found != -1) {
            // The forward scan returns one past the match, hence the minus one.
            model.addAnnotation(this.bracketAnnotation, new Position(found-1, 1));
        }
    }
    private void markOpeningBrace(IAnnotationModel model, int offsetBefore, char c)
            throws BadLocationException {
        int found = findMatchingOpenBrace(getDocument(), offsetBefore, c);

        if (found != -1) {
            // The backward scan returns one before the match, hence the plus one.
            model.addAnnotation(bracketAnnotation, new Position(found+1, 1));
        }
    }

    public boolean getIsDisabled() {
        // Read on every update, so toggling the preference takes effect on the next caret move.
        boolean enabled = prefStore
                .getBoolean("HIGHLIGHT_MATCHING_BRACKET");
        return !enabled;
    }

    public IDocument getDocument() {
        return fEditor.getDocumentProvider().getDocument(
                fEditor.getEditorInput());
    }

    public boolean isDelayedCaretUpdated()
    {
        return false;
    }



    /**
     * Suche ob schliessender Klammer passt.
     *
     */
    public int findMatchingOpenBrace(IDocument document, int closeBraceOffset,
            char openBrace) throws BadLocationException {
        char closeBrace = document.getChar(closeBraceOffset);
        // Only brackets in the same content type as the starting one count, so brackets in other
        // partition types are skipped.
        String baseContentType = document.getContentType(closeBraceOffset); 
        // einfache suche, 1 auf 1
        int itOffset = closeBraceOffset - 1;
        // c is the nesting depth: a matching closer adds one, an opener removes one, and the loop
        // stops at zero.
        int c = 1;
        while (itOffset >= 0 && c > 0) {
            char itChar = document.getChar(itOffset);
            String iContentType = document.getContentType(itOffset);
            if (itChar == closeBrace && iContentType.equals(baseContentType))
                c++;
            if (itChar == openBrace && iContentType.equals(baseContentType))
                c--;
            itOffset--;
        }
        if (c == 0) {
            // itOffset has already stepped past the match. Example: in x(a) with ')' at 3, 'a' at
            // 2 leaves the depth at 1, '(' at 1 drops it to 0, and 0 is returned.
            return itOffset;
        } else {
            return -1;
        }

    }

    public int findMatchingCloseBrace(IDocument document, int closeBraceOffset,
            char closeBrace) throws BadLocationException {
        char openBrace = document.getChar(closeBraceOffset);
        String baseContentType = document.getContentType(closeBraceOffset); 
        // einfache suche, 1 auf 1
        int itOffset = closeBraceOffset + 1;
        int c = 1;
        while (itOffset < document.getLength() && c > 0) {
            char itChar = document.getChar(itOffset);
            String iContentType = document.getContentType(itOffset);
            if (itChar == openBrace && iContentType.equals(baseContentType))
                c++;
            if (itChar == closeBrace && iContentType.equals(baseContentType))
                c--;
            itOffset++;
        }
        if (c == 0) {
            // itOffset has already stepped past the match. Example: in (a) with '(' at 0, 'a' at 1
            // is skipped, ')' at 2 drops the depth to 0, and 3 is returned.
            return itOffset;
        } else {
            return -1;
        }

    }

}

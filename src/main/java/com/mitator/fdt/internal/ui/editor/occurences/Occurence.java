/*
 * Holds a text region together with its line number and is returned as an IOccurence, which
 * OccurencesUpdater copies into an annotation.
 */
package com.mitator.fdt.internal.ui.editor.occurences;

import com.mitator.fdt.ui.editor.occurences.IOccurence;

import org.eclipse.jface.text.IRegion;

public class Occurence implements IOccurence {
    private IRegion region;
    private final int lineNumber;

    public Occurence(IRegion region, int lineNumber) {
        this.region = region;
        this.lineNumber = lineNumber;
    }

    public IRegion getRegion() {
        return region;
    }

    public int getLineNumber() {
        return lineNumber;
    }

}

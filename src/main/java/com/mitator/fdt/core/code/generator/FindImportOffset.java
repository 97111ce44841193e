/*
 * Works out where, and with which indent, a new import should be inserted into a scope. The
 * constructor does all the work, and the getters only report its result. When the import target
 * already has non-empty import declarations, the insertion point is the start of their line, with
 * that line's indent. Otherwise it is the start of the first line of the import target region.
 * Both paths may first shift offsets to account for an edit of known size at a known position that
 * the scope does not yet reflect.
 */
package com.mitator.fdt.core.code.generator;

import com.mitator.fdt.core.dom.IImportDeclarations;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.util.DocumentUtil;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class FindImportOffset implements InsertionContext {

    /**
     * The document offset for the insertion, set by every constructor path.
     */
    private int lineOffset;

    private String indent = "";
    /**
     * A position to correct after; a negative value disables correction.
     */
    private int correctionAtOffset;
    /**
     * The amount added to offsets that lie after correctionAtOffset.
     */
    private int correctionOffset;

    /**
     * Uses -1, so no offset is shifted.
     */
    public FindImportOffset(IScope scope, IDocument doc) {
        this(scope, doc, -1, 0);
    }

    public FindImportOffset(IScope scope, IDocument doc, int correctionAtOffset, int correctionOffset) {
        this.correctionAtOffset = correctionAtOffset;
        this.correctionOffset = correctionOffset;
        IRegion outer = scope.getImportTargetRegion();
        // The region is shifted first, so every later lookup in the document uses shifted
        // positions.
        IRegion correctedOuter = correctRegion(outer);
        INode importTargetNode = scope.getImportTargetNode();
        // A null result means that no non-empty import declarations were found.
        INode importDeclartionNode = searchImportDeclarations(importTargetNode);
        if (importDeclartionNode == null) {
            try {
                // Tells the indent lookup whether the target has no children at all.
                boolean emptyContainer = importTargetNode.getChildCount() == 0;
                IRegion whitespace = DocumentUtil.getNextRealIndent(correctedOuter, doc, true, emptyContainer);
                indent = DocumentUtil.getCorrectedIndentByOuterRegion(correctedOuter, whitespace, "\t", doc);
                lineOffset = DocumentUtil.getOffsetOfStartFirstLineInRegion(doc, correctedOuter);
            } catch (BadLocationException e) {
                // On a bad document position, fall back to the region start with no indent.
                lineOffset = correctedOuter.getOffset();
                indent = "";
            }
        } else {
            try {
                // The node offset is in unshifted terms, so it must be corrected before mapping it
                // to a line.
                int correctedOffset = correctOffset(importDeclartionNode.getOffset());
                int lineOfOffset = doc.getLineOfOffset(correctedOffset);
                IRegion whitespace = DocumentUtil.getLineIndent(lineOfOffset, correctedOuter, doc, false, false);
                indent = DocumentUtil.getCorrectedIndentByOuterRegion(correctedOuter, whitespace, "\t", doc);
                // With no indent region, the start of the region's first line is used instead.
                lineOffset = (whitespace == null) ? DocumentUtil.getOffsetOfStartFirstLineInRegion(doc, correctedOuter)
                        : whitespace.getOffset();
            } catch (BadLocationException e) {
                lineOffset = correctOffset(importDeclartionNode.getOffset());
                indent = "";
            }
        }
    }

    public String getIndent() {
        return indent;
    }

    public int getOffset() {
        return lineOffset;
    }

    /**
     * Only direct children are searched, plus the first child of each statement child. The first
     * import declarations found decide the result: the node itself if it has children, otherwise
     * null, with no further search.
     */
    private INode searchImportDeclarations(INode n) {
        int bodyChildCount = n.getChildCount();
        for (int i = 0; i < bodyChildCount; i++) {
            INode child = n.getChild(i);
            if (child instanceof IImportDeclarations) {
                if (child.getChildCount() > 0) {
                    return child;
                } else {
                    return null;
                }
            } else if (child instanceof IStatement) {
                INode statement = child;
                child = statement.getChild(0);
                if (child instanceof IImportDeclarations) {
                    if (child.getChildCount() > 0) {
                        return child;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Only regions starting strictly after the correction point move; for example, with the point
     * at 10 and a shift of 5, a region at 20 moves to 25, while one at 10 stays put.
     */
    private IRegion correctRegion(IRegion region) {
        if (correctionAtOffset >= 0 && (region.getOffset() > correctionAtOffset)) {
            region = new Region(region.getOffset() + correctionOffset, region.getLength());
        }
        return region;
    }

    /**
     * Uses the same rule as correctRegion; for example, point 10 and shift 5 turn offset 11 into
     * 16 and leave 10 unchanged.
     */
    private int correctOffset(int offset) {
        if (correctionAtOffset >= 0 && offset > correctionAtOffset) {
            return offset + correctionOffset;
        }
        return offset;
    }

}

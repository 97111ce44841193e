/*
 * Walks the leaves of a formatting model and turns each leaf's formatting attributes into replace
 * edits for the whitespace in front of that leaf in the input. For every leaf, visitLeaf takes the
 * gap between the previous leaf's end and this leaf's start, derives an indent prefix and a
 * spacing prefix from the attributes, and createTextEdits rewrites either the whole gap or only
 * its indentation when the wanted text differs. The column field carries the output column from
 * leaf to leaf, so tab stops and column checks use formatted positions. A ColumnActivation
 * attribute can make the same leaf be computed again before any edit for it is recorded.
 */
package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.attributes.AtLeastNewLines;
import com.zenlevia.fdt.core.formatter.attributes.ColumnActivation;
import com.zenlevia.fdt.core.formatter.attributes.IAttribute;
import com.zenlevia.fdt.core.formatter.attributes.Indent;
import com.zenlevia.fdt.core.formatter.attributes.NoIndent;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;

import java.util.Iterator;
import java.util.List;

import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEdit;

public class TextEditsCollector implements IModelVisitor {

    /**
     * The list of text edits
     */
    private final List<TextEdit> collectedTextEdits;

    /**
     * Full source text; every offset handled here indexes into it, and gaps are read from it with
     * substring.
     */
    private final String input;
    /**
     * Line separator that is counted in gaps, used to find where indentation begins, and appended
     * when AtLeastNewLines forces a break.
     */
    private String currentNewline;

    /**
     * Output column after the last processed leaf; it starts at 0 and changes only once a leaf's
     * edits are settled.
     */
    private int column = 0;

    /**
     * Tab stop width for column arithmetic; zero would make the modulo in countWhitespace throw.
     */
    private final int tabWidth;

    public TextEditsCollector(final List<TextEdit> collectedTextEdits,
            final String input, final String newline, final int tabWidth) {
        // The caller's list is kept by reference, so the edits are appended to it.
        this.collectedTextEdits = collectedTextEdits;
        this.input = input;
        this.currentNewline = newline;
        this.tabWidth = tabWidth;
    }

    @Override
    public void enterBlock(final Block block) {
    }

    @Override
    public void leaveBlock(final Block model) {
    }

    /**
     * Replaces input[startOffset, endOffset) with text only when the two differ, so whitespace
     * that is already right yields no edit.
     */
    private void enforceTextRegion(final String text, final int startOffset,
            final int endOffset) {
        final String originalWhitespace = this.input.substring(startOffset,
                endOffset);
        if (!text.equals(originalWhitespace)) {
            this.addReplaceEdit(originalWhitespace, text, startOffset,
                    endOffset);
        }
    }

    /**
     * Records an edit of length endOffset - startOffset at startOffset, so offsets 10 and 13
     * replace 3 characters; it is protected so a subclass can override it.
     */
    protected void addReplaceEdit(final String oldText, final String text,
            final int startOffset, final int endOffset) {
        this.collectedTextEdits.add(new ReplaceEdit(startOffset, endOffset
                - startOffset, text));
    }

    /**
     * ################### Visiting Leaf ###############
     */
    @Override
    public void visitLeaf(final Leaf leaf) {
        // Each pass recomputes the gap and both prefixes from the leaf's current attributes; a
        // pass that asks for a retry has recorded no edit.
        String indentPrefix, spacingPrefix;
        int beginOffset, endOffset;
        do {
            beginOffset = this.getWhiteSpaceBeginOffset(leaf);
            endOffset = leaf.getBeginOffset();

            final int newlineCount = this.computeNewlineCount(beginOffset,
                    endOffset);
            indentPrefix = this.computeIndentPrefix(leaf);
            spacingPrefix = this.computeSpacingWithIndentPrefix(newlineCount,
                    leaf, indentPrefix);
        } while (this.createTextEdits(leaf, beginOffset, endOffset,
                indentPrefix, spacingPrefix));

        // Moves past the leaf by its character count, after createTextEdits has set the column
        // where the leaf begins.
        this.column += leaf.getText().length();
    }

    /**
     * Returns true when a ColumnActivation accepts the column the leaf would start at; every
     * branch checks this before adding edits.
     */
    private boolean createTextEdits(final Leaf leaf, final int beginOffset,
            final int endOffset, final String indentPrefix,
            final String spacingPrefix) {
        int newColumn = -1;
        if (spacingPrefix != null) {
            final int indentBeginOffset = this
                    .getIndentBeginOffsetByWhiteSpaceRegion(beginOffset,
                            endOffset);
            // Replaces the whole gap when there is no indent, when the spacing does not end with
            // the indent, or when the gap has no line start (-1); the column then continues from
            // the current one.
            if (indentPrefix == null || !spacingPrefix.endsWith(indentPrefix)
                    || indentBeginOffset < 0) {
                newColumn = this.countWhitespace(spacingPrefix, this.column);
                if (this.checkActivatorAttribute(leaf, newColumn)) {
                    return true;
                }
                this.enforceTextRegion(spacingPrefix, beginOffset, endOffset);
            } else {
                // The leaf starts a line, so its column is the width of the indent alone, counted
                // from 0.
                newColumn = this.countWhitespace(indentPrefix, 0);
                if (this.checkActivatorAttribute(leaf, newColumn)) {
                    return true;
                }
                // Splits the gap at the line start. Spacing "\n\t" with indent "\t" writes "\n" up
                // to indentBeginOffset and "\t" after it.
                this.enforceTextRegion(spacingPrefix.substring(0,
                        spacingPrefix.length() - indentPrefix.length()),
                        beginOffset, indentBeginOffset);
                this.enforceTextRegion(indentPrefix, indentBeginOffset,
                        endOffset);
            }
        } else if (indentPrefix != null) {
            // Without spacing, only indentation is enforced: the newlines already in the gap stay
            // and only the text after the last one is rewritten.
            final int newBeginOffset = this
                    .getIndentBeginOffsetByWhiteSpaceRegion(beginOffset,
                            endOffset);
            if (newBeginOffset >= 0) {
                newColumn = this.countWhitespace(indentPrefix, 0);
                if (this.checkActivatorAttribute(leaf, newColumn)) {
                    return true;
                }
                this.enforceTextRegion(indentPrefix, newBeginOffset, endOffset);
            } else {
                // The leaf is mid-line, so the original whitespace stays and is only measured.
                newColumn = this.countWhitespace(this.input.substring(
                        beginOffset, endOffset), this.column);
                if (this.checkActivatorAttribute(leaf, newColumn)) {
                    return true;
                }
            }
        } else {
            // No attribute touches this gap; it is kept and only measured from the current column.
            newColumn = this.countWhitespace(this.input.substring(beginOffset,
                    endOffset), this.column);
            if (this.checkActivatorAttribute(leaf, newColumn)) {
                return true;
            }
        }
        // Set only on success, so a retry starts again from the column the previous leaf left.
        this.column = newColumn;
        return false;
    }

    /**
     * Stops at the first ColumnActivation that accepts the column; any later ones are not asked.
     */
    private boolean checkActivatorAttribute(final Leaf leaf,
            final int newColumn) {
        for (final IAttribute attribute : leaf.getAttributes()) {
            if (attribute instanceof ColumnActivation
                    && ((ColumnActivation) attribute).checkActivation(newColumn,
                            leaf)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tab jumps to the next multiple of tabWidth, a newline resets to 0, and any other character
     * adds one; with tabWidth 4, a tab at column 5 gives 5 + (4 - 1) = 8.
     */
    private int countWhitespace(final String whitespace, int column) {
        final int len = whitespace.length();

        for (int i = 0; i < len; i++) {
            switch (whitespace.charAt(i)) {
            case '\t':
                column += (this.tabWidth - (column % this.tabWidth));
                break;
            case '\n':
                column = 0;
                break;
            default:
                column++;
            }
        }
        return column;
    }

    /**
     * Returns the number of occurrences of <code>searchFor</code> in
     * <code>base</code>
     */
    private int count(final String base, final String searchFor) {
        // Resumes the search after each match, so matches never overlap ("aaa" holds one "aa"); an
        // empty searchFor gives 0 and does not loop.
        int result = 0;
        final int len = searchFor.length();
        if (len > 0) {
            int start = base.indexOf(searchFor);
            while (start != -1) {
                result++;
                start = base.indexOf(searchFor, start + len);
            }
        }
        return result;
    }

    /**
     * Newlines already present in the gap; this count is passed to PrefixNewline and steers
     * addIndent.
     */
    private int computeNewlineCount(final int beginOffset, final int endOffset) {
        final String whitespace = this.input.substring(beginOffset,
                endOffset);
        return this.count(whitespace, this.currentNewline);
    }

    private int getIndentBeginOffsetByWhiteSpaceRegion(final int beginOffset,
            final int endOffset) {
        final String whitespace = this.input.substring(beginOffset, endOffset);
        // Finds the offset just after the last newline, where indentation begins: gap "  \n\t" at
        // offset 10 gives 10 + 2 + 1 = 13. A gap at input start counts as a line start (0); -1
        // means the leaf is not first on its line.
        final int newLineIndex = whitespace.lastIndexOf(this.currentNewline);
        if (newLineIndex >= 0) {
            return beginOffset + newLineIndex + this.currentNewline.length();
        } else if (beginOffset == 0) {
            return 0;
        }
        return -1;
    }

    private int getWhiteSpaceBeginOffset(final Leaf leaf) {
        final Leaf pred = leaf.getLeafPredecessor();
        // The gap begins where the previous leaf ends, or at 0 for the first leaf.
        return pred == null ? 0 : pred.getEndOffset();
    }

    // =====================================================================

    private String computeSpacingWithIndentPrefix(final int newlineCount,
            final Leaf leaf, final String indentPrefix) {
        // Attributes are applied in their listed order: PrefixBlank texts and PrefixNewline output
        // are appended, and the last AtLeastNewLines sets the minimum. The result is null unless a
        // PrefixBlank with text or a PrefixNewline was seen, and null leaves the spacing alone.
        String spacingPrefix = "";
        boolean hasSpacing = false;
        boolean addIndent = false;
        int minNewLines = 0;
        for (final IAttribute attribute : leaf.getAttributes()) {
            if (attribute instanceof PrefixBlank) {
                final PrefixBlank prefixBlank = (PrefixBlank) attribute;
                final String text = prefixBlank.text();
                if (text != null) {
                    hasSpacing = true;
                    spacingPrefix = spacingPrefix + text;
                }

            }
            else if (attribute instanceof PrefixNewline) {
                final PrefixNewline pnl = (PrefixNewline) attribute;
                hasSpacing = true;
                // Reads as (newlines present and max > 0) or min > 0; a later PrefixNewline
                // overwrites the value set by an earlier one.
                addIndent = newlineCount > 0 && pnl.getMax() > 0
                        || pnl.getMin() > 0;
                if (addIndent) {
                    // When the newline will be indented, '\0' characters collected from earlier
                    // blanks are dropped instead of becoming spaces.
                    spacingPrefix = spacingPrefix.replace("\0", "");
                }
                spacingPrefix = spacingPrefix
                        + pnl.text(newlineCount, this.currentNewline);
            } else if (attribute instanceof AtLeastNewLines) {
                minNewLines = ((AtLeastNewLines) attribute).getLines();
            }
        }
        // Adds one newline if the prefix has none yet, and this also turns on indenting.
        if (minNewLines > 0 && !spacingPrefix.contains(this.currentNewline)) {
            spacingPrefix = spacingPrefix + this.currentNewline;
            addIndent = true;
        }

        // Any remaining '\0' becomes a space.
        spacingPrefix = spacingPrefix.replace('\0', ' ');
        // The indent goes last, so createTextEdits can find it as a suffix and split the gap at
        // the line start.
        if (addIndent && indentPrefix != null) {
            spacingPrefix = spacingPrefix + indentPrefix;
        }

        return hasSpacing ? spacingPrefix : null;
    }

    private String computeIndentPrefix(final Leaf leaf) {
        // Three slots indexed by Indent priority, which must be 0, 1 or 2, joined in slot order.
        // Within a slot each later text is prepended, so Indent("\t",0), Indent(" ",1),
        // Indent("x",0) give "x\t" + " ". Returns null when no Indent is present.
        final String[] indentPrefix = new String[3];
        indentPrefix[0] = indentPrefix[1] = indentPrefix[2] = "";
        boolean hasIndent = false;

        for (final IAttribute attribute : leaf.getAttributes()) {
            if (attribute instanceof Indent) {
                final Indent id = (Indent) attribute;
                indentPrefix[id.getPriority()] = id.text()
                        + indentPrefix[id.getPriority()];
                hasIndent = true;
            }
            // NoIndent.STANDARD, matched by identity, cancels all indentation, even Indent
            // attributes already seen.
            if (attribute == NoIndent.STANDARD) {
                return null;
            }
        }
        return hasIndent ? indentPrefix[0] + indentPrefix[1] + indentPrefix[2]
                : null;
    }

}

/*
 * Splits the text of one comment at newline, space and tab strings and turns each piece into a
 * Leaf at its absolute offset, returning a single Leaf or a Block of them. getToken finds the
 * nearest separator, cuts the token off the front of text and advances offset, while wsScanId
 * records which separator ended it. generate uses that value after the loop to see whether a line
 * comment ended at a newline. The fields hold per-call state, so an instance handles one comment
 * at a time.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.AtLeastNewLines;
import com.zenlevia.fdt.core.formatter.attributes.CombineAttributes;
import com.zenlevia.fdt.core.formatter.attributes.IAttribute;
import com.zenlevia.fdt.core.formatter.attributes.Indent;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixEraseBlank;
import com.zenlevia.fdt.core.formatter.attributes.PushToNext;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.as.FormatterPreference;

import java.util.ArrayList;
import java.util.List;

public class CommentModelGenerator {

    /**
     * Shared one-space indent of priority 1 for block comment lines that start with "*".
     */
    private final static Indent multiLineCommentIndent = new Indent(" ", 1);

    /**
     * Separators used for splitting; the space and tab strings come from the formatter
     * preferences.
     */
    private final String NEWLINE, SPACE, TAB;

    protected String text;
    protected Object source;

    protected Object parent;

    protected int offset = 0;
    /**
     * Position and length of the separator after the current token, and the scan that found it: 0
     * end of text, 1 newline, 2 space, 3 tab.
     */
    private int wsIndex = -1, wsLength = -1, wsScanId = -1;
    private int tokenBeginOffset = -1;

    protected final IValueDistributor preferences;

    public CommentModelGenerator(final String newline,
            final IValueDistributor preferences) {
        this.preferences = preferences;
        this.NEWLINE = newline;
        this.SPACE = FormatterPreference.SpaceString.getValue(String.class,
                preferences);
        this.TAB = FormatterPreference.TabString.getValue(String.class,
                preferences);
    }

    public Model generate(final String text, final int offset,
            final Object source, final Object parent) {
        // Overwrites the per-call state; text is consumed as tokens are cut off.
        this.text = text;
        this.offset = offset;
        this.source = source;
        this.parent = parent;
        return this.generate();
    }

    // ==========================================================================
    // ==========================================================================
    // ==========================================================================

    private Model generate() {
        final List<Model> children = new ArrayList<Model>();
        final List<IAttribute> attrs = new ArrayList<IAttribute>();
        boolean multiLine = this.text.startsWith("/*");
        boolean endlineComment = false;

        while (this.text.length() > 0) {
            final String token = this.getToken();
            // Adjacent separators give empty tokens, which are skipped though offset still moves
            // past them.
            if (token.length() > 0) {
                if (token.startsWith("//")) {
                    // With a one-character newline and a single-space space string, "// hi\n" at
                    // offset 100 gives token "//" at 100, ended by the space, then "hi" at 103,
                    // ended by the newline with wsScanId 1.
                    children.add(new Leaf(this.tokenBeginOffset, "//",
                            this.source));
                    final String substring = token.substring(2);
                    if (substring.length() > 0) {
                        final Leaf leaf = new Leaf(this.tokenBeginOffset + 2,
                                substring, this.source);
                        leaf.addAttribute(PrefixBlank.STANDARD);

                        children.add(leaf);
                    } else {
                        // A bare "//" leaves PrefixBlank pending for the next leaf; in the example
                        // "hi" receives it.
                        attrs.add(PrefixBlank.STANDARD);
                    }

                    endlineComment = true;
                } else {
                    if (token.startsWith("/*")) {
                        multiLine = true;
                        endlineComment = false;
                    }
                    final Leaf leaf = new Leaf(this.tokenBeginOffset, token,
                            this.source);

                    // Continuation lines of a block comment that start with "*" get the extra
                    // priority-1 indent.
                    if (multiLine && token.startsWith("*")) {
                        leaf.addAttribute(multiLineCommentIndent);
                    }
                    for (final IAttribute attr : attrs) {
                        leaf.addAttribute(attr);
                    }
                    // Pending attributes go to a single leaf only.
                    attrs.clear();
                    children.add(leaf);
                }
            }
        }

        Model createModel = this.createModel(children);
        // Applies only when the last token ended at a newline. A lone leaf is first wrapped in a
        // Block, and a non-empty model gets a PushToNext combining AtLeastNewLines(1) and
        // PrefixEraseBlank; the example's two-leaf Block gets it.
        if (endlineComment && this.wsScanId == 1) {
            if (createModel instanceof Leaf) {
                createModel = new Block(this.source, createModel);
            }

            if (!children.isEmpty()) {
                final AtLeastNewLines attribute = new AtLeastNewLines(1);
                createModel.addAttribute(new PushToNext(new CombineAttributes(
                        attribute, PrefixEraseBlank.STANDARD)));
            }
        }

        return createModel;

    }

    protected Model createModel(final List<Model> children) {
        // One token is returned as the leaf itself; zero or several give a Block, so a comment
        // that is empty or all whitespace yields an empty Block.
        if (children.size() == 1) {
            return children.get(0);
        } else {
            return new Block(this.source, children);
        }
    }

    // ==========================================================================
    // =======================String based text search===========================
    // ==========================================================================
    private String getToken() {
        // Starts at the end of the text and lets each scan move the cut earlier; on a tie the
        // earlier scan wins, and the separator is skipped rather than kept in the token.
        this.tokenBeginOffset = this.offset;

        this.scanForEnd();
        this.scanFor(this.NEWLINE, 1);
        this.scanFor(this.SPACE, 2);
        this.scanFor(this.TAB, 3);

        final String token = this.text.substring(0, this.wsIndex);
        this.jumpOverToken(this.wsIndex + this.wsLength);
        return token;
    }

    private void jumpOverToken(final int jump) {
        this.text = this.text.substring(jump);
        this.offset += jump;
    }

    private void scanForEnd() {
        this.wsIndex = this.text.length();
        this.wsLength = 0;
        this.wsScanId = 0;
    }

    private void scanFor(final String scan, final int scanId) {
        final int found = this.text.indexOf(scan);
        if (found >= 0 && found < this.wsIndex) {
            this.wsIndex = found;
            this.wsLength = scan.length();
            this.wsScanId = scanId;
        }
    }

    // ==========================================================================
    // ==========================================================================
    // ==========================================================================
}

/*
 * Connects the token traversal to a BlockFactory: entering and leaving nodes opens and closes
 * models, plain tokens become leaves, and special tokens become comment models built by the
 * CommentModelGenerator. Each position is turned into a document offset from the line and column
 * the parser reports. Subclasses supply the creator and post-processor rules and choose which
 * tokens to skip. The generator must be set before traversing input that contains special tokens.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.internal.core.parser.AS3ParserConstants;
import com.mitator.fdt.core.util.DocumentUtil;

import org.eclipse.jface.text.IDocument;

/**
 * To implement a edit collector you have to extend this abstract class. This
 * class defines the createModifierRules and the createModelCreatorRules
 * abstracts which has to be implemented for specific need.
 */
public abstract class DirectASTVisitorWithComment extends DirectASTVisitor {

    protected final IDocument document;
    protected CommentModelGenerator commentModelGenerator;

    protected BlockFactory blockFactory;

    // =======================

    public DirectASTVisitorWithComment(final IDocument document,
            final IValueDistributor preferences) {
        super();
        this.document = document;
        // The abstract rule factories run inside this constructor, before any subclass constructor
        // body, so they must not depend on subclass fields.
        this.blockFactory = new BlockFactory(preferences,
                this.createModifierRules(), this.createModelCreatorRules());
    }

    public void setCommentModelGenerator(
            final CommentModelGenerator commentModelGenerator) {
        this.commentModelGenerator = commentModelGenerator;
    }

    // ==============================

    protected abstract IModelPostProcessor[] createModifierRules();

    /**
     * Default Rule must be added as last rule !!
     */
    protected abstract IModelCreator[] createModelCreatorRules();

    // ==============================

    @Override
    public void enterNode(final INode node) {
        // The factory receives the node's offset and parent and picks the model for the node.
        this.blockFactory.enterNode(this.getOffsetOf(node), node,
                node.getNodeParent());
    }

    private int getOffsetOf(final INode node) {
        return this.getOffsetFor(node.getBeginLine(), node.getBeginColumn());
    }

    private int getOffsetOf(final IToken token) {
        return this.getOffsetFor(token.getBeginLine(), token.getBeginColumn());
    }

    private int getOffsetFor(final int line, final int column) {
        // Turns the parser's line and column into an absolute offset in the document.
        return DocumentUtil.calculateOffset(line, column, this.document);
    }

    @Override
    public void leaveNode(final INode node) {
        this.blockFactory.leaveNode(node, node.getNodeParent());
    }

    // ==============================
    @Override
    protected void visitSpecialToken(final IToken token, final INode parent) {
        // Special tokens are filtered by the same rule as plain tokens unless a subclass overrides
        // ignoreSpecialToken.
        if (this.ignoreSpecialToken(token)) {
            return;
        }

        // Special tokens of kind IGNORE_END produce no model.
        if (token.getKind() == AS3ParserConstants.IGNORE_END) { return; }

        Model model;
        // For kind IGNORE, token.getNext() must be non-null.
        if (token.getKind() == AS3ParserConstants.IGNORE) {
            // drop the last character and join with the following token's image
            String image = token.getImage();
            image = image.substring(0, image.length() - 1);
            image += token.getNext().getImage();
            // The joined leaf starts at the IGNORE token's offset and keeps that token as its
            // source.
            model = new Leaf(this.getOffsetOf(token), image, token);
        } else {
            model = this.commentModelGenerator.generate(token.getImage(),
                    this.getOffsetOf(token), token, parent);
        }
        // Marked as a comment before it is added, so the enclosing BlockModelList can move leading
        // and trailing comments out of the block.
        this.blockFactory.setComment(model);
        this.blockFactory.addChild(model);
    }

    @Override
    protected void visitToken(final IToken token, final INode parent) {

        if (this.ignoreToken(token)) {
            return;
        }

        // The factory's creators build the leaf; a creator returning null drops the token.
        this.blockFactory.addLeaf(this.getOffsetOf(token), token, parent);
    }

    protected boolean ignoreSpecialToken(final IToken token) {
        return this.ignoreToken(token);
    }

    protected abstract boolean ignoreToken(final IToken token);

    // ==============================

    public Model getResult() {
        return this.blockFactory.getResult();
    }

    public void reset() {
        // Discards the built tree; the document and the rules stay.
        this.blockFactory.reset();
    }

}

/*
 * Gathers a Block's children while it is open and decides, when it closes, which comments stay
 * inside. Comments that arrive before any other child go straight to the parent. Comments after
 * the last non-comment child move out to the parent, after the block. A block carrying
 * CommentBarrier.STANDARD keeps everything inside.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.Comment;
import com.zenlevia.fdt.core.formatter.attributes.CommentBarrier;

import java.util.ArrayList;
import java.util.List;

public class BlockModelList implements IModelList {

    private final IModelList parent;

    private final List<Model> list;

    /**
     * Count of leading elements that end with the last non-comment child; anything after it is a
     * trailing comment.
     */
    private int lastNonCommentBlock = 0;
    private final Block block;

    public BlockModelList(final Block block, final IModelList parent) {
        this(block, parent, new ArrayList<Model>());
    }

    public BlockModelList(final Block block, final IModelList parent,
            final List<Model> dataList) {
        this.block = block;
        this.parent = parent;
        this.list = dataList;
    }

    @Override
    public IModelList getParent() {
        return this.parent;
    }

    @Override
    public void add(final Model element) {
        if (this.isCommentBarrier()) {
            this.list.add(element);
            this.lastNonCommentBlock = this.list.size();
        } else {
            // Without a barrier, adding c1, a, c2, b, c3 (c for comment) sends c1 to the parent at
            // once and keeps [a, c2, b, c3] with the mark at 3.
            if (this.isComment(element) && this.list.isEmpty()) {
                this.parent.add(element);
            } else {
                this.list.add(element);
            }
            if (!this.isComment(element)) {
                this.lastNonCommentBlock = this.list.size();
            }
        }
    }

    private boolean isCommentBarrier() {
        return this.block.getAttributes().contains(CommentBarrier.STANDARD);
    }

    private boolean isComment(final Model element) {
        return element.getAttributes().contains(Comment.STANDARD);
    }

    @Override
    public void addAll(final List<Model> elements) {
        // Bulk additions, such as a closed child's trailing comments, move the mark only in a
        // barrier block, so they keep moving outward.
        this.list.addAll(elements);
        if (this.isCommentBarrier()) {
            this.lastNonCommentBlock = this.list.size();
        }
    }

    @Override
    public Model getModel() {
        return this.block;
    }

    // ===============================

    @Override
    public void close() {
        // For the example above, the block receives [a, c2, b] and the parent receives the block
        // and then c3.
        this.block.addChildren(this.list.subList(0,
                this.lastNonCommentBlock));
        this.parent.add(this.block);
        this.parent.addAll(this.list.subList(this.lastNonCommentBlock,
                this.list.size()));
    }
}

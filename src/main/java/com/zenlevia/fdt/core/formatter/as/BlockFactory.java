/*
 * Builds a model tree while a traversal enters and leaves source nodes. enterNode asks the first
 * applicable IModelCreator for a model and pushes an IModelList wrapper chosen by the model's
 * type; addLeaf and addChild put models into the list on top. leaveNode closes that list, which
 * hands its content to the parent list, then runs every applicable post-processor on the model and
 * pops. enterNode and leaveNode calls must pair up, and the finished tree is read from the root
 * list.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.IModelPostProcessor;
import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.Comment;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;

public class BlockFactory {

    public final IValueDistributor preferences;

    protected final IModelPostProcessor[] modifierRules;

    protected final IModelCreator[] modelCreators;

    /**
     * Bottom of the list stack; reset replaces it, so read the result before resetting.
     */
    protected ModelRootList rootList;
    /**
     * Top of the stack; each wrapper reaches the one below through getParent.
     */
    protected IModelList actualList;

    public BlockFactory(final IValueDistributor preferences,
            final IModelPostProcessor[] modifierRules,
            final IModelCreator[] modelCreators) {
        this.preferences = preferences;
        this.modifierRules = modifierRules;
        this.modelCreators = modelCreators;

        this.reset();
    }

    public void reset() {
        this.rootList = new ModelRootList();
        this.actualList = this.rootList;
    }

    public Model getResult() {
        return this.rootList.getRoot();
    }

    /**
     * ##############################################
     */
    public Model createModel(final int offset, final Object source,
            final Object parent, final IValueDistributor preferences) {
        // Creator order matters: the first rule whose isApplicable is true builds the model, so a
        // catch-all rule must come last, and having no match throws.
        for (final IModelCreator rule : this.modelCreators) {
            if (rule.isApplicable(source, parent)) {
                return rule.createModel(offset, source, parent, preferences);
            }
        }

        throw new RuntimeException(
                "No rule has matched ... missing DefaultRule.");
    }

    // ##############################################

    public Model enterNode(final int offset, final Object source,
            final Object parent) {
        final Model model = this.createModel(offset, source, parent,
                this.preferences);
        if (model == null) {
            // A null model still pushes a list, so the matching leaveNode pops exactly one level.
            this.actualList = new NullModelList(this.actualList);
        } else if (model instanceof Block) {
            this.actualList = new BlockModelList((Block) model, this.actualList);
        } else if (model instanceof Leaf) {
            this.actualList = new LeafModelList((Leaf) model, this.actualList);
        }
        return model;
    }

    public void leaveNode(final Object source, final Object parent) {
        // Closing first means post-processors see the block with its children already attached.
        this.actualList.close();
        final Model model = this.actualList.getModel();
        if (model != null) {
            // Every matching post-processor runs, in array order, not just the first.
            for (final IModelPostProcessor rule : this.modifierRules) {
                if (rule.isApplicable(model, source, parent)) {
                    rule.process(model, source, parent, this.preferences);
                }
            }
        }
        this.actualList = this.actualList.getParent();
    }

    public void setComment(final Model model) {
        model.addAttribute(Comment.STANDARD);
    }

    public void addLeaf(final int offset, final Object source,
            final Object parent) {
        this.addChild(this.createModel(offset, source, parent, this.preferences));
    }

    public void addChild(final Model child) {
        // A creator may return null; such children are dropped.
        if (child != null) {
            this.actualList.add(child);
        }
    }

    // ###########################
}

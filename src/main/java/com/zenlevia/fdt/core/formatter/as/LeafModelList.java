/*
 * Wraps a single leaf as a container that takes no children: adding throws
 * UnsupportedOperationException, closing does nothing, and the wrapped leaf is returned as the
 * model.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.zenlevia.fdt.core.formatter.Leaf;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

public class LeafModelList implements IModelList {

    private final IModelList parent;

    private final Leaf        leaf;

    public LeafModelList(final Leaf text, final IModelList parent){
        this.leaf = text;
        this.parent = parent;
    }

    /**
     * A leaf holds no children, so any attempt to nest a model under it fails at once.
     */
    public void add(final Model m){
        throw new UnsupportedOperationException();
    }

    public void addAll(final List<Model> subList){
        throw new UnsupportedOperationException();
    }

    public void close(){}

    public Model getModel(){
        return leaf;
    }

    public IModelList getParent(){
        return parent;
    }

}

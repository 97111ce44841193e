/*
 * Top of the container chain: it collects models into one list in call order and wraps that list
 * in a parentless Block on request; it has no parent and no model of its own.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.zenlevia.fdt.core.formatter.Block;
import com.zenlevia.fdt.core.formatter.Model;

import java.util.ArrayList;
import java.util.List;

public class ModelRootList implements IModelList {

    private final List<Model> list = new ArrayList<Model>();

    public void add(final Model n){
        list.add(n);
    }

    public void addAll(final List<Model> elements){
        list.addAll(elements);
    }

    /**
     * The root has no parent, so walking up past it throws.
     */
    public IModelList getParent(){
        throw new UnsupportedOperationException();
    }

    public Model createBlock(){
        return new Block(null, this.list);
    }

    public void close(){}

    /**
     * Returns null; the built tree is obtained through getRoot instead.
     */
    public Model getModel(){
        return null;
    }

    public Model getRoot(){
        return createBlock();
    }

}

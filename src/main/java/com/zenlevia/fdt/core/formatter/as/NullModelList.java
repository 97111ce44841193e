/*
 * A pass-through level of the container chain: added models go straight to the parent, so this
 * level groups nothing itself and contributes no model.
 */
package com.zenlevia.fdt.core.formatter.as;

import com.zenlevia.fdt.core.formatter.Model;

import java.util.List;

public class NullModelList implements IModelList {

    private IModelList parent;

    public NullModelList(final IModelList parent){
        this.parent = parent;
    }

    public void add(final Model n){
        parent.add(n);
    }

    public void addAll(final List<Model> subList){
        parent.addAll(subList);

    }

    public void close(){
    // do nothing
    }

    /**
     * Null because forwarded children belong to the parent, not to this level.
     */
    public Model getModel(){
        return null;
    }

    public IModelList getParent(){
        return parent;
    }

}

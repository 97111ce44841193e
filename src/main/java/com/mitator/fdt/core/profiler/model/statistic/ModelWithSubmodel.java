/*
 * Common base for column models that can chain a sub-model. addElement, aggregate and reset are
 * passed on to the sub-model when one is set, so subclasses call super after their own work. It
 * also holds the bar kind, which is NONE by default, and the inverted-sort flag, which the compare
 * methods here do not apply; callers read that flag through getInvertedSortOrder.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public abstract class ModelWithSubmodel<E extends ISample> implements IColumnModel<E> {

    protected IColumnModel<E> subModel;

    private BarKind barKind = BarKind.NONE;

    protected boolean invertSortOrder;

    public ModelWithSubmodel(IColumnModel<E> sub) {
        super();
        this.subModel = sub;
    }

    public ModelWithSubmodel() {
        super();
    }

    public void addElement(E element) {
        if (subModel != null) {
            subModel.addElement(element);
        }
    }

    public void aggregate() {
        if (subModel != null) {
            subModel.aggregate();
        }
    }

    public IColumnModel<E> getSubColumnModel() {
        return subModel;
    }

    public void reset() {
        if (subModel != null) {
            subModel.reset();
        }
    }

    public void setSubColumnModel(IColumnModel<E> subModel) {
        this.subModel = subModel;
    }

    public BarKind getBarKind() {
        return barKind;
    }

    public void setBarKind(BarKind kind) {
        this.barKind = kind;
    }

    /**
     * Returns this so construction and configuration fit in one addColumn call.
     */
    public IColumnModel<E> setInvertedSortOrder(boolean value) {
        this.invertSortOrder = value;
        return this;
    }

    public boolean getInvertedSortOrder() {
        return invertSortOrder;
    }

}

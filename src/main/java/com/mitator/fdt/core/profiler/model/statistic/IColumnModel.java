/*
 * Contract for one table column: addElement feeds values one row at a time and aggregate finalizes
 * them. After that, values are read, totalled and compared by row index, and a column can chain a
 * sub-model and carry bar and sort-order settings.
 */
package com.mitator.fdt.core.profiler.model.statistic;

public interface IColumnModel<E> {

    public enum BarKind {
        NONE, STANDARD, DOUBLE, TRIPEL
    };

    String getName();

    void reset();

    void addElement(E element);

    String getSumString();

    long getSum();

    void aggregate();

    String getValue(int row);

    long getLongValue(int row);

    int compare(int row1, int row2);

    BarKind getBarKind();

    IColumnModel<E> getSubColumnModel();

    void setSubColumnModel(IColumnModel<E> subModel);

    void setBarKind(BarKind barKind);

    IColumnModel<E> setInvertedSortOrder(boolean value);

    boolean getInvertedSortOrder();
}

/*
 * Base for float-valued columns: each added element's value is appended at the next row of a
 * growable array and added to a running sum, and the element is then passed on to any sub-model.
 * Rows are read and compared by their index in insertion order.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public abstract class FloatColumnModel<E extends ISample> extends
        ModelWithSubmodel<E> {

    protected float[] values;

    protected int counter;

    protected float sum;

    protected int arraySize = 100;

    public FloatColumnModel() {
        values = new float[arraySize];
    }

    public void addElement(E element) {
        // Capacity doubles when the array is full; for example, the 101st element grows it from
        // 100 to 200 slots.
        if (arraySize == counter) {
            float[] newArray = new float[arraySize * 2];
            System.arraycopy(values, 0, newArray, 0, arraySize);
            arraySize *= 2;
            values = newArray;
        }
        float value = getFloatOf(element);
        sum += value;
        values[counter] = value;
        counter++;
        super.addElement(element);
    }
    

    abstract protected float getFloatOf(E element);

    public String getSumString() {
        return "" + sum;
    }

    public void reset() {
        counter = 0;
        sum = 0;
        super.reset();
    }

    public String getValue(int row) {
        return "" + values[row];
    }

    public int compare(int row1, int row2) {
        return (int) Math.signum(values[row1] - values[row2]);
    }

}

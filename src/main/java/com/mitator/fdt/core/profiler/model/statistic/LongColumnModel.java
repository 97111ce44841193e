/*
 * Base for long-valued columns: addElement appends the value the subclass extracts at the next
 * row, adds it to the running sum and passes the element on to any sub-model. Values are later
 * read, formatted and compared by row index, and the sum feeds totals such as the percentages in
 * PercentageColumnModel.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public abstract class LongColumnModel<E extends ISample> extends
        ModelWithSubmodel<E> {

    protected long[] values;

    protected int counter;

    protected long sum;

    protected int arraySize = 100;

    private boolean showZeroValues = true;

    public LongColumnModel() {
        values = new long[arraySize];
    }

    public void addElement(E element) {
        // Capacity doubles when the array is full, so 100 slots become 200 at the 101st element.
        if (arraySize == counter) {
            long[] newArray = new long[arraySize * 2];
            System.arraycopy(values, 0, newArray, 0, arraySize);
            values = newArray;
            arraySize *= 2;
        }
        long value = getIntOf(element);
        sum += value;
        values[counter] = value;
        counter++;
        super.addElement(element);
    }

    protected abstract long getIntOf(E element);

    public String getSumString() {
        return Long.toString(sum);
    }

    public long getSum() {
        return sum;
    }

    public void reset() {
        counter = 0;
        sum = 0;
        super.reset();
    }

    public String getValue(int row) {
        long value = values[row];
        if (!showZeroValues) {
            // When zero values are hidden, zero and negative values both show as empty text.
            if (value <= 0) {
                return "";
            }
        }
        return Long.toString(value);
    }

    public long getLongValue(int row) {
        return values[row];
    }

    public int compare(int row1, int row2) {
        return (int) Math.signum(values[row1] - values[row2]);
    }

    /**
     * Returns this so the call can be chained inside addColumn.
     */
    public LongColumnModel<E> showZeroValues(boolean value) {
        showZeroValues = value;
        return this;
    }

}

/*
 * Turns another long column into percentages of its total. Each added element's raw long value,
 * taken through the wrapped model's getIntOf, is stored as a float. aggregate then divides by the
 * wrapped model's sum, so that model must already hold the same elements. Output uses two decimals
 * with a dot separator.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class PercentageColumnModel<E extends ISample> extends
        FloatColumnModel<E> {

    private final LongColumnModel<E> model;

    private final String name;

    private NumberFormat percentInstance;

    private final String oneHundredPercent;

    private boolean showZeroValues = true;

    public PercentageColumnModel(String name, LongColumnModel<E> model) {
        super();
        this.model = model;
        this.name = name;
        this.percentInstance = new DecimalFormat("##0.00",
                new DecimalFormatSymbols(Locale.ENGLISH));
        // The total column always reads 100.00.
        oneHundredPercent = percentInstance.format(100d);
    }

    public void aggregate() {
        long sum = calculateSum();
        for (int i = 0; i < arraySize; i++) {
            // Example: values 50 and 150 with a sum of 200 become 25.0 and 75.0; a zero sum yields
            // 0 for every slot.
            values[i] = sum == 0 ? 0f : values[i] / (float) sum * 100f;
        }
        super.aggregate();
    }

    protected long calculateSum() {
        return model.getSum();
    }

    @Override
    public String getSumString() {
        return oneHundredPercent;
    }

    @Override
    public long getSum() {
        return 100L;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected float getFloatOf(E element) {
        return model.getIntOf(element);
    }

    public String getValue(int row) {
        float value = values[row];
        if (!showZeroValues) {
            if (value > 0) {
                return percentInstance.format(value);
            }
            return "";
        }
        return percentInstance.format(value);
    }

    public long getLongValue(int row) {
        // Scaled by 100 so that two decimals survive as an integer; for example, 12.5 percent
        // gives 1250.
        return (long) (values[row] * 100);
    }

    public void showZeroValues(boolean value) {
        showZeroValues = value;
    }
}

/*
 * Base for text columns: each added element's string is appended as the next row and the element
 * is passed on to any sub-model. Totals are empty and numeric values are zero.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

import java.util.ArrayList;
import java.util.List;

public abstract class StringColumnModel<E extends ISample> extends ModelWithSubmodel<E> {

    private List<String> values = new ArrayList<String>();

    public void addElement(E element) {
    	values.add(getStringOf(element));
        super.addElement(element);
    }

    abstract protected String getStringOf(E element);

    public String getSumString() {
    	return "";
    }

	public long getSum() {
		return 0;
	}

    public void reset() {
        values.clear();
        super.reset();
    }

    public String getValue(int row) {
        return values.get(row);
    }

    public long getLongValue(int row) {
    	return 0;
    }

    public int compare(int row1, int row2) {
    	// Ordering uses String.compareTo, so it is case-sensitive; for example, Zeta sorts before
    	// alpha.
    	return values.get(row1).compareTo(values.get(row2));
    }

}

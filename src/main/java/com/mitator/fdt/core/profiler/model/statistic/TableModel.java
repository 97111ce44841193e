package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Table whose rows are backed by the column models. It is also the Comparator for rows: the header
 * row always sorts first, and other rows follow the current sort column and direction.
 */
public class TableModel<E> implements Comparator {

	/**
	 * List of the column models.
	 */
	private List<IColumnModel<E>> columns = new ArrayList<IColumnModel<E>>();

	/**
	 * Mapping of rows to indices and samples.
	 */
	private Object[] elements = new Object[0];
	private List<TableRow> indices = new ArrayList<TableRow>();
	/**
	 * Shared header row (row and index -1). compare() recognises it by identity, so this exact
	 * instance must be used.
	 */
	public static final TableRow header = new TableRow(-1, -1);

	private int sortColumn = 0; // column used for sorting
	private int sortDir = 1; // factor applied to the comparison result

	private int oldSortColumn = -1; // last performed sort
	private int oldSortDir = -2;

	private List<E> rawElements = new ArrayList<E>();

	public void addColumn(IColumnModel<E> column) {
		columns.add(column);
	}

	public String getValue(int row, int column) {
		return columns.get(column).getValue(row);
	}

	public long getLongValue(int row, int column) {
		return columns.get(column).getLongValue(row);
	}

	/**
	 * This returns an array filled with TableRow Elements.
	 * 
	 * @return The rows of the table, starting with the header row. The
	 *         <code>getElements()[i].index</code>-element is the index
	 *         of the element in the <code>elements</code> array of the table
	 *         viewer.
	 */
	public Object[] getElements() {
		return elements;
	}

	/**
	 * Note that this collection's ordering could change when the indices change.
	 */
	public List<E> getRawElements() {
		return rawElements;
	}

	public int getIndexOf(E element) {
		// indexOf gives -1 for an absent element, so that case returns 0, the header position.
		return rawElements.indexOf(element) + 1; // + 1 because of header
	}

	/**
	 * Sets the input data.
	 * @param elements The input data.
	 */
	public void fill(IndexedIterator<E> elements) {

		// Columns are reset first so values and sums from the previous input are not mixed with
		// the new ones.
		reset();

		int counter = 0;

		indices.clear();
		rawElements.clear();
		
		indices.add(header);
		
		while (elements.hasNext()) {
			// getIndex() is read before next() advances the iterator. The counter equals the
			// element's row in every column, because all columns receive the elements in the same
			// order.
			indices.add(new TableRow(counter, elements.getIndex()));

			E element = elements.next();
			for (IColumnModel<E> column : columns) {
				column.addElement(element);
			}
			rawElements.add(element);

			counter++;

		}

		// When the array is replaced, oldSortColumn is cleared so the last sort no longer counts
		// as done.
		if (this.elements == null || this.elements.length != indices.size()) {
			this.elements = indices.toArray();
			oldSortColumn = -1;
		}

		// Runs after all elements are added, since sums need the complete input.
		aggregate();
	}

	public void sortBy(int column, int dir) {

		// With only the header there is nothing to sort, and the sort settings stay unchanged.
		if (elements.length > 1) {

			sortColumn = column;
			sortDir = dir;

			if (sortColumn != oldSortColumn || sortDir != oldSortDir) {
				oldSortColumn = sortColumn;
				oldSortDir = sortDir;
			}
		}
	}

	private void aggregate() {
		for (IColumnModel<E> column : columns) {
			column.aggregate();
		}
	}

	private void reset() {
		for (IColumnModel<E> column : columns) {
			column.reset();
		}
	}

	public String getColumnName(int i) {
		return columns.get(i).getName();
	}

	public String getColumnSumString(int i) {
		return columns.get(i).getSumString();
	}

	public long getColumnSum(int i) {
		return columns.get(i).getSum();
	}

	/**
	 * Compares the <code>row</code>-th element of the current table with the
	 * column selected for sorting.
	 */
	public int compare(Object o1, Object o2) {
		// The header wins regardless of sortDir or column inversion.
		if (o1 == header && o2 != header) {
			return -1;
		}
		if (o2 == header && o1 != header) {
			return 1;
		}
		
		TableRow tr1 = (TableRow) o1;
		TableRow tr2 = (TableRow) o2;
		
		IColumnModel<E> column = columns.get(sortColumn);
		int invert = column.getInvertedSortOrder() ? -1 : 1;
		// The result is negated once for dir -1 and once more for an inverted column. For example,
		// dir -1 on an inverted column keeps column.compare's order.
		return sortDir * column.compare(tr1.row, tr2.row) * invert;
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public int getSortDir() {
		return sortDir;
	}

	public IColumnModel.BarKind getColumnBarKind(int i) {
		return columns.get(i).getBarKind();
	}

	public IColumnModel<E> getColumn(int index) {
		return columns.get(index);
	}

	/**
	 * Gives the column three-part bars and a percentage sub-column computed from the same model.
	 * Returns the model for chaining.
	 */
	protected <M extends LongColumnModel<T>, T extends ISample> M addPercentBars(M model) {
		model.setBarKind(IColumnModel.BarKind.TRIPEL);
		model.setSubColumnModel(new PercentageColumnModel<T>("", model));
		return model;
	}

}

/*
 * Labels a memory snapshot tree: merged rows go to the table-model base class, while the child
 * samples beneath them fill only the description, size and relative-size columns.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.sample.MergedNewObjectSample;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;
import com.mitator.fdt.core.profiler.model.statistic.TableModel;
import com.mitator.fdt.core.profiler.model.statistic.TableRow;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MemorySnapshotTreeLabelProvider extends TreeTableModelLabelProvider<MergedNewObjectSample>
{

	public MemorySnapshotTreeLabelProvider(TableModel<MergedNewObjectSample> tableModel)
	{
		super(tableModel);
	}

	/**
	 * English symbols keep the decimal point a dot in every locale, and two decimals are always
	 * shown, so 12.5 becomes "12.50".
	 */
	private DecimalFormat percentInstance = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.ENGLISH));

	@Override
	public String getColumnText(Object element, int columnIndex)
	{
		// delegate to super, if TableRow
		if(element instanceof TableRow)
			return super.getColumnText(element, columnIndex);

		// samples with stack-info
		else
		{
			switch (columnIndex)
			{
			case 0:
				return ((NewObjectSample)element).getDescription();
			case 3:
				return Integer.toString(((NewObjectSample)element).getSize());
			case 4:
				// Column 4 relates a sample's size to the sum of column 3, the size column, across
				// the whole table model.
				float calculateRelativeSize = ((NewObjectSample)element).calculateRelativeSize(this.tableModel.getColumnSum(columnIndex-1));
				return percentInstance.format(calculateRelativeSize);
			}
		}
		return "";
	}

}

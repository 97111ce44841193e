/*
 * Stand-in for Nebula's TableComboViewer (org.eclipse.nebula.jface.tablecomboviewer), which is only
 * published on the Nebula p2 site, not on Maven Central. Not the original code: a JFace table viewer
 * on the drop-down table of the stand-in TableCombo, with the members this project calls.
 */
package org.eclipse.nebula.jface.tablecomboviewer;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.widgets.Composite;

public class TableComboViewer extends TableViewer {

	private final TableCombo tableCombo;

	public TableComboViewer(Composite parent, int style) {
		super(new TableCombo(parent, style).getTable());
		tableCombo = TableCombo.getTableCombo(getTable());
	}

	public TableCombo getTableCombo() {
		return tableCombo;
	}

	/**
	 * The combo's text follows selections made through the viewer.
	 */
	@Override
	protected void setSelectionToWidget(@SuppressWarnings("rawtypes") List list, boolean reveal) {
		super.setSelectionToWidget(list, reveal);
		if (tableCombo != null) {
			tableCombo.updateText();
		}
	}

	/**
	 * Labels may change on refresh, so the combo's text is updated as well.
	 */
	@Override
	protected void internalRefresh(Object element, boolean updateLabels) {
		super.internalRefresh(element, updateLabels);
		if (tableCombo != null) {
			tableCombo.updateText();
		}
	}
}

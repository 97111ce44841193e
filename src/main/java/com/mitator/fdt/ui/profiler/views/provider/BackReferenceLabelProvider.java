/*
 * Labels back reference tree nodes, which are either the root object sample or Referencee entries
 * that wrap a sample. getText marks non-root nodes with their referencee count, and getColumnText
 * fills four table columns.
 */
package com.mitator.fdt.ui.profiler.views.provider;

import com.mitator.fdt.core.profiler.model.Referencee;
import com.mitator.fdt.core.profiler.model.sample.NewObjectSample;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class BackReferenceLabelProvider extends ProfilerLabelProvider
		implements ITableLabelProvider {

	private int rootId;
	private NewObjectSample root;

	public String getText(Object element) {
		Referencee r = (Referencee) element;
		NewObjectSample nos = r.getNos();
		// The root gets no count; any other node reads like "description (3)" for a sample with
		// three sorted referencees.
		if (nos.getId() == rootId) {
			return nos.getDescription();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(nos.getDescription());
		sb.append(" (");
		sb.append(nos.getSortedReferencees().length);
		sb.append(")");
		return sb.toString();
	}

	public void setRootId(int id) {
		rootId = id;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		NewObjectSample nos;
		String mf = "";
		if (element instanceof NewObjectSample) {
			nos = (NewObjectSample) element;
		} else {
			Referencee referencee = (Referencee) element;
			nos = referencee.getNos();
			// Only a Referencee has a member field, so the root row shows column 2 empty.
			mf = referencee.getMemberField();
		}
		switch (columnIndex) {
		case 0:
			return nos.getClassName();
		case 1:
			return nos.getPackageName();
		case 2:
			return mf;
		case 3:
			return Integer.toString(nos.getId());
		default:
			return "";
		}
	}

	public void setRoot(NewObjectSample root) {
		this.root = root;
		// Copies the id into rootId, the value that getText compares against.
		rootId = root.getId();
	}
}

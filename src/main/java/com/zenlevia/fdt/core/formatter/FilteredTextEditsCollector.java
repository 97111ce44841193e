/*
 * Limits a TextEditsCollector to the given regions: a replace edit is kept only when its start and
 * end offsets both fall inside the same region.
 */
package com.zenlevia.fdt.core.formatter;

import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.text.edits.TextEdit;

/**
 * Does the filtering of TextEdits.
 */
public class FilteredTextEditsCollector extends TextEditsCollector {
	private final List<IRegion> regions;

	public FilteredTextEditsCollector(List<TextEdit> collectedTextEdits,
			String input, List<IRegion> regions, String lineDelimiter,
			int indentSize) {

		super(collectedTextEdits, input, lineDelimiter, indentSize);
		this.regions = regions;
	}

	@Override
	protected void addReplaceEdit(String oldString, String newString,
			int startOffset, int offset) {
		for (IRegion region : regions) {
			if (contains(region, startOffset) && contains(region, offset)) {
				super.addReplaceEdit(oldString, newString, startOffset, offset);
				// Stopping at the first match adds the edit only once, even when regions overlap.
				break;
			}
		}
	}

	private boolean contains(IRegion region, int testOffset) {
		int startOffset = region.getOffset();
		// This test is half-open: region offset 10 length 5 covers 10..14, so an edit ending at 15
		// is dropped.
		if (startOffset <= testOffset
				&& testOffset < (startOffset + region.getLength())) {
			return true;
		}
		return false;
	}

}

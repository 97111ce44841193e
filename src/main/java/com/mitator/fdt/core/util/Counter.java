/*
 * Counts leaf edits in a refactoring change tree by recursion.
 */
package com.mitator.fdt.core.util;

import com.mitator.fdt.core.refactoring.FDTChange;

import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.TextChange;
import org.eclipse.text.edits.TextEdit;

public class Counter {
	public static int changeCount(Change c) {
		int count = 0;
		if (c instanceof CompositeChange) {
			for (Change chi : ((CompositeChange) c).getChildren()) {
				count += changeCount(chi);
			}
			return count;
		}
		// A text change counts the leaves of its edit tree and an FDTChange counts one. Any other
		// change counts zero.
		if (c instanceof TextChange) {
			count += changeCount(((TextChange) c).getEdit());
		} else if (c instanceof FDTChange) {
			count++;
		}
		return count;
	}

	private static int changeCount(TextEdit te) {
		// A root edit with two leaf children counts 2, not 3.
		if (te.getChildrenSize() == 0)
			return 1;
		int count = 0;
		for (TextEdit ch : te.getChildren()) {
			count += changeCount(ch);
		}
		return count;
	}
}

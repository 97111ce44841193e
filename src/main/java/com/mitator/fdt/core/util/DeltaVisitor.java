/*
 * Sums the net change in document length made by the text edits this visitor is sent through:
 * deletes subtract their length, inserts and replaces add new text length minus replaced length,
 * and getDelta returns the running total, which starts at zero.
 */
package com.mitator.fdt.core.util;

import org.eclipse.text.edits.DeleteEdit;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.text.edits.TextEditVisitor;

public class DeltaVisitor extends TextEditVisitor {
	int delta = 0;

	public DeltaVisitor() {
		super();
	}

	@Override
	public boolean visit(DeleteEdit edit) {
		delta -= edit.getLength();
		return super.visit(edit);
	}

	@Override
	public boolean visit(InsertEdit edit) {
		// An InsertEdit has length zero, so this adds the text length; inserting "abc" adds 3.
		delta += -edit.getLength() + edit.getText().length();
		return super.visit(edit);
	}

	@Override
	public boolean visit(ReplaceEdit edit) {
		// Replacing a 5-character range with "ab" adds -5 + 2, so delta falls by 3.
		delta += -edit.getLength() + edit.getText().length();
		return super.visit(edit);
	}

	public int getDelta() {
		return this.delta;
	}

}

/*
 * Edit expression for an object initializer. The constructor converts each parsed entry, in source
 * order, into an entry edit through the rewriter. getTextEdit encloses those entries in braces
 * with a comma and a space between them, all inserted at the given offset.
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IObjectInitialiserVariable;
import com.mitator.fdt.core.dom.rewrite.IEditObjectInitialiserVariable;
import com.mitator.fdt.core.dom.rewrite.IEditObjectInitializer;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

@SuppressWarnings("unused")
public class EditObjectInitializer extends AbstractEditExpression implements
	IEditObjectInitializer {

	/**
	 * Entry edits in the order the parsed initializer lists them; the output order follows this
	 * list.
	 */
	private List<IEditObjectInitialiserVariable> variables = new ArrayList<IEditObjectInitialiserVariable>();

	/**
	 * Creates a new edit object initializer from an object initializer
	 * 
	 * @param rewriter
	 *            the rewriter instance this edit element is used in
	 * @param initialiser
	 *            the object initializer that should be copied
	 */
	public EditObjectInitializer(IRewriter rewriter, IObjectInitialiser initialiser) {
		super(rewriter);
		List<IObjectInitialiserVariable> objectInitialiserVariables = initialiser.getObjectInitialiserVariables();
		for (IObjectInitialiserVariable v : objectInitialiserVariables) {
			// Each entry is created by the rewriter rather than constructed here, so whichever
			// entry class the rewriter chooses is used.
			variables.add(rewriter.createObjectInitialiserVariable(v));
		}
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "{"));
		// count is used to put a separator after every entry except the last. With three entries
		// a, b and c the output is {a, b, c}; with no entries it is {}.
		int count = 0;
		for (IEditObjectInitialiserVariable v : variables) {
			newEdit.addChild(v.getTextEdit(offset));
			count++;
			if (count < variables.size()) {
				newEdit.addChild(new InsertEdit(offset, ", "));
			}
		}
		newEdit.addChild(new InsertEdit(offset, "}"));
		return newEdit;
	}
}

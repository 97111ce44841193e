/*
 * Rebuilds a "var" declaration list. The constructor converts each parsed declarator into a
 * variable edit node through the rewriter. getTextEdit writes "var ", the declarators separated by
 * ", ", then ";".
 */
package com.mitator.fdt.internal.core.parser.rewrite;

import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclarations;
import com.mitator.fdt.core.dom.rewrite.IEditVariable;
import com.mitator.fdt.core.dom.rewrite.IRewriter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

public class EditVariableDeclarations extends AbstractEditStatement {

	private List<IEditVariable> declarations = new ArrayList<IEditVariable>();

	public EditVariableDeclarations(IRewriter rewriter, IVariableDeclarations declarations) {
		super(rewriter);
		List<IBasicVariableDeclaration> basicVariableDeclarations = declarations.getVariableDeclarations();
		for (IBasicVariableDeclaration v : basicVariableDeclarations) {
			this.declarations.add(rewriter.createVariable(v));
		}
	}

	@Override
	public TextEdit getTextEdit(int offset) {
		MultiTextEdit newEdit = new MultiTextEdit();
		newEdit.addChild(new InsertEdit(offset, "var "));
		// The count tracks how many declarators have been written so far, so no separator follows
		// the last one.
		int count = 0;
		for (IEditVariable v : declarations) {
			newEdit.addChild(v.getTextEdit(offset));
			count++;
			// With declarators a and b the output is "var a, b;"; an empty list gives "var ;".
			if (count < declarations.size()) {
				newEdit.addChild(new InsertEdit(offset, ", "));
			}
		}
		// The semicolon ends the statement, but no line delimiter is added.
		newEdit.addChild(new InsertEdit(offset, ";"));
		return newEdit;
	}

}

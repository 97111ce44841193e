/*
 * Inserts an ASDoc comment block above the declaration that encloses the caret. The AST node at
 * the caret offset is climbed up to the nearest member function, function, type or field
 * declaration. That line's leading whitespace becomes the indent of every comment line, and the
 * document's preferred line delimiter ends each line. For functions, @param lines and an optional
 * @return line are added before the block is inserted at the start of the declaration's line.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IFieldDeclaration;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IMemberFunctionDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Action delegate for the add-comment command: puts an ASDoc comment, with an @param line per
 * parameter and @return for a function that returns a value, above the declaration at the caret.
 */
public class ASAddJavadocComment extends ASActionDelegate {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		// Nothing happens without an editable editor that has a compilation unit.
		if (getEditor() == null || !getEditor().isEditable() || getEditor().getCompilationUnit() == null) {
			return;
		}
		CommonRoot ast = getEditor().getCompilationUnit().getAST();
		INode node = ast == null ? null : (INode) ast.getNodeAt(getOffset());
		// If the caret lies in none of these declaration kinds, the climb ends at null and no
		// comment is inserted.
		while (node != null && !(node instanceof IMemberFunctionDeclaration || node instanceof IFunctionDeclaration
				|| node instanceof ITypeDeclaration || node instanceof IFieldDeclaration)) {
			node = node.getNodeParent();
		}
		if (node == null) {
			return;
		}
		IDocument d = getDocument();
		try {
			IRegion line = d.getLineInformationOfOffset(node.getOffset());
			// Keeps only the whitespace before the first non-blank character, so a prefix of four
			// spaces then "override " yields four spaces.
			String indent = d.get(line.getOffset(), node.getOffset() - line.getOffset()).replaceAll("\\S.*", "");
			String nl = DocumentUtil.getPreferedLineDelimiter(d);
			StringBuilder comment = new StringBuilder(indent).append("/**").append(nl).append(indent).append(" * ").append(nl);
			if (node instanceof IBasicFunctionDeclaration) {
				IBasicFunctionDeclaration function = (IBasicFunctionDeclaration) node;
				for (IParameter parameter : function.getParameterDeclarations()) {
					comment.append(indent).append(" * @param ").append(parameter.getName()).append(nl);
				}
				IReturnType returnType = function.getReturnType();
				// A missing return type is treated like void, so no @return line is added.
				if (returnType != null && !returnType.isVoid()) {
					comment.append(indent).append(" * @return ").append(nl);
				}
			}
			comment.append(indent).append(" */").append(nl);
			// A zero-length replace at the line start inserts the block and pushes the declaration
			// line down unchanged.
			d.replace(line.getOffset(), 0, comment.toString());
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}
	}

}

/*
 * Source action that opens the editor for a node's compilation unit through the editor repository
 * and then selects text at the node. Where the selection goes depends on the node's type, and the
 * opened editor, or null when none opened, is returned.
 */
package com.mitator.fdt.ui.mxml;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;

import java.util.Iterator;

import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.texteditor.ITextEditor;

public class OpenMXMLEditorAction implements IMXMLSourceAction {

	public IActionId getId() {
		return UIActions.OPEN_EDITOR;
	}

	public Object performOnMXML(IDOMElement node) {
		IFDTEditorRepository repository = FDTUIServices.instance()
				.getEditorRepository();
		IFDTEditor editor = repository.openEditor(node.getCompilationUnit());
		if (editor != null) {
			int offset = node.getOffset();
			// With a length of zero only the caret moves and no text is selected, unless an id
			// value is found below.
			int length = 0;
			// For a string literal the offset skips the opening quote character.
			if (node instanceof DOMStringLiteral) {
				offset++;
			}
			if (node instanceof MXMLParameterableTag) {
				MXMLParameterableTag tag = (MXMLParameterableTag) node;
				DOMNameNode nameNode = tag.getNameNode();
				// A tag starts at its name node's offset, which replaces the offset taken from the
				// node itself.
				offset = nameNode.getOffset();
				// select the value of the id attribute, without its quotes
				Iterator<?> iterator = tag.getParameterNodesWithoutNamespaces().iterator();
				while (iterator.hasNext()) {
					DOMXMLParameter p = (DOMXMLParameter) iterator.next();
					if (p.getName().equals("id")) {
						DOMNode initialisierNode = p.getInitialisierNode();
						// Example: an id value written as "btn1" at offset 40 with length 6 gives
						// offset 41 and length 4, which is the text between the quotes; only the
						// first id parameter counts.
						offset = initialisierNode.getOffset() + 1;
						length = initialisierNode.getLength() - 2;
						break;
					}
				}
			}
			((ITextEditor) editor).getSelectionProvider().setSelection(
					new TextSelection(offset, length));
		}
		return editor;
	}
}

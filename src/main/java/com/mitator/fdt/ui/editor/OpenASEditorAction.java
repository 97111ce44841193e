package com.mitator.fdt.ui.editor;

import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMetadataParameterInitialiser;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.outermodel.source.IASSourceAction;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.ui.FDTUIServices;
import com.mitator.fdt.ui.UIActions;

import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Opens the editor for AS nodes in a document.
 * 
 * Open the editor and mark the element with the given name. The name
 * might be null. In this case only the editor is opened and the text not
 * marked.
 * 
 * Extend this is marking an element other than IDeclaration is necessary.
 * (Usually not.)
 */
public class OpenASEditorAction implements IASSourceAction {

	/**
	 * Returns the opened editor, or null when none could be opened.
	 */
	public Object performOnAS(INode node) {
		IFDTEditorRepository repository = FDTUIServices.instance()
				.getEditorRepository();
		ITextEditor editor = repository.openEditor(node
				.getCompilationUnit());
		if (editor != null) {
			if (node instanceof IDeclaration) {
				// For a component setup, the selection covers the value of its "name" metadata
				// parameter rather than a declaration name.
				if (node instanceof IComponentSetup) {
					IComponentSetup env = (IComponentSetup) node;
					IMetadataParameter namePar = env
							.getMetadataParameter("name");
					if (namePar != null) {
						IMetadataParameterInitialiser valueNode = namePar
								.getValueNode();
						// Drops one character at each end of the value node. A node at offset 40
						// with length 7 gives a selection at 41 with length 5.
						editor
								.getSelectionProvider()
								.setSelection(
										new TextSelection(valueNode.getOffset() + 1, valueNode.getLength() -2));
					}
				} else {
					IName name = ((IDeclaration) node).getDeclarationName();
					// With no declaration name, the editor opens without changing the selection.
					if (name != null) {
						int offset = name.getOffset();
						TextSelection selection = new TextSelection(offset, name
								.getLength());
						editor.getSelectionProvider().setSelection(selection);
					}
				}
			}
		}
		return editor;
	}

	public IActionId getId() {
		return UIActions.OPEN_EDITOR;
	}

}

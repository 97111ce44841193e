/*
 * Reuses the ActionScript editor's folding behavior unchanged for MXML editors.
 */
package com.mitator.fdt.ui.mxml.editor;

import com.mitator.fdt.internal.ui.editor.ASEditorFoldingProvider;
import com.mitator.fdt.ui.editor.IFDTEditor;

public class MXMLEditorFoldingProvider extends ASEditorFoldingProvider {

	public MXMLEditorFoldingProvider(IFDTEditor editor) {
		super(editor);
	}

}

/*
 * Lazily creates one shared instance on the first call to instance() and keeps a single editor
 * repository in it, so every caller of getEditorRepository gets the same repository.
 */
package com.mitator.fdt.ui;

import com.mitator.fdt.internal.ui.editor.FDTEditorRepository;
import com.mitator.fdt.ui.editor.IFDTEditorRepository;

/**
 * Global Services in this Plugin.
 */
public final class FDTUIServices
{
	private static FDTUIServices instance = null;

	public static FDTUIServices instance()
	{
		if (instance == null)
			instance = new FDTUIServices();
		return instance;
	}

	private IFDTEditorRepository editorTools = new FDTEditorRepository();
	

	public IFDTEditorRepository getEditorRepository()
	{
		return editorTools;
	}
}
